/*
 * Hosts one BasePlayerView and ties an ArtistMusicPlayerServicePresenter to the window. setParams
 * builds the presenter, and attaching starts it with onCreate and then onTakeView. Detaching, or
 * another setParams call, stops it.
 */
package com.briterio.musicplayer.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

import com.briterio.musicplayer.player.presenters.ArtistMusicPlayerServicePresenter

/**
 * Player for one artist's tracks, as on the artist screen. Params: "artistId", "artistName" and
 * "autoplay". The presenter runs while the view is attached.
 */
class ArtistWidgetView : FrameLayout {

    private val player = BasePlayerView(context)
    private var presenter: ArtistMusicPlayerServicePresenter? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        addView(player)
    }

    fun setParams(params: Bundle?) {
        // Without an artistId the call is ignored and the current presenter keeps running.
        val artistId = params?.getString("artistId") ?: return

        stopPresenter()
        presenter = ArtistMusicPlayerServicePresenter(
            artistId,
            params.getString("artistName"),
            params.getBoolean("autoplay", false)
        )
        // If the view is not attached yet, onAttachedToWindow starts the presenter instead.
        if (isAttachedToWindow) startPresenter()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startPresenter()
    }

    override fun onDetachedFromWindow() {
        // Runs before super because stopPresenter acts only while isAttachedToWindow is true.
        stopPresenter()
        super.onDetachedFromWindow()
    }

    private fun startPresenter() {
        val presenter = presenter ?: return
        presenter.onCreate(context)
        presenter.onTakeView(player)
    }

    private fun stopPresenter() {
        if (isAttachedToWindow) presenter?.onStop()
    }
}
