/*
 * Keeps its own list and selection and rebinds every row on each change. Rows show title and
 * artist. A tap passes the row's track to the EventsListener without changing the selection.
 * Selection changes only through setSelectedTrack or clearSelection.
 */
package com.briterio.musicplayer.view.radio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.model.model.MusicTrack
import com.briterio.musicplayer.R

/**
 * The tracks of a playlist. A tap reports the track; the playing track is shown selected.
 */
class PlaylistView : RecyclerView {

    interface EventsListener {
        fun onTrackSelected(track: MusicTrack)
    }

    private var eventsListener: EventsListener? = null
    private var data: Array<MusicTrack> = arrayOf()
    private var selectedTrack: MusicTrack? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    private fun init(context: Context) {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = TrackAdapter()
    }

    fun setEventsListener(listener: EventsListener?) {
        eventsListener = listener
    }

    fun setData(data: Array<MusicTrack>?) {
        // A null list shows no rows instead of keeping the previous ones.
        this.data = data ?: arrayOf()
        adapter?.notifyDataSetChanged()
    }

    fun setSelectedTrack(track: MusicTrack) {
        // Compared with equals, so setting an equal track again skips a full rebind.
        if (track == selectedTrack) return
        selectedTrack = track
        adapter?.notifyDataSetChanged()
    }

    fun clearSelection() {
        selectedTrack = null
        adapter?.notifyDataSetChanged()
    }

    private class TrackHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Inner, so each bind reads the view's current data and selection.
     */
    private inner class TrackAdapter : RecyclerView.Adapter<TrackHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrackHolder {
            return TrackHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.music_radio_track_li_item, parent, false)
            )
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: TrackHolder, position: Int) {
            val track = data[position]
            holder.itemView.findViewById<TextView>(R.id.txtTrackTitle)?.text = track.title ?: ""
            holder.itemView.findViewById<TextView>(R.id.txtTrackArtist)?.text = track.artist_name ?: ""
            // Matched by equals, so an equal track from a reloaded list still shows as selected.
            holder.itemView.isSelected = track == selectedTrack
            // The track is captured at bind time but the listener is read at tap time, so a later
            // setEventsListener applies to rows already shown.
            holder.itemView.setOnClickListener { eventsListener?.onTrackSelected(track) }
        }
    }
}
