/*
 * Tests the radio screens from MainActivity: the playlists list and its tag filter, playing a
 * playlist's previews, the stream screen's title, the artist screen's player widget, and the
 * featured playlist behind the radio link. Each test serves its own edition and playlists files,
 * waits until the needed playlist or artist has loaded, opens a link and reads the shown
 * fragment's views. Playback is checked after runService. Preview lengths come from media info
 * registered with ShadowMediaPlayer.
 */
package com.briterio.musicplayer

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.musicplayer.streaming.IcyStreamServer
import com.briterio.musicplayer.streaming.view.MusicStreamFragment
import com.briterio.musicplayer.view.radio.MusicRadioFragment
import com.briterio.musicplayer.view.radio.MusicRadioPlaylistsFragment
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.playlist.model.provider.PlaylistDataProvider
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.MusicService
import com.briterio.testing.awaitMain
import com.briterio.testing.open
import com.briterio.testing.startApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.concurrent.TimeUnit

/**
 * The radio from the start: the playlists link, a playlist's tracks played through the music
 * player service (Android's MediaPlayer, whose shadow stands for the device's audio), and the
 * stream screen with the title from a stream's ICY metadata.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class RadioTest {

    /**
     * Building a track's JSON also registers its preview URL with ShadowMediaPlayer as 30000 ms
     * long. A preview therefore ends after 30 seconds of looper time, whatever the duration field
     * says.
     */
    private fun track(title: String) = """{"track_uri":"t-$title","preview_url":"http://127.0.0.1:8765/$title.mp3",
        "title":"$title","artist_name":"Band","streaming_service":"spotify","duration":200000}"""
            .also { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8765/$title.mp3"), ShadowMediaPlayer.MediaInfo(30000, 0)) }

    private fun playlist(id: Int, title: String, priority: Int, tag: String, extra: String = "", tracks: String = "", featured: Boolean = false) =
        """{"id":$id,"title":"$title","priority":$priority,"published":true,"featured":$featured,"show_in_playlists":true,
            "tags":[{"name":"$tag","slug":"$tag","filter":true}],"tracks":[$tracks]$extra}"""

    /**
     * Drafts and Backstage repeat the published or show_in_playlists key with false after the true
     * one. The tests expect both to be left out, so they rely on the later key being read.
     */
    private fun playlists(vararg more: String) = "[" + listOf(
        playlist(1, "Warm up", 2, "chill", tracks = listOf("One", "Two", "Three").joinToString { track(it) }),
        playlist(2, "Headliners", 1, "rock"),
        playlist(3, "Drafts", 0, "chill", ""","published":false"""),
        playlist(4, "Backstage", 0, "chill", ""","show_in_playlists":false"""),
        *more).joinToString() + "]"

    // MainActivity's tabs: a Radio tab among five, the rest under More
    private val edition = """{"route_identifier":"2026","name":"Briterio","menu_items":[""" +
        listOf("feed", "lineup", "playlists", "pois", "practical", "albums").mapIndexed { i, link ->
            """{"id":$i,"name":"$link","priority":$i,"icon_name":"feed","android_enabled":true,
                "link":{"link_type":"internal_link","internal_url":"briterio://$link"}}"""
        }.joinToString() + "]}"

    /**
     * Returns once the playlist with the given id is found in PlaylistDataProvider, so links
     * opened afterwards find their data.
     */
    private fun start(playlistId: String): MainActivity {
        val main = startApp()
        awaitMain { DataProviders.from(main).get(PlaylistDataProvider::class.java).searchPlaylistById(playlistId) != null }
        return main
    }

    /**
     * Looks only at the activity's own fragment manager and waits until its last fragment is of
     * type T.
     */
    private inline fun <reified T> shown(main: MainActivity): T {
        awaitMain { main.supportFragmentManager.fragments.lastOrNull() is T }
        return main.supportFragmentManager.fragments.last() as T
    }

    /**
     * Collects the texts of TextViews depth-first, in child order; other leaf views add nothing.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString())
        else if (v is android.view.ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOf()

    /**
     * Waits until every adapter item has a row view before reading the first text of each row, so
     * a half-laid-out list is not read.
     */
    private fun rows(list: RecyclerView): List<String> {
        awaitMain { list.adapter != null && list.childCount == list.adapter!!.itemCount }
        return (0 until list.childCount).map { texts(list.getChildAt(it)).first() }
    }

    private val service = MusicService()

    private fun runService() = service.run()

    /**
     * Headliners (priority 1) comes before Warm up (priority 2). Drafts and Backstage are tagged
     * chill too but are hidden, so the chill filter leaves only Warm up.
     */
    @Test
    fun thePlaylistsLinkListsTheShownPlaylistsByPriorityAndItsFilter() {
        val backend = CollectionsBackend(mapOf("edition.json" to edition, "playlists.json" to playlists()))
        try {
            val main = start("1")
            open(main, "briterio://playlists")
            assertEquals(listOf("Headliners", "Warm up"), rows(shown<MusicRadioPlaylistsFragment>(main).listView!!))
            open(main, "briterio://playlists?filter=chill")
            assertEquals(listOf("Warm up"), rows(shown<MusicRadioPlaylistsFragment>(main).listView!!))
        } finally {
            backend.stop()
        }
    }

    @Test
    fun anOpenedPlaylistShowsItsTracksAndPlaysTheirPreviews() {
        val backend = CollectionsBackend(mapOf("edition.json" to edition, "playlists.json" to playlists()))
        try {
            val main = start("1")
            open(main, "briterio://playlists")
            val list = shown<MusicRadioPlaylistsFragment>(main).listView!!
            rows(list)
            // Row 1 is Warm up, the playlist with the three tracks, given the order checked in the
            // test above.
            list.getChildAt(1).performClick()
            val radio = shown<MusicRadioFragment>(main).requireView()
            assertEquals(listOf("One", "Two", "Three"), rows(radio.findViewById(R.id.playlist)))

            val play = radio.findViewById<View>(R.id.btnPlay)
            val title = radio.findViewById<TextView>(R.id.txtTrackTitle)
            // The paused background is kept so that later checks can compare it by identity with
            // the drawable shown while playing.
            val pausedLook = play.background.current
            fun assertPlayer(playing: Boolean, track: String) {
                runService()
                assertEquals(playing, play.isSelected)
                // the button looks other while playing than while paused
                assertEquals(playing, play.background.current !== pausedLook)
                assertEquals(track, title.text.toString())
            }
            play.performClick()
            assertPlayer(true, "One")
            radio.findViewById<View>(R.id.btnNext).performClick()
            assertPlayer(true, "Two")
            radio.findViewById<View>(R.id.btnPrev).performClick()
            assertPlayer(true, "One")
            // a preview that played to its end goes on to the next track
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)
            assertPlayer(true, "Two")
            play.performClick()
            assertPlayer(false, "Two")

            // a drag of the scrubber seeks the track, and the service reports the new position
            val scrubber = radio.findViewById<SeekBar>(R.id.scrubber)
            // Touch positions are fractions of the width between the paddings: press at 30%, drag
            // to 10% and release there.
            val track = scrubber.width - scrubber.paddingLeft - scrubber.paddingRight
            for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 0.3f, MotionEvent.ACTION_MOVE to 0.1f, MotionEvent.ACTION_UP to 0.1f)) {
                scrubber.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, scrubber.paddingLeft + track * x, scrubber.height / 2f, 0))
            }
            val dragged = scrubber.progress
            runService()
            // If the seek did not land past one second, the message shows the drag result and the
            // bar's size.
            assertEquals("dragged to $dragged of ${scrubber.max}, ${scrubber.width} wide", true, dragged > 1000)
            // After the service reports, the bar is expected at the dragged value cut to whole
            // seconds; for example, 2950 becomes 2950 / 1000 * 1000 = 2000.
            assertEquals(dragged / 1000 * 1000, scrubber.progress)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theStreamScreenShowsTheTitleFromTheStreamsIcyMetadata() {
        // use closes the server, and with it its socket, once the test ends.
        IcyStreamServer("The Band - Night Song").use { stream ->
            val live = playlist(9, "Live", 3, "live", ""","streaming_service":"stream","playlist_uri":"${stream.url}"""")
            val backend = CollectionsBackend(mapOf("edition.json" to edition, "playlists.json" to playlists(live)))
            try {
                val main = start("9")
                open(main, "briterio://playlists/9")
                val screen = shown<MusicStreamFragment>(main).requireView()
                val artist = screen.findViewById<TextView>(R.id.txtTrackArtist)
                // The StreamTitle sent in the server's metadata block is expected in the artist
                // field, while the title field shows the playlist's title.
                awaitMain { artist.text.toString() == "The Band - Night Song" }
                assertEquals("Live", screen.findViewById<TextView>(R.id.txtTrackTitle).text.toString())
                // This is true only if some request carried the Icy-MetaData: 1 header.
                assertEquals(true, stream.metadataAsked)
            } finally {
                backend.stop()
            }
        }
    }

    @Test
    fun theArtistScreensWidgetPlaysTheArtistsTracks() {
        // Calling track here also registers both previews with ShadowMediaPlayer.
        val artist = """[{"id":1,"name":"Zed","published":true,"modified_at":"2026-01-01T00:00:00+00:00",
            "tracks":[${track("Hit")}, ${track("Ballad")}],"performances":[]}]"""
        val backend = CollectionsBackend(mapOf("edition.json" to edition, "artists.json" to artist))
        try {
            val main = startApp()
            awaitMain { DataProviders.from(main).get(ArtistDataProvider::class.java).find("1") != null }
            val screen = open(main, "briterio://artists/1")
            val widget = screen.findViewById<ViewGroup>(R.id.spotify_widget)
            // The test waits for the widget's play button to exist before clicking it.
            awaitMain { widget.findViewById<View>(R.id.btnPlay) != null }
            widget.findViewById<View>(R.id.btnPlay).performClick()
            runService()
            assertEquals(true, widget.findViewById<View>(R.id.btnPlay).isSelected)
            assertEquals("Hit", widget.findViewById<TextView>(R.id.txtTrackTitle).text.toString())
        } finally {
            backend.stop()
        }
    }

    @Test
    fun theRadioLinkShowsTheFeaturedPlaylist() {
        // This playlist is marked featured and is expected to open from the radio link, with its
        // own title in the toolbar.
        val featured = playlist(5, "Festival radio", 0, "radio", tracks = listOf("Opener", "Closer").joinToString { track(it) }, featured = true)
        val backend = CollectionsBackend(mapOf("edition.json" to edition, "playlists.json" to playlists(featured)))
        try {
            val main = start("5")
            open(main, "briterio://radio")
            val radio = shown<MusicRadioFragment>(main).requireView()
            assertEquals(listOf("Opener", "Closer"), rows(radio.findViewById(R.id.playlist)))
            assertEquals("Festival radio", radio.findViewById<TextView>(R.id.txt_toolbar_title).text.toString())
        } finally {
            backend.stop()
        }
    }
}
