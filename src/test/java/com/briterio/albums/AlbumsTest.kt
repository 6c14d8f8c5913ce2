/*
 * Starts the app with a backend serving three albums, two published and one not, and opens album
 * links in the main activity to check what the lists show. startSynced subscribes to the album
 * provider before the app starts, so the notice sent once the refresh has stored the albums cannot
 * be missed. show opens a link and waits until the content fragment's list has a view for every
 * item. The tests check the overview's count and order, the grid or list layout each album asks
 * for through ui_type, and that tapping an image starts the viewer with its URL.
 */
package com.briterio.albums

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briterio.BriterioApp
import com.briterio.albums.model.provider.AlbumDataProvider
import com.briterio.albums.view.AlbumListItem
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.base.view.ImageViewActivity
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.open
import com.briterio.testing.startApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class AlbumsTest {

    /**
     * Saturday has priority 1 and Friday 2, so Saturday is listed first; Draft is unpublished and
     * never listed.
     */
    private val backend = CollectionsBackend(mapOf("edition.json" to editionWithTabs(), "albums.json" to """[
        {"id":"1","name":"Friday","priority":2,"show_in_albums":true,"published":true,"ui_type":"grid",
         "modified_at":"2026-01-02T00:00:00+00:00","album_items":[
            {"id":11,"title":"Main stage","type":"image","image":{"1000":"http://127.0.0.1:1/stage.jpg"}},
            {"id":12,"title":"Aftermovie","type":"video","video":{"type":"youtube","url":"https://video.example/v"}}]},
        {"id":"2","name":"Saturday","priority":1,"show_in_albums":true,"published":true,"ui_type":"list",
         "modified_at":"2026-01-01T00:00:00+00:00","album_items":[{"id":21,"title":"Crowd","type":"image"}]},
        {"id":"3","name":"Draft","priority":0,"show_in_albums":true,"published":false,"ui_type":"grid",
         "modified_at":"2026-01-03T00:00:00+00:00","album_items":[]}]"""))

    @After
    fun tearDown() = backend.stop()

    /**
     * Starts the app and waits until its own foreground refresh has stored the albums (the provider
     * wipes and rewrites them, and says so once done); nothing syncs them again afterwards.
     */
    private fun startSynced(): MainActivity {
        // Flipped by the receiver once the provider reports that the albums are stored.
        var synced = false
        DataProviders.from(RuntimeEnvironment.getApplication()).get(AlbumDataProvider::class.java)
            .subscribe(object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    synced = true
                }
            })
        val main = startApp()
        awaitMain { synced }
        return main
    }

    private fun show(main: MainActivity, link: String): RecyclerView {
        open(main, link)
        var list: RecyclerView? = null
        awaitMain {
            // Looked up again on every pass, because opening a link replaces the content fragment
            // and with it the list.
            list = main.supportFragmentManager.findFragmentById(R.id.content)?.view?.findViewById(R.id.listview)
            // True once the list has a child view for each adapter item, so the getChildAt calls
            // in the tests find every item.
            list?.adapter?.let { list!!.childCount == it.itemCount } == true
        }
        return list!!
    }

    @Test
    fun theAlbumsLinkListsThePublishedAlbumsByPriority() {
        val list = show(startSynced(), "briterio://albums")
        // Two, because the unpublished Draft is left out.
        assertEquals(2, list.adapter!!.itemCount)
        // Saturday comes first because its priority 1 is lower than Friday's 2.
        assertEquals("Saturday", (list.getChildAt(0) as AlbumListItem).mModel?.name)
    }

    @Test
    fun anAlbumOpensInItsLayoutAndAnImageTapOpensTheViewer() {
        val main = startSynced()
        val grid = show(main, "briterio://albums/1")
        // Friday's ui_type is grid.
        assertTrue(grid.layoutManager is GridLayoutManager)
        // Both of Friday's items, the image and the video.
        assertEquals(2, grid.adapter!!.itemCount)

        // The first child is the image item, and tapping it starts ImageViewActivity.
        grid.getChildAt(0).performClick()
        val viewer = shadowOf(main).nextStartedActivity
        assertEquals(ImageViewActivity::class.java.name, viewer.component?.className)
        // The URL extra carries the image's 1000 entry.
        assertEquals("http://127.0.0.1:1/stage.jpg", viewer.getStringExtra("URL"))

        val list = show(main, "briterio://albums/2")
        // Saturday's ui_type is list. GridLayoutManager extends LinearLayoutManager, so both
        // checks are needed to rule out a grid.
        assertTrue(list.layoutManager !is GridLayoutManager && list.layoutManager is LinearLayoutManager)
        assertEquals("Crowd", list.getChildAt(0).findViewById<TextView>(R.id.itemTitle).text.toString())
        // The list layout shows each item's info container, title included.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById<View>(R.id.infoContainer).visibility)
    }
}
