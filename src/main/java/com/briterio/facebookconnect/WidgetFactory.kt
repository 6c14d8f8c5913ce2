package com.briterio.facebookconnect

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.briterio.base.WidgetFactory as IWidgetFactory
import com.briterio.facebookconnect.view.widget.FriendsWhoLikeThisLayout

/**
 * The friends who like an artist: a short row for a card's artist ("artistwidget") and a longer
 * list on the artist screen ("artistrecommendationwidget"). The callers do not add the widget
 * themselves, so it is added to parentView here.
 */
class WidgetFactory : IWidgetFactory {

    override fun build(context: Context, widget: String?, parentView: ViewGroup?, params: Bundle?): View? {
        val max = when (widget) {
            IWidgetFactory.ARTIST_MUSIC_WIDGET -> 3
            IWidgetFactory.ARTIST_RECOMMENDATION_WIDGET -> 10
            else -> return null
        }
        val artistId = params?.getString("artistId", null) ?: return null

        val view = FriendsWhoLikeThisLayout(context)
        view.presenter.setArtistId(artistId, max)
        parentView?.addView(view)
        return view
    }

    override fun init(context: Context) {}
}
