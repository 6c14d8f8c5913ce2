/*
 * A player view for streamed audio that inflates its own layout. It shows a live stream, reported
 * as a non-positive duration, as "LIVE" with the scrubber max set to 1.
 */
package com.briterio.musicplayer.streaming.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.briterio.musicplayer.R
import com.briterio.musicplayer.view.BasePlayerView

class StreamingPlayerView : BasePlayerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getPlayerLayout(): View {
        return LayoutInflater.from(context).inflate(R.layout.stream_view_layout, this, false)
    }

    override fun setDuration(duration: Int) {
        // A positive duration uses the base display. A duration of 0 or below, such as an unknown
        // length, is treated as live.
        if (duration > 0)
            super.setDuration(duration)
        else {
            scrubber?.max = 1
            txtDuration?.text = "LIVE"
        }
    }

    override fun getAnalyticsCategory(): String = "stream player"

}
