package com.briterio.spotify.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.briterio.spotify.R

/**
 * The line under a Spotify recommendation card that says which followed artist it came from;
 * hidden when there is no artist name.
 */
class SpotifyRecommendationDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val txtSuggestion = TextView(context)

    init {
        orientation = VERTICAL
        addView(txtSuggestion)
        visibility = GONE
    }

    fun setSuggestionArtistName(artistName: String?) {
        visibility = if (artistName.isNullOrEmpty()) GONE else VISIBLE
        txtSuggestion.text = if (artistName.isNullOrEmpty()) "" else
            context.getString(R.string.spotify_recommendation_suggestion).replace("{artist}", artistName)
    }
}
