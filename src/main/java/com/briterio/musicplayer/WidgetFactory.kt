package com.briterio.musicplayer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.briterio.base.WidgetFactory as IWidgetFactory
import com.briterio.musicplayer.view.ArtistWidgetView

/**
 * Widgets of the music player: the radio screen ("radiowidget") and the player of one artist's
 * tracks ("artistwidget", also used by recommendation cards as "artistrecommendationwidget").
 * A widget built for a parent is added to it, since those callers only pass the container.
 */
class WidgetFactory : IWidgetFactory {

    override fun build(context: Context, widget: String?, parentView: ViewGroup?, params: Bundle?): View? {
        val inflater = LayoutInflater.from(context)

        val view = when (widget) {
            IWidgetFactory.RADIO_MUSIC_WIDGET -> inflater.inflate(R.layout.music_radio_widget, parentView, false)
            IWidgetFactory.ARTIST_MUSIC_WIDGET, IWidgetFactory.ARTIST_RECOMMENDATION_WIDGET -> {
                ArtistWidgetView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setParams(params)
                }
            }
            else -> null
        }

        if (view != null && parentView != null) parentView.addView(view)

        return view
    }

    override fun init(context: Context) {}
}
