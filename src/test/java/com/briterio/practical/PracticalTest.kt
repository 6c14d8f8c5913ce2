package com.briterio.practical

import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import co.selrania.android.ui.widget.NoveTextView
import com.briterio.base.model.provider.DataProviders
import com.briterio.practical.model.provider.PracticalDataProvider
import com.briterio.practical.view.PracticalListItem
import com.briterio.practical.view.PracticalListView
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PracticalTest {

    private val backend = CollectionsBackend(mapOf("practical.json" to """[
        {"id":1,"title":"Getting there","priority":1,"published":true,"modified_at":"2026-01-01T00:00:00+00:00"},
        {"id":2,"title":"By train","parent_id":1,"priority":1,"body":"<p>Take the train</p>","published":true,
         "modified_at":"2026-01-02T00:00:00+00:00"},
        {"id":3,"title":"By bike","parent_id":1,"priority":0,"body":"<p>Ride</p>","published":true,
         "modified_at":"2026-01-03T00:00:00+00:00"},
        {"id":4,"title":"FAQ","priority":2,"body":"<p>Answers</p>","published":true,"modified_at":"2026-01-04T00:00:00+00:00"},
        {"id":5,"title":"Old","priority":0,"body":"gone","published":true,"modified_at":"2026-01-01T00:00:00+00:00",
         "deleted_at":"2026-01-05T00:00:00+00:00"}]"""))

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        DataProviders.from(app).get(PracticalDataProvider::class.java).sync()
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = backend.stop()

    private fun show(link: String) {
        val fragment = Module().apply { onCreate(app) }.open(activity, Uri.parse(link), null)!!
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
    }

    private fun titles(): List<String?> {
        val list = activity.findViewById<PracticalListView>(R.id.listview)
        awaitMain { list.childCount == list.adapter?.itemCount }
        return (0 until list.childCount).map { (list.getChildAt(it) as PracticalListItem).model?.title }
    }

    @Test
    fun theLinkListsTheRootEntriesAndAnEntryWithChildrenListsThem() {
        show("briterio://practical")
        assertEquals(listOf("Getting there", "FAQ"), titles())

        show("briterio://practical/1")
        assertEquals(listOf("By bike", "By train"), titles())
    }

    @Test
    fun aLeafShowsItsBody() {
        show("briterio://practical/4")
        assertEquals(View.GONE, activity.findViewById<View>(R.id.listview).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.detailView).visibility)
        assertEquals("FAQ", activity.findViewById<NoveTextView>(R.id.txt_toolbar_title).text.toString())
    }
}
