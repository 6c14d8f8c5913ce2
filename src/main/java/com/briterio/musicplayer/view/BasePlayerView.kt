/*
 * A presenter drives the view through MusicPlayerControls and gets user actions back through the
 * EventsListener set on it. bind tells the TrackListener about each track shown. Play, previous,
 * next and the scrubber release are forwarded to the EventsListener. The more button opens another
 * module's dialog built from the bound track. The play button chooses its action from the last
 * showPlaying value.
 */
package com.briterio.musicplayer.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import com.briterio.base.CoreApp
import com.briterio.base.WidgetFactory
import com.briterio.base.model.model.MusicTrack
import com.briterio.musicplayer.R

/**
 * Player controls: play/pause, previous, next, a scrubber, the duration and the current track.
 * Subclasses give their own layout through getPlayerLayout; views missing from it are skipped.
 */
open class BasePlayerView : FrameLayout, MusicPlayerControls {

    /**
     * Told about every track the player shows.
     */
    interface TrackListener {
        fun onTrackChanged(track: MusicTrack)
    }

    /**
     * Null when the layout has no view with the matching id; every use goes through a safe call.
     */
    protected var scrubber: SeekBar? = null
    protected var txtDuration: TextView? = null
    protected var txtTitle: TextView? = null
    protected var txtArtist: TextView? = null
    protected var btnPlay: View? = null

    private var eventsListener: MusicPlayerControls.EventsListener? = null
    private var trackListener: TrackListener? = null
    private var isPlaying = false
    private var isSeeking = false
    private var currentTrack: MusicTrack? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    /**
     * init runs from the constructors, so an override of getPlayerLayout runs before the
     * subclass's own properties are initialized and must not depend on them.
     */
    private fun init() {
        val layout = getPlayerLayout()
        addView(layout)

        scrubber = layout.findViewById(R.id.scrubber)
        txtDuration = layout.findViewById(R.id.txtDuration)
        txtTitle = layout.findViewById(R.id.txtTrackTitle)
        txtArtist = layout.findViewById(R.id.txtTrackArtist)
        btnPlay = layout.findViewById(R.id.btnPlay)

        btnPlay?.setOnClickListener {
            if (isPlaying) eventsListener?.onPause() else eventsListener?.onPlay()
        }
        layout.findViewById<View>(R.id.btnPrev)?.setOnClickListener { eventsListener?.onPrev() }
        layout.findViewById<View>(R.id.btnNext)?.setOnClickListener { eventsListener?.onNext() }
        layout.findViewById<View>(R.id.btn_more)?.setOnClickListener { showMoreMenu() }

        scrubber?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Progress moves during a drag are not sent. One seek goes out when the finger lifts,
            // in the scrubber's units, which setDuration makes milliseconds.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isSeeking = false
                eventsListener?.seekTo(seekBar.progress)
            }
        })
    }

    open fun getPlayerLayout(): View {
        // Inflated with attachToRoot false, so init adds it as a child itself.
        return LayoutInflater.from(context).inflate(R.layout.music_player_view, this, false)
    }

    open fun getAnalyticsCategory(): String = "music player"

    /**
     * The more menu of the streaming service's module (Spotify, else Deezer): open or add the
     * current track, open its artist, and create or refresh the festival playlist.
     */
    private fun showMoreMenu() {
        val app = CoreApp.from(context)
        // The first listed module the app has wins; with none, the button does nothing. With no
        // bound track, every track extra is null.
        val module = listOf("com.briterio.spotify", "com.briterio.deezer").firstOrNull { app.hasModule(it) } ?: return
        val track = currentTrack
        app.getWidget(context, module, WidgetFactory.MUSIC_MORE_DIALOG, this, Bundle().apply {
            putString("trackId", track?.track_uri)
            putString("trackName", track?.title)
            putString("artistId", track?.artist_spotify_id)
            putString("artistName", track?.artist_name)
            putInt("createPlaylist", 1)
            putString("trackingClass", getAnalyticsCategory())
        })
    }

    fun setTrackListener(listener: TrackListener?) {
        trackListener = listener
    }

    override fun setEventsListener(listener: MusicPlayerControls.EventsListener?) {
        eventsListener = listener
    }

    override fun bind(track: MusicTrack) {
        currentTrack = track
        txtTitle?.text = track.title ?: ""
        txtArtist?.text = track.artist_name ?: ""
        // The listener runs after the texts are set, on every bind, even when the same track is
        // bound again.
        trackListener?.onTrackChanged(track)
    }

    override fun showPlaying(isPlaying: Boolean) {
        this.isPlaying = isPlaying
        btnPlay?.isSelected = isPlaying
        // The content description names the action the button would perform next.
        btnPlay?.contentDescription = context.getString(
            if (isPlaying) R.string.audioplayer_btn_pause else R.string.audioplayer_btn_play
        )
    }

    override fun setDuration(duration: Int) {
        scrubber?.max = duration
        val seconds = duration / 1000
        // Example: 215000 ms gives 215 s, shown as "3:35". The scrubber max stays in milliseconds,
        // so progress and seek share that unit.
        txtDuration?.text = String.format("%d:%02d", seconds / 60, seconds % 60)
    }

    override fun setProgress(progress: Int) {
        // The user's drag wins over progress updates.
        if (!isSeeking) scrubber?.progress = progress
    }
}
