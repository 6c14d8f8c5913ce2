/*
 * Keeps the local ticket type table in step with the API and answers lookups from that table. sync
 * builds a PagedCall that requests pages of 50. Each received object is applied to the repository
 * as either a delete or an upsert. When paging completes, ACTION is broadcast locally. onCreate
 * must run before sync or getTicketType, because it sets the context and creates the service that
 * the calls use.
 */
package com.briterio.tickettypes.provider

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.selrania.android.orm.query.filter.EqualsFilter

import com.briterio.base.model.api.Api
import com.briterio.base.model.api.ApiResult
import com.briterio.base.model.api.PagedCall
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProvider
import com.briterio.tickettypes.api.TicketTypesService
import com.briterio.tickettypes.entity.TicketType
import com.briterio.tickettypes.entity.TicketTypeRepository

import java.util.Calendar

class TicketTypesDataProvider : DataProvider(){

    private lateinit var ticketTypesService: TicketTypesService

    override fun onCreate(context: Context) {
        super.onCreate(context)
        ticketTypesService = Api.get(this.context).create(TicketTypesService::class.java)
    }

    /**
     * The repository is fetched on each call rather than cached. The cast relies on storage
     * returning the TicketTypeRepository that the entity's annotation names.
     */
    private fun getTicketTypesRepository(): TicketTypeRepository {
        return DatabaseStorage.get(context).getRepository(TicketType::class.java) as TicketTypeRepository
    }

    fun sync() {
        val festival = Api.festival(context)
        val edition = Api.edition(context)
        val childEdition = Api.childEdition(context)
        object : PagedCall<TicketType>() {

            override fun onCall(page: Int): ApiResult<TicketType> {
                // Page 1 is requested without p, while page 3 sends p=3.
                return ticketTypesService.getTicketTypes(festival, edition, childEdition, 50, if (page == 1) null else page)
            }

            override fun onReceivedObject(obj: TicketType, latestLocalChangeDate: Calendar?): Boolean {
                // Flattens the nested styling colours into the stored columns. A null styling
                // clears both columns.
                obj.list_title_color = obj.styling?.list_title_color
                obj.list_value_color = obj.styling?.list_value_color
                // A non-empty deleted_at means the server removed this type, so its row is deleted
                // by id instead of being updated.
                if (!obj.deleted_at.isNullOrEmpty()) {
                    announceModificationDate(obj.deleted_at)
                    getTicketTypesRepository().deleteById(obj.getId())
                } else {
                    announceModificationDate(obj.modified_at)
                    getTicketTypesRepository().addOrUpdate(obj)
                }

                // The same date that was announced above, deleted_at if set and modified_at
                // otherwise, is compared with the latest local change date. The result is handed
                // back to PagedCall.
                return isDateBeforeModifiedDate(if(TextUtils.isEmpty(obj.deleted_at)) obj.modified_at else obj.deleted_at, latestLocalChangeDate)
            }

            override fun onCompleted() {
                super.onCompleted()
                // The broadcast is sent once, after the whole paged sync ends, so receivers
                // registered for ACTION are told once rather than per object.
                val intent = Intent(ACTION)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

        }.start(context, TicketType::class.java, "tickettype")
    }

    fun getTicketType(identifier: String): TicketType? {
        // Returns the first row whose identifier matches, or null when no row matches.
        return getTicketTypesRepository().select().where(EqualsFilter(TicketType.COLUMN_IDENTIFIER, identifier)).first()
    }

    fun deleteAll() {
        getTicketTypesRepository().deleteAll()
    }

    companion object {

        /**
         * The class's fully qualified name is used as the broadcast action for sync completion.
         */
        val ACTION: String = TicketTypesDataProvider::class.java.name
    }
}
