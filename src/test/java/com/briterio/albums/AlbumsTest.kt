package com.briterio.albums

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briterio.albums.model.provider.AlbumDataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.ImageViewActivity
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlbumsTest {

    private val backend = CollectionsBackend(mapOf("albums.json" to """[
        {"id":"1","name":"Friday","priority":2,"show_in_albums":true,"published":true,"ui_type":"grid",
         "modified_at":"2026-01-02T00:00:00+00:00","album_items":[
            {"id":11,"title":"Main stage","type":"image","image":{"1000":"http://127.0.0.1:1/stage.jpg"}},
            {"id":12,"title":"Aftermovie","type":"video","video":{"type":"youtube","url":"https://video.example/v"}}]},
        {"id":"2","name":"Saturday","priority":1,"show_in_albums":true,"published":true,"ui_type":"list",
         "modified_at":"2026-01-01T00:00:00+00:00","album_items":[{"id":21,"type":"image"}]},
        {"id":"3","name":"Draft","priority":0,"show_in_albums":true,"published":false,"ui_type":"grid",
         "modified_at":"2026-01-03T00:00:00+00:00","album_items":[]}]"""))

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        DataProviders.from(app).get(AlbumDataProvider::class.java).sync()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

    private fun show(link: String): RecyclerView {
        val fragment = Module().open(activity, Uri.parse(link), null)!!
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.listview)
        awaitMain { list.adapter != null && list.childCount == list.adapter!!.itemCount }
        return list
    }

    // The app's own refresh, started with the activity, wipes and rewrites the albums in the
    // background: the screen is opened again (an album may be missing meanwhile) until it shows
    // the stored rows.
    private fun showSettled(link: String, rows: Int): RecyclerView {
        var list: RecyclerView? = null
        awaitMain {
            list?.adapter?.itemCount == rows || run { list = runCatching { show(link) }.getOrNull(); false }
        }
        return list!!
    }

    @Test
    fun theAlbumsLinkListsThePublishedAlbumsByPriority() {
        val list = showSettled("briterio://albums", 2)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("Saturday", (list.getChildAt(0) as com.briterio.albums.view.AlbumListItem).mModel?.name)
    }

    @Test
    fun anAlbumOpensInItsLayoutAndAnImageTapOpensTheViewer() {
        val grid = showSettled("briterio://albums/1", 2)
        assertTrue(grid.layoutManager is GridLayoutManager)
        assertEquals(2, grid.adapter!!.itemCount)

        grid.getChildAt(0).performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewActivity::class.java.name, viewer.component?.className)
        assertEquals("http://127.0.0.1:1/stage.jpg", viewer.getStringExtra("URL"))

        val list = show("briterio://albums/2")
        assertTrue(list.layoutManager !is GridLayoutManager && list.layoutManager is LinearLayoutManager)
    }
}
