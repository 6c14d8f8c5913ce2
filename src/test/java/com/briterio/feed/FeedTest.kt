package com.briterio.feed

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import backend.FestivalBackend
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.core.CardsConfig
import com.briterio.feed.presentation.CardDetailActivity
import com.briterio.feed.presentation.FeedFragment
import com.briterio.feed.view.FeedListView
import com.briterio.feed.viewholder.CardViewHolder
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.user.model.provider.RecommendationsProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.nio.file.Files
import java.nio.file.Path

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class FeedTest {

    private val app = RuntimeEnvironment.getApplication()
    private val data: Path = Files.createTempDirectory("backend")
    private lateinit var backend: FestivalBackend
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: FeedFragment

    private val types = """[
        {"id":"info","card_type_name":"Info","is_swipeable":1,"priority_before":5,"priority_during":5,"priority_after":5},
        {"id":"warning","card_type_name":"Warning","is_swipeable":2,"priority_before":1,"priority_during":1,"priority_after":1},
        {"id":"friends","card_type_name":"ArtistRecommendation","is_swipeable":1,"priority_before":9,"priority_during":9,"priority_after":9}]"""

    private fun card(id: Int, type: String, title: String, extra: String = "") =
        """{"id":$id,"card_type_id":"$type","title":"$title","android_enabled":true$extra}"""

    private val cards = listOf(
        card(1, "info", "Welcome", ""","body":"Glad you came""""),
        card(2, "warning", "Storm", ""","priority":1"""),
        card(3, "info", "Pinned", ""","priority":3,"link":{"link_type":"link","url":"https://example.org/pinned"}"""),
        card(4, "info", "Over", ""","end_date":"2020-01-01T00:00:00+00:00""""),
        card(5, "info", "Next app", ""","android_min_version":"99.0.0""""),
        card(6, "info", "Hidden on Android").replace("true", "false"),
        card(7, "info", "Share your location", ""","condition":"no_location_permission""""))

    private fun serve(cards: List<String>) =
        Files.writeString(data.resolve("cards.json"), cards.joinToString(",", "[", "]"))

    @Before
    fun setUp() {
        Files.writeString(data.resolve("edition.json"), """{"route_identifier":"2026","name":"Briterio"}""")
        Files.writeString(data.resolve("cardtypes.json"), types)
        serve(cards)
        backend = startBackend()
        DataProviders::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        DataProviders.from(app).get(CardDataProvider::class.java).sync(true)

        // the app reads the battery level when it comes to the foreground
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100))
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).apply {
            get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        }.setup().get()
        fragment = Module().open(activity, Uri.parse("briterio://feed"), null) as FeedFragment
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
    }

    @After
    fun tearDown() = backend.stop()

    /** On the port of the app's api_url_v6, once no other run holds it. */
    private fun startBackend(): FestivalBackend {
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                return FestivalBackend(data, 8765).apply { start() }
            } catch (e: java.net.BindException) {
                check(System.currentTimeMillis() < end) { "port 8765 stays busy" }
                Thread.sleep(200)
            }
        }
    }

    private val list get() = activity.findViewById<FeedListView>(R.id.feedlist)

    private fun holders(): List<CardViewHolder> {
        await { list.childCount == list.adapter?.itemCount }
        return (0 until list.childCount).mapNotNull { list.getChildViewHolder(list.getChildAt(it)) as? CardViewHolder }
    }

    private fun titles() = holders().map { it.card?.title }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    @Test
    fun theFeedShowsTheCardsTheRulesLetThroughInPriorityOrder() {
        assertEquals(listOf("Storm", "Pinned", "Welcome", "Share your location"), titles())

        // a condition card goes once its condition no longer holds
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        DataProviders.from(app).get(CardDataProvider::class.java).updateCardslist()
        await { titles() == listOf("Storm", "Pinned", "Welcome") }

        // a card type turned off in the build's config is left out
        DataProviders.from(app).get(CardDataProvider::class.java).apply {
            loadConfig(CardsConfig().apply { features["cards_Warning"] = false })
            updateCardslist()
        }
        await { titles() == listOf("Pinned", "Welcome") }
    }

    @Test
    fun tappingACardOpensItsDetailOrElseItsLink() {
        val (_, pinned, welcome) = holders()

        welcome.itemView.findViewById<View>(android.R.id.content).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(CardDetailActivity::class.java.name, detail.component?.className)
        assertEquals(welcome.card?.getId(), detail.getStringExtra("id"))

        pinned.itemView.findViewById<View>(android.R.id.content).performClick()
        assertEquals(Uri.parse("https://example.org/pinned"), shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun aSwipedCardStaysHiddenAfterARefreshWhichPicksUpNewCards() {
        val welcome = holders()[2]
        list.onCardSwiped(welcome.card!!)
        await { "Welcome" !in titles() }

        serve(cards + card(8, "info", "Fresh news", ""","priority":2"""))
        fragment.onRefresh()
        await { titles() == listOf("Storm", "Fresh news", "Pinned", "Share your location") }
    }

    @Test
    fun anArtistRecommendedToTheUserGetsACard() {
        Files.writeString(data.resolve("artists.json"), """[{"id":1,"name":"Zed","published":true,
            "modified_at":"2026-01-01T00:00:00+00:00","performances":[{"id":11,"artist_id":1,"stage_id":1,
            "edition_day_id":10,"start_time":"2026-07-19T20:00:00Z","end_time":"2026-07-19T21:00:00Z","published":true}]}]""")
        DataProviders.from(app).get(ArtistDataProvider::class.java).sync()

        DataProviders.from(app).get(RecommendationsProvider::class.java).addArtistIds(listOf(1), "facebook")
        DataProviders.from(app).get(CardDataProvider::class.java).updateCardslist()

        val cards = DataProviders.from(app).get(CardDataProvider::class.java).getCards()
        try {
            assertEquals(listOf("Storm", "Pinned", "Welcome", "Share your location", "Zed"), cards.map { it.title })
            assertEquals(3L, cards.last().card_type)
        } finally {
            cards.close()
        }
    }
}
