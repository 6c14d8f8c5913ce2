package com.briterio.sponsors

import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.briterio.base.model.provider.DataProviders
import com.briterio.sponsors.model.provider.SponsorsDataProvider
import com.briterio.sponsors.view.SponsorsListItem
import com.briterio.sponsors.view.SponsorsListView
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SponsorsTest {

    private val backend = CollectionsBackend(mapOf("sponsors.json" to """[
        {"id":1,"priority":2,"title":"Gold B","published":true,"modified_at":"2026-01-01T00:00:00+00:00",
         "tags":[{"slug":"gold","name":"Gold"}],"link":{"link_type":"link","url":"https://gold-b.example"}},
        {"id":2,"priority":1,"title":"Gold A","published":true,"modified_at":"2026-01-02T00:00:00+00:00",
         "tags":[{"slug":"gold","name":"Gold"}]},
        {"id":3,"priority":0,"title":"Silver","published":true,"modified_at":"2026-01-03T00:00:00+00:00",
         "tags":[{"slug":"silver","name":"Silver"}]},
        {"id":4,"priority":0,"title":"Withdrawn","published":false,"modified_at":"2026-01-04T00:00:00+00:00",
         "tags":[{"slug":"gold","name":"Gold"}]}]"""))

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theSponsorsLinkListsThePublishedSponsorsInOrderFilteredByATagAndATapRunsTheLink() {
        DataProviders.from(app).get(SponsorsDataProvider::class.java).sync()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        val fragment = Module().open(activity, Uri.parse("briterio://sponsors?filter=gold"), null)!!
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = activity.findViewById<SponsorsListView>(R.id.listview)
        awaitMain { list.childCount == 2 }

        val rows = (0 until list.childCount).map { list.getChildAt(it) as SponsorsListItem }
        assertEquals(listOf("Gold A", "Gold B"), rows.map { it.mModel.title })

        rows[1].performClick()
        assertEquals(Uri.parse("https://gold-b.example"), shadowOf(activity).nextStartedActivity.data)
    }
}
