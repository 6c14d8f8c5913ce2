package com.briterio.musicplayer.model

import com.briterio.base.model.model.MusicTrack
import com.briterio.musicplayer.player.presenters.BaseMusicPlayerServicePresenter
import com.briterio.musicplayer.view.BasePlayerView
import com.briterio.musicplayer.view.radio.MusicRadioFragment
import com.briterio.musicplayer.view.radio.PlaylistView

/**
 * Links the radio screen's list and player: new data fills the list, a tapped track is played
 * and the track the player shows is selected in the list. The last data and track are kept, so a
 * screen attached later shows them too.
 */
class MusicRadioPresenter : BaseMusicPlayerServicePresenter.DataUpdatedListener,
    PlaylistView.EventsListener,
    BasePlayerView.TrackListener {

    private var view: MusicRadioFragment? = null
    private var data: Array<MusicTrack>? = null
    private var currentTrack: MusicTrack? = null

    fun attachView(view: MusicRadioFragment?) {
        this.view = view
        if (view != null) {
            data?.let { view.setData(it) }
            currentTrack?.let { view.setSelectedTrack(it) }
        }
    }

    override fun onDataUpdated(data: Array<MusicTrack>?) {
        this.data = data
        view?.setData(data)
    }

    override fun onTrackSelected(track: MusicTrack) {
        view?.selectTrack(track)
    }

    override fun onTrackChanged(track: MusicTrack) {
        currentTrack = track
        view?.setSelectedTrack(track)
    }
}
