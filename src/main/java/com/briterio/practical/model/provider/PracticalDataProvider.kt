package com.briterio.practical.model.provider

import android.content.Context
import android.text.TextUtils

import co.selrania.android.collections.collections.observable.CursorCollection

import com.briterio.base.model.api.Api
import com.briterio.base.model.api.ApiResult
import com.briterio.base.model.api.PagedCall
import com.briterio.base.model.provider.DBDataProvider
import com.briterio.practical.model.api.PracticalService
import com.briterio.practical.model.entity.Practical
import com.briterio.practical.model.repository.PracticalRepository

import java.util.Calendar

/**
 * Keeps the practical information entries in step with the server; lists the root entries or the
 * children of one.
 */
class PracticalDataProvider : DBDataProvider() {

    private lateinit var practicalService: PracticalService

    private val practicalRepository: PracticalRepository
        get() = getRepository(Practical::class.java)

    override fun onCreate(context: Context) {
        super.onCreate(context)

        practicalService = Api.get(context).create(PracticalService::class.java)
    }

    fun sync() {
        val festival = Api.festival(context)
        val edition = Api.edition(context)
        val childEdition = Api.childEdition(context)

        object : PagedCall<Practical>() {

            override fun onCall(page: Int): ApiResult<Practical> {
                // The first page is requested with no page parameter.
                return practicalService.getPractical(festival, edition, childEdition, 100, if (page == 1) null else page)
            }

            override fun onReceivedObject(obj: Practical, latestLocalChangeDate: Calendar?): Boolean {
                // Only published entries that are not deleted are kept; any other is removed.
                if (obj.deleted_at.isNullOrEmpty() && obj.published) {
                    announceModificationDate(obj.modified_at)
                    practicalRepository.addOrUpdate(obj)
                } else {
                    if (!obj.deleted_at.isNullOrEmpty()) {
                        announceModificationDate(obj.deleted_at)
                    }
                    practicalRepository.deleteById(obj.getId())
                }

                return isDateBeforeModifiedDate(if (TextUtils.isEmpty(obj.deleted_at)) obj.modified_at else obj.deleted_at, latestLocalChangeDate)
            }
        }.start(context, Practical::class.java, "practical")
    }

    /**
     * The root entries; close the collection when done.
     */
    fun getDefault(): CursorCollection<Practical>? {
        return CursorCollection(practicalRepository, practicalRepository.cursorRoot())
    }

    /**
     * The entries under the entry with the id; close the collection when done.
     */
    fun getChildren(id: Int): CursorCollection<Practical>? {
        return CursorCollection(practicalRepository, practicalRepository.cursorChildren(id))
    }

    fun find(id: String): Practical? {
        return practicalRepository.findById(id)
    }

    /**
     * Entries whose title or body contains q; close the collection when done.
     */
    fun search(q: String): CursorCollection<Practical> {
        return CursorCollection(practicalRepository, practicalRepository.cursorSearch(q))
    }

    fun deleteAll() {
        practicalRepository.deleteAll()
    }
}
