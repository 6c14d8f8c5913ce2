/*
 * Hosts a player view that plays the app's featured playlist. The presenter is held in the
 * companion object, so all instances share it. It is replaced only when its type does not match
 * the featured playlist's streaming service. The presenter is started on attach and whenever the
 * widget becomes visible, and stopped on detach or when it is hidden. mView is set in
 * onFinishInflate, before these callbacks hand it to the presenter.
 */
package com.briterio.musicplayer.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import butterknife.ButterKnife

import com.briterio.base.model.provider.DataProviders
import com.briterio.musicplayer.R
import com.briterio.musicplayer.player.presenters.BaseMusicPlayerServicePresenter
import com.briterio.musicplayer.player.presenters.FeedMusicPlayerServicePresenter
import com.briterio.musicplayer.streaming.presenters.MusicStreamPlayerServicePresenter
import com.briterio.playlist.model.provider.PlaylistDataProvider

/**
 * Feed widget that plays the featured playlist.
 */
class FeedWidgetView : FrameLayout {

    private var mView: BasePlayerView? = null

    companion object {

        /**
         * Shared by every instance, and it outlives any single widget. The last widget to start
         * takes it over through onTakeView.
         */
        private var playerPresenter: BaseMusicPlayerServicePresenter? = null
    }

    /**
     * Looked up again on each access. It is null when the view has no context.
     */
    private val playlistDataProvider: PlaylistDataProvider?
        get() {
            val context = context
            return if (context == null) null else DataProviders.from(context).get(PlaylistDataProvider::class.java)
        }

    constructor(context: Context) : super(context) {

        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        init(context, attrs)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        mView = ButterKnife.findById(this, R.id.player)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        startUpPresenter()
    }

    private fun startUpPresenter() {
        // With no featured playlist, nothing is started.
        val feedPlaylistModel = playlistDataProvider?.featuredPlaylist ?: return
        val context = context ?: return

        // pick the presenter type that matches the featured playlist's streaming service
        if (feedPlaylistModel.streamingService == "stream" &&
            (playerPresenter == null || playerPresenter !is MusicStreamPlayerServicePresenter)) {
            // For "stream" with no presenter, or with a non-stream presenter, a stream presenter
            // replaces it.
            playerPresenter = MusicStreamPlayerServicePresenter()
        } else if (playerPresenter == null ||
            feedPlaylistModel.streamingService != "stream" && playerPresenter !is FeedMusicPlayerServicePresenter) {
            // Used when no presenter exists for a service other than "stream", or when the current
            // one is not a feed presenter. For example, a stream presenter left from an earlier
            // stream playlist is replaced. A presenter of the matching type passes both checks and
            // is reused.
            playerPresenter = FeedMusicPlayerServicePresenter()
        }
        val presenter = playerPresenter
        if (presenter != null) {
            presenter.onCreate(context)
            presenter.onTakeView(mView)
            presenter.notifyDataChanged()
            // A stream presenter gets the featured playlist's id, and a feed presenter gets null.
            if (presenter is MusicStreamPlayerServicePresenter)
                presenter.setPlaylistId(feedPlaylistModel.id)
            else if (presenter is FeedMusicPlayerServicePresenter)
                presenter.setPlaylistId(null)
        }
    }

    private fun shutdownPresenter(){
        playerPresenter?.onStop()
    }

    override fun onDetachedFromWindow() {
        shutdownPresenter()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // This fires for changes to this view or its ancestors, so start and stop can repeat many
        // times over the widget's life.
        if (visibility == View.VISIBLE)
            startUpPresenter()
        else
            shutdownPresenter()
    }

    private fun init(context: Context, attrs: AttributeSet?) {

    }
}
