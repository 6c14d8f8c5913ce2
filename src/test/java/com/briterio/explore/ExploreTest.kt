package com.briterio.explore

import android.net.Uri
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import backend.FestivalBackend
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.explore.view.CategoryView
import com.briterio.explore.view.ExploreFragment
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.pois.view.FavoriteButton
import com.briterio.pois.view.SimplePoiView
import android.widget.TextView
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
import org.robolectric.annotation.Config
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class ExploreTest {

    private val data = Files.createTempDirectory("backend")
    private val backend = FestivalBackend(data, 8765)

    @Before
    fun setUp() {
        Files.writeString(data.resolve("edition.json"), """{"route_identifier":"2026","name":"Briterio"}""")
        Files.writeString(data.resolve("poicategories.json"), """[
            {"fixed_id":1,"name":"Food","weight":2,"show_in_list":true,"modified_at":"2026-01-01T00:00:00Z"},
            {"fixed_id":2,"name":"Toilets","weight":1,"show_in_list":true,"modified_at":"2026-01-01T00:00:00Z"}]""")
        Files.writeString(data.resolve("pois.json"), """[
            {"id":7,"name":"Pizza","category_id":"1","published":true,"modified_at":"2026-01-01T00:00:00Z"},
            {"id":8,"name":"Burger","category_id":"1","published":true,"modified_at":"2026-01-01T00:00:00Z"},
            {"id":9,"name":"WC","category_id":"2","published":true,"modified_at":"2026-01-01T00:00:00Z"}]""")
        backend.start()
        // BriterioApp reads the battery level when the first activity starts
        RuntimeEnvironment.getApplication().sendStickyBroadcast(android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED))
        DataProviders.from(RuntimeEnvironment.getApplication()).get(PoiDataProvider::class.java).sync()
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun poisLinkShowsATabPerCategoryAndTheHeartFavouritesAPoi() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        val fragment = Module().open(activity, Uri.parse("briterio://pois"), null) as ExploreFragment
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val pager = activity.findViewById<ViewPager>(R.id.pager)
        assertEquals(listOf("Toilets", "Food"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })

        pager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val page = (0 until pager.childCount).map { pager.getChildAt(it) as CategoryView }.first { it.collection!!.size() == 2 }
        page.measure(1000, 2000); page.layout(0, 0, 1000, 2000)
        val rows = (0 until page.childCount).map { page.getChildAt(it) as SimplePoiView }
        assertEquals(setOf("Pizza", "Burger"), rows.map { it.findViewById<TextView>(R.id.txt_name).text.toString() }.toSet())

        val pizza = rows.first { it.model.id == 7 }
        pizza.findViewById<FavoriteButton>(R.id.btn_favorite).performClick()
        assertTrue(DataProviders.from(activity).get(FavoritesDataProvider::class.java).isFavoritedPoi(7))
    }
}
