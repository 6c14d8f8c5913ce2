/*
 * Exercises the card feed against a local backend that serves five card types, seven cards built
 * by card() and two artists. It also serves an edition whose feed colour and hero image point at a
 * loopback image server. setUp starts the app with tabs and opens the feed link. The helpers lay
 * the list out, read its card holders' titles, and poll until an exact title order appears. Tests
 * change the backend's files and then refresh, swipe or reopen the feed, checking which cards pass
 * and in what order, taps, the header, colours, countdown ticks, the featured playlist player and
 * recommendation cards. tearDown stops both servers.
 */
package com.briterio.feed

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.core.CardsConfig
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.feed.presentation.CardDetailActivity
import com.briterio.feed.presentation.FeedFragment
import com.briterio.feed.view.FeedListView
import com.briterio.feed.viewholder.CardViewHolder
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.performers.view.FavoriteButton
import com.briterio.playlist.model.provider.PlaylistDataProvider
import com.briterio.practical.presentation.PracticalFragment
import com.briterio.search.view.SearchActivity
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.MusicService
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.follow
import com.briterio.testing.open
import com.briterio.testing.startAppWithTabs
import com.briterio.webview.view.WebviewFragment
import com.briterio.user.model.provider.RecommendationsProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class FeedTest {

    /**
     * The config switch used in the first test, "cards_Warning", matches the type whose
     * card_type_name is Warning, so turning it off removes card 2, Storm.
     */
    private val types = """[
        {"id":"info","card_type_name":"Info","is_swipeable":1,"priority_before":5,"priority_during":5,"priority_after":5},
        {"id":"warning","card_type_name":"Warning","is_swipeable":2,"priority_before":1,"priority_during":1,"priority_after":1},
        {"id":"countdown","card_type_name":"Countdown","is_swipeable":1,"priority_before":2,"priority_during":2,"priority_after":2},
        {"id":"friends","card_type_name":"ArtistRecommendation","is_swipeable":1,"priority_before":9,"priority_during":9,"priority_after":9},
        {"id":"update","card_type_name":"ArtistUpdate","is_swipeable":1,"priority_before":5,"priority_during":5,"priority_after":5}]"""

    /**
     * extra is pasted in raw after android_enabled, so it must start with a comma. An empty extra
     * leaves a card with only id, type, title and the Android flag.
     */
    private fun card(id: Int, type: String, title: String, extra: String = "") =
        """{"id":$id,"card_type_id":"$type","title":"$title","android_enabled":true$extra}"""

    /**
     * Three of these cards are expected never to show: Over (end date in 2020), Next app (minimum
     * version 99.0.0) and card 6, whose only "true" is android_enabled, turned false by replace.
     * That leaves Storm, Pinned, Welcome and Share your location.
     */
    private val cards = listOf(
        card(1, "info", "Welcome", ""","body":"Glad you came""""),
        card(2, "warning", "Storm", ""","priority":1"""),
        card(3, "info", "Pinned", ""","priority":3,"link":{"link_type":"link","url":"https://example.org/pinned"}"""),
        card(4, "info", "Over", ""","end_date":"2020-01-01T00:00:00+00:00""""),
        card(5, "info", "Next app", ""","android_min_version":"99.0.0""""),
        card(6, "info", "Hidden on Android").replace("true", "false"),
        card(7, "info", "Share your location", ""","condition":"no_location_permission""""))

    /**
     * Zed's performance 11 is the one the artist-update test favourites. Amy has no performances.
     */
    private val artists = """[{"id":1,"name":"Zed","published":true,"modified_at":"2026-01-01T00:00:00+00:00",
        "performances":[{"id":11,"artist_id":1,"stage_id":1,"edition_day_id":10,"start_time":"2026-07-19T20:00:00Z",
        "end_time":"2026-07-19T21:00:00Z","published":true}]},
        {"id":2,"name":"Amy","published":true,"modified_at":"2026-01-01T00:00:00+00:00"}]"""

    // the festival's image host: a 40 x 30 hero image
    private val images = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0).apply {
        // The PNG is encoded once, and every request gets the same bytes, sent with their exact
        // length as the response size.
        val png = java.io.ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        createContext("/hero.png") { it.sendResponseHeaders(200, png.size.toLong()); it.responseBody.use { out -> out.write(png) } }
        start()
    }

    /**
     * This is declared after images, so the server is already bound and its real port can go into
     * the hero URL. The colour #123456 is the one the header test expects on the list.
     */
    private val backend = CollectionsBackend(mapOf("cardtypes.json" to types, "cards.json" to cards.joinToString(",", "[", "]"),
        "artists.json" to artists, "edition.json" to editionWithTabs(""","feed_background_color":"#123456",
            "feed_hero_image":{"1000":"http://127.0.0.1:${images.address.port}/hero.png"}""")))
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read asks DataProviders for the current CardDataProvider.
     */
    private val provider get() = DataProviders.from(app).get(CardDataProvider::class.java)
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // Every test starts from the feed opened by its link, not from the first tab.
        main = startAppWithTabs()
        open(main, "briterio://feed")
    }

    @After
    fun tearDown() {
        backend.stop()
        // stop(0) shuts the image server down without waiting for open exchanges to finish.
        images.stop(0)
    }

    // the shown one: the first tab's feed, which the link's replaced, may still be listed
    private val fragment get() = main.supportFragmentManager.findFragmentById(R.id.content) as FeedFragment
    private val list get() = fragment.requireView().findViewById<FeedListView>(R.id.feedlist)

    private fun holders(): List<CardViewHolder> {
        // The list is measured and laid out before its children are read, so the holders reflect
        // the latest data. Children whose holder is not a CardViewHolder are dropped by as? with
        // mapNotNull.
        list.measure(1000, 10000); list.layout(0, 0, 1000, 10000)
        return (0 until list.childCount).mapNotNull { list.getChildViewHolder(list.getChildAt(it)) as? CardViewHolder }
    }

    private fun titles() = holders().map { it.card?.title }

    private fun awaitTitles(vararg expected: String) {
        // The comparison is exact and ordered, so an extra, missing or reordered card keeps the
        // wait going.
        awaitMain { titles() == expected.toList() }
    }

    @Test
    fun theFeedShowsTheCardsTheRulesLetThroughInPriorityOrder() {
        // Storm (priority 1) and Pinned (priority 3) lead. Welcome and Share your location set no
        // card priority and follow in that order.
        awaitTitles("Storm", "Pinned", "Welcome", "Share your location")

        // a condition card goes once its condition no longer holds
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With the location permission granted, card 7's no_location_permission condition no
        // longer holds once the list is rebuilt.
        provider.updateCardslist()
        awaitTitles("Storm", "Pinned", "Welcome")

        // a card type turned off in the build's config is left out
        provider.loadConfig(CardsConfig().apply { features["cards_Warning"] = false })
        provider.updateCardslist()
        awaitTitles("Pinned", "Welcome")
    }

    @Test
    fun tappingACardOpensItsDetailOrElseItsLink() {
        awaitTitles("Storm", "Pinned", "Welcome", "Share your location")
        // The first three holders are Storm, Pinned and Welcome; Storm is not needed.
        val (_, pinned, welcome) = holders()

        // Welcome has a body and no link, so its tap is expected to open CardDetailActivity
        // showing both.
        welcome.itemView.findViewById<View>(android.R.id.content).performClick()
        val detail = follow(main) as CardDetailActivity
        assertEquals("Welcome", detail.findViewById<TextView>(R.id.detail_title).text.toString())
        assertEquals("Glad you came", detail.findViewById<TextView>(R.id.detail_body).text.toString())

        // the link opens in the app's web view, in place
        pinned.itemView.findViewById<View>(android.R.id.content).performClick()
        // Pinned's link opens a WebviewFragment inside the main activity, not a new activity, and
        // the URL travels as its argument.
        awaitMain { main.supportFragmentManager.fragments.any { it is WebviewFragment } }
        val web = main.supportFragmentManager.fragments.first { it is WebviewFragment }
        assertEquals("https://example.org/pinned", web.requireArguments().getString("WebviewFragment.URL"))
    }

    @Test
    fun theHeaderShowsTheEditionsHeroImageOnceCachedAndTheListItsColour() {
        // the hero is cached as the edition syncs; the feed shows it when it is next shown
        val hero = File(main.externalCacheDir, "feed_heronull_${"http://127.0.0.1:${images.address.port}/hero.png".hashCode()}.png")
        // The cache file's name ends with the hero URL's String.hashCode, so hero has to be built
        // from the same URL the edition serves. The wait ends once the file has content.
        awaitMain { hero.length() > 0 }
        // Opening the link again shows a new feed, which picks up the cached file.
        open(main, "briterio://feed")
        awaitMain { fragment.isResumed }
        val logo = fragment.requireView().findViewById<ImageView>(R.id.img_logo)
        // Width 40 is the served PNG's width, so the logo holds the downloaded hero.
        awaitMain { (logo.drawable as? BitmapDrawable)?.bitmap?.width == 40 }
        // This is the edition's #123456, read back with full alpha.
        assertEquals(0xFF123456.toInt(), (list.background as ColorDrawable).color)
    }

    @Test
    fun theHeaderButtonsOpenSearchAndPractical() {
        fragment.requireView().findViewById<View>(R.id.btn_search).performClick()
        // Search starts an activity, while Practical is shown as a fragment inside the main
        // activity, hence the wait there only.
        assertEquals(SearchActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        fragment.requireView().findViewById<View>(R.id.btn_practical).performClick()
        awaitMain { main.supportFragmentManager.fragments.any { it is PracticalFragment } }
    }

    @Test
    fun aSwipedCardStaysHiddenAfterAPullToRefreshWhichPicksUpNewCards() {
        awaitTitles("Storm", "Pinned", "Welcome", "Share your location")
        // holders()[2] is Welcome.
        list.onCardSwiped(holders()[2].card!!)
        awaitTitles("Storm", "Pinned", "Share your location")

        // Card 8's priority 2 places it between Storm (1) and Pinned (3). Welcome must stay hidden
        // through the refresh.
        backend.write("cards.json", (cards + card(8, "info", "Fresh news", ""","priority":2""")).joinToString(",", "[", "]"))
        fragment.onRefresh()
        awaitTitles("Storm", "Fresh news", "Pinned", "Share your location")
    }

    @Test
    fun anArtistUpdatesDetailShowsTheReplacingArtistsHeartAsTheFavouritesHaveIt() {
        awaitTitles("Storm", "Pinned", "Welcome", "Share your location")
        // Performance 11 is Zed's, the artist that the update card names as replace_artist_id.
        DataProviders.from(app).get(FavoritesDataProvider::class.java).setFavorited(11, true)
        backend.write("cards.json", (cards + card(8, "update", "Zed plays instead", ""","priority":2,"body":"Amy cancelled","artist_id":2,"replace_artist_id":1,"info_state":1""")).joinToString(",", "[", "]"))
        fragment.onRefresh()
        awaitTitles("Storm", "Zed plays instead", "Pinned", "Welcome", "Share your location")

        // Index 1 is the update card, placed second by its priority 2.
        holders()[1].itemView.findViewById<View>(android.R.id.content).performClick()
        val detail = follow(main) as CardDetailActivity
        // The detail must show Zed, the replacing artist, not Amy from artist_id. Zed's heart is
        // selected because his performance 11 is a favourite.
        assertEquals("Zed", detail.findViewById<TextView>(R.id.txt_title).text.toString())
        assertTrue(detail.findViewById<FavoriteButton>(R.id.btn_favorite).isSelected)
    }

    @Test
    fun emptyColoursFromTheServerLeaveTheListsAndTheCardsOwn() {
        awaitTitles("Storm", "Pinned", "Welcome", "Share your location")
        // The empty feed_background_color and the card's empty styling colours replace the values
        // the backend served before.
        backend.write("edition.json", editionWithTabs(""","feed_background_color":"""""))
        backend.write("cards.json", (cards + card(8, "info", "Plain", ""","priority":2,"styling_bg_color":"","styling_title_color":""""")).joinToString(",", "[", "]"))
        (app as BriterioApp).refresh(true)
        // Waits until the refreshed edition holds the empty colour, then reopens the feed so it is
        // built from that edition.
        awaitMain { DataProviders.from(app).get(EditionDataProvider::class.java).edition?.feed_background_color == "" }
        open(main, "briterio://feed")
        awaitTitles("Storm", "Plain", "Pinned", "Welcome", "Share your location")
        // The Plain card's content keeps a white background instead of taking the empty colour.
        assertEquals(Color.WHITE, (holders()[1].itemView.findViewById<View>(android.R.id.content).background as ColorDrawable).color)
    }

    @Test
    fun aCountdownCardTicksTowardsItsEndDate() {
        awaitTitles("Storm", "Pinned", "Welcome", "Share your location")
        // The end is two days, five hours and thirty minutes ahead. The extra half hour keeps days
        // at 2 and hours at 5 for any run shorter than thirty minutes.
        val end = java.time.Instant.now().plus(java.time.Duration.ofDays(2).plusHours(5).plusMinutes(30)).toString()
        backend.write("cards.json", (cards + card(9, "countdown", "Doors open", ""","end_date":"$end"""")).joinToString(",", "[", "]"))
        fragment.onRefresh()
        awaitMain { "Doors open" in titles() }

        val countdown = holders().first { it.card?.title == "Doors open" }.itemView
        fun value(id: Int) = countdown.findViewById<TextView>(id).text.toString()
        // Days is awaited because the card binds after the refresh; hours is then read directly.
        awaitMain { value(R.id.value_days) == "2" }
        assertEquals("5", value(R.id.value_hours))
        assertTicks("Doors open")
    }

    /**
     * The countdown card's seconds change as the clock runs while it is on screen (the window
     * lays the list out at its own height, so the card is scrolled into view first).
     */
    private fun assertTicks(title: String) {
        val at = holders().first { it.card?.title == title }.adapterPosition
        list.scrollToPosition(at)
        ShadowLooper.idleMainLooper()
        val countdown = list.findViewHolderForAdapterPosition(at)!!.itemView
        // Four readings: one at once and one after each of three one-second idles of the main
        // looper.
        val seconds = (0..3).map {
            if (it > 0) ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            countdown.findViewById<TextView>(R.id.value_seconds).text.toString()
        }
        // (a late data update rebinds the list, and a rebound countdown restarts from the wall
        // clock, which the host's clock runs ahead of: a value may come again, but not only one)
        assertTrue(seconds.toString(), seconds.toSet().size > 1)
    }

    @Test
    fun theFeaturedPlaylistsPlayerShowsAboveTheCardsAndPlaysItWhileTheCountdownTicks() {
        // Registers the preview URL with Robolectric's media player as a 30000 ms track with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8765/opener.mp3"), ShadowMediaPlayer.MediaInfo(30000, 0))
        backend.write("playlists.json", """[{"id":5,"title":"Festival radio","published":true,"featured":true,"tracks":[{"track_uri":"t-1",
            "preview_url":"http://127.0.0.1:8765/opener.mp3","title":"Opener","artist_name":"Band","streaming_service":"spotify"}]}]""")
        val end = java.time.Instant.now().plus(java.time.Duration.ofDays(2)).toString()
        backend.write("cards.json", (cards + card(9, "countdown", "Doors open", ""","end_date":"$end"""")).joinToString(",", "[", "]"))
        (app as BriterioApp).refresh(true)
        // The app refreshes first, and the feed is reopened only once the featured playlist
        // exists, so the new feed includes the player.
        awaitMain { DataProviders.from(app).get(PlaylistDataProvider::class.java).featuredPlaylist != null }
        open(main, "briterio://feed")
        awaitMain { "Doors open" in titles() }

        // Child 0 is the player widget, which sits above the cards.
        val widget = list.getChildAt(0)
        val play = widget.findViewById<View>(R.id.btnPlay)
        assertEquals("Opener", widget.findViewById<TextView>(R.id.txtTrackTitle).text.toString())
        play.performClick()
        MusicService().run()
        assertTrue(play.isSelected)
        assertTicks("Doors open")
        // Checked again after the ticks, so the countdown's rebinding must leave the player
        // selected.
        assertTrue(play.isSelected)
    }

    @Test
    fun anArtistRecommendedToTheUserGetsACard() {
        awaitTitles("Storm", "Pinned", "Welcome", "Share your location")
        // Artist 1, Zed, is recommended with source facebook. After the refresh a card titled with
        // his name must come last.
        DataProviders.from(app).get(RecommendationsProvider::class.java).addArtistIds(listOf(1), "facebook")
        fragment.onRefresh()
        awaitTitles("Storm", "Pinned", "Welcome", "Share your location", "Zed")
        assertEquals(3L, holders().last().card?.card_type)
    }
}
