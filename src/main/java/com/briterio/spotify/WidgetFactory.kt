/*
 * Builds a view, or shows a dialog, chosen by the widget name. The names "musicpopup" and
 * "musicmoredialog" display UI directly and return null. The other known names inflate a layout
 * and return it, and unknown or null names return null. Setup in init is empty.
 */
package com.briterio.spotify

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog

import com.briterio.base.CoreApp
import com.briterio.base.WidgetFactory as IWidgetFactory
import com.briterio.musicplayer.view.ArtistWidgetView
import com.briterio.sponsors.R
import com.briterio.spotify.view.SpotifyPopupMenu
import com.briterio.spotify.view.SpotifyRecommendationDetailView

class WidgetFactory : IWidgetFactory {

    override fun build(context: Context, widget: String?, parentView: ViewGroup?, params: Bundle?): View? {
        val inflater = LayoutInflater.from(context)

        // Inflated views use parentView only for their layout params and are not attached, so the
        // caller must add them.
        when (widget) {
            "musicpopup" -> {
                // Shown at once. OK opens the settings path built by CoreApp's URI builder, and
                // cancel only dismisses the dialog.
                AlertDialog.Builder(context, R.style.AppDialog)
                    .setTitle(R.string.authenticate_spotify_alert_notify_title)
                    .setMessage(R.string.authenticate_spotify_alert_notify_body)
                    .setPositiveButton(R.string.general_alert_btn_ok) { di, i ->
                        CoreApp.from(context).open(context, CoreApp.from(context).uriBuilder.setPath("settings").build())
                    }
                    .setNegativeButton(R.string.authenticate_spotify_alert_notify_btn_cancel, null)
                    .show()

                return null
            }
            "musicmoredialog" -> {
                // If params or parentView is null, no menu appears, but null is returned in either
                // case.
                if (params != null && parentView != null) {
                    // Anchors to the more button when parentView contains one, and otherwise to
                    // parentView itself.
                    val v = parentView.findViewById<View>(R.id.btn_more) ?: parentView
                    val dialog = SpotifyPopupMenu(context, v)
                    dialog.artistId = params.getString("artistId", null)
                    dialog.artistName = params.getString("artistName", null)
                    dialog.trackId = params.getString("trackId", null)
                    dialog.trackName = params.getString("trackName", null)
                    // Falls back to the menu's own SAVE value when the bundle has no
                    // createPlaylist entry.
                    dialog.createPlaylist = params.getInt("createPlaylist", dialog.SAVE)
                    dialog.trackingClass = params.getString("trackingClass", null)
                    dialog.show()
                }
                return null
            }
            "favorites" -> return inflater.inflate(R.layout.spotify_view_favoriteswidget, parentView, false)
            "feedwidget" -> return inflater.inflate(R.layout.spotify_view_feedwidget, parentView, false)
            "artistrecommendationwidget" -> {
                // The cast throws if the layout root is another type. The artist name is null when
                // params is null.
                val v = inflater.inflate(R.layout.spotify_view_artistrecommendation_widget, parentView, false) as SpotifyRecommendationDetailView
                v.setSuggestionArtistName(params?.getString("artistName", null))
                return v
            }
            "artistwidget" -> {
                val view = inflater.inflate(R.layout.spotify_view_artistwidget, parentView, false) as ArtistWidgetView

                // Params are passed on as given, null included.
                view.setParams(params)

                return view
            }
            "featuretoggle" -> return inflater.inflate(R.layout.spotify_btn_featuretoggle, parentView, false)

            else -> return null
        }
    }

    /**
     * Nothing to set up, because build keeps no state between calls.
     */
    override fun init(context: Context) { }
}
