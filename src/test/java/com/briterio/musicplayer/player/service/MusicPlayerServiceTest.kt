package com.briterio.musicplayer.player.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.briterio.base.model.model.MusicTrack
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/**
 * Commands go through MusicPlayerCommands to the service, which plays previews with
 * PreviewMusicPlayerImpl (MediaPlayer) and reports PlayerState broadcasts.
 */
@RunWith(RobolectricTestRunner::class)
class MusicPlayerServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: MusicPlayerService
    private var state: PlayerState? = null

    private val tracks = arrayOf(track("One"), track("Two"), track("Three"))

    private fun track(title: String) = MusicTrack().apply {
        this.title = title
        artist_name = "Band"
        track_uri = "uri:$title"
        preview = "http://127.0.0.1/$title.mp3"
        streaming_service = MusicTrack.STREAMING_SERVICE_SPOTIFY
        duration = 200000
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), ShadowMediaPlayer.MediaInfo(30000, 0))
    }

    @Before
    fun setUp() {
        service = Robolectric.buildService(MusicPlayerService::class.java).create().get()
        MusicPlayerEvents.subscribe(app, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                state = MusicPlayerEvents.getPlayerState(intent)
            }
        })
    }

    /** Hands the started-service intents to the service, then runs the main looper. */
    private fun run() {
        val shadowApp = shadowOf(app)
        while (true) {
            val intent = shadowApp.nextStartedService ?: break
            service.onStartCommand(intent, 0, 0)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun assertState(expected: StreamState, title: String) {
        assertEquals(expected, state!!.state)
        assertEquals(title, state!!.track!!.title)
        assertEquals("radio/1", state!!.dataId)
    }

    @Test
    fun playNextPreviousPauseAndResume() {
        MusicPlayerCommands.play(app, tracks, "radio/1", -1)
        run()
        assertState(StreamState.Playing, "One")

        MusicPlayerCommands.next(app, tracks, "radio/1")
        run()
        assertState(StreamState.Playing, "Two")

        MusicPlayerCommands.prev(app, tracks, "radio/1")
        run()
        assertState(StreamState.Playing, "One")

        MusicPlayerCommands.pause(app)
        run()
        assertState(StreamState.Paused, "One")

        MusicPlayerCommands.play(app, tracks, "radio/1", -1)
        run()
        assertState(StreamState.Playing, "One")

        MusicPlayerCommands.play(app, tracks, "radio/1", 2)
        run()
        assertState(StreamState.Playing, "Three")
    }

    @Test
    fun aFinishedPreviewGoesOnToTheNextTrack() {
        MusicPlayerCommands.play(app, tracks, "radio/1", 0)
        run()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertState(StreamState.Playing, "Two")
        assertEquals(true, state!!.currentPosition < 30)
    }

    @Test
    fun anotherListsDataDoesNotReplaceThePlayingOne() {
        MusicPlayerCommands.play(app, tracks, "radio/1", 0)
        MusicPlayerCommands.updateData(app, arrayOf(track("Other")), "artist-radio/X")
        MusicPlayerCommands.broadcastState(app)
        run()
        assertState(StreamState.Playing, "One")
    }
}
