package com.briterio.musicplayer.model

import com.briterio.base.model.model.MusicTrack
import com.briterio.musicplayer.player.presenters.BaseMusicPlayerServicePresenter
import com.briterio.musicplayer.streaming.view.MusicStreamFragment
import com.briterio.musicplayer.view.BasePlayerView

/**
 * Listener of the stream screen. The stream has a single track that the player view shows
 * itself, so this only keeps the screen and the last data for it.
 */
class MusicStreamPresenter : BaseMusicPlayerServicePresenter.DataUpdatedListener,
    BasePlayerView.TrackListener {

    private var view: MusicStreamFragment? = null
    private var data: Array<MusicTrack>? = null

    fun attachView(view: MusicStreamFragment?) {
        this.view = view
    }

    override fun onDataUpdated(data: Array<MusicTrack>?) {
        this.data = data
    }

    override fun onTrackChanged(track: MusicTrack) {
    }
}
