/*
 * Fetches albums page by page from the remote album service and replaces the local album and album
 * item tables with the published ones. It then notifies listeners through a local broadcast.
 * onCreate must run before sync, because the paged call reads the service that onCreate creates.
 * Receivers registered through subscribe get the ACTION intent only after onCompleted has
 * rewritten both tables. The read methods go through repositories that are looked up again on each
 * access.
 */
package com.briterio.albums.model.provider

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.selrania.android.collections.collections.observable.CursorCollection
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.albums.model.api.AlbumService
import com.briterio.albums.model.entity.Album
import com.briterio.albums.model.entity.AlbumItem
import com.briterio.albums.model.repository.AlbumItemRepository
import com.briterio.albums.model.repository.AlbumRepository
import com.briterio.base.model.api.Api
import com.briterio.base.model.api.ApiResult
import com.briterio.base.model.api.PagedCall
import com.briterio.base.model.provider.DBDataProvider

import java.util.Calendar

import retrofit.RetrofitError

class AlbumDataProvider : DBDataProvider() {

    companion object {

        /**
         * The fully qualified class name serves as both the broadcast action and the filter, so
         * only receivers added through subscribe hear that a sync has finished.
         */
        val ACTION = AlbumDataProvider::class.java.name
        val INTENT_FILTER = IntentFilter(ACTION)
    }

    /**
     * Fetched from the base provider on every access; the cast throws if the repository registered
     * for Album is not an AlbumRepository.
     */
    private val albumRepository: AlbumRepository
        get() = getRepository(Album::class.java) as AlbumRepository

    private val albumItemRepository: AlbumItemRepository
        get() = getRepository(AlbumItem::class.java) as AlbumItemRepository

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var albumService: AlbumService


    fun subscribe(pReceive: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(pReceive, INTENT_FILTER)
    }

    fun unsubscribe(pReceive: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(pReceive)
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)

        val api = Api.get(context)
        this.albumService = api.create(AlbumService::class.java)
    }

    fun sync() {

        // These three values are read once per sync and reused for every page request.
        val festival = Api.festival(context)
        val edition = Api.edition(context)
        val childedition = Api.childEdition(context)

        try {

            object : PagedCall<Album>() {

                /**
                 * Gathers albums across all pages of one sync run, since each sync creates a new
                 * PagedCall object.
                 */
                internal var albums: MutableList<Album> = ArrayList()

                override fun onCall(pPage: Int): ApiResult<Album> {
                    // Page 1 is requested with a null page argument, and later pages pass their
                    // number, so page 3 sends 3.
                    return albumService.getAlbums(festival, edition, childedition, if (pPage == 1) null else pPage)
                }

                /**
                 * An album equal to one already collected is not added again and returns true; a
                 * new album is added and returns false.
                 */
                override fun onReceivedObject(pObj: Album, pLatestLocalChangeDate: Calendar?): Boolean {
                    if (albums.contains(pObj)) {
                        return true
                    }

                    albums.add(pObj)

                    return false
                }

                override fun onFailure(pPage: Int, pError: RetrofitError) {
                    super.onFailure(pPage, pError)

                    // Dropping the collected albums means a later onCompleted in this run would
                    // have nothing to write.
                    albums.clear()
                }

                override fun onCompleted() {
                    super.onCompleted()

                    // Both tables are emptied before writing, so albums missing from the response
                    // or unpublished vanish locally, together with their items.
                    albumRepository.deleteAll()
                    albumItemRepository.deleteAll()

                    // Only published albums are stored, and itemCount comes from the items list: 5
                    // items give 5, and null items give 0.
                    for (album in albums.filter { it.published }) {
                        album.itemCount = when {
                            album.items != null -> album.items!!.size
                            else -> 0
                        }

                        albumRepository.addOrReplace(album)

                        if (album.items != null) {

                            for (item in album.items!!) {

                                // Each item is stamped with its parent's id, which is the key that
                                // findByAlbum later queries by.
                                item.albumId = album.id
                                albumItemRepository.addOrReplace(item)
                            }
                        }
                    }

                    // Sent only after every write, so receivers that reload read the new data.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION))
                }
            }.start(context, Album::class.java, "albums")

        } catch (e: Exception) {
            // Exceptions thrown out of the paged call are logged instead of propagated, so sync
            // returns normally.
            ServiceProvider.get(CrashLoggingService::class.java).logException(e)
        }

    }

    fun getAll(tagFilters: String?, filterMode: String?): List<Album> {

        return albumRepository.getAllOrdered(tagFilters, filterMode)
    }

    fun getAlbum(albumId: Int?): Album {

        // A null albumId is turned into the text "null" by toString, and that text is used for
        // both the album and the item lookup.
        val album = albumRepository.select(albumId.toString())
        album.items = albumItemRepository.findByAlbum(albumId.toString())
        return album
    }

    fun searchAlbums(q: String): CursorCollection<Album> {

        // The cursor can be null when the database is unavailable, and it is wrapped as-is.
        val cursor = albumRepository.cursorSearch(q)
        return CursorCollection(albumRepository, cursor)
    }


}
