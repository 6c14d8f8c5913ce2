/*
 * Shows a streaming player for one playlist whose id comes from the fragment arguments.
 * createForPlaylist stores the id, and onCreate reads it back. Each onResume creates the service
 * presenter if needed and restarts it with the context, the playlist id and the player view, with
 * mPresenter as its data listener. It then sets the toolbar title and attaches the fragment to
 * mPresenter. onPause undoes these steps in reverse order. The toolbar's top padding follows the
 * window's top inset.
 */
package com.briterio.musicplayer.streaming.view

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.updatePadding

import com.briterio.base.CoreApp
import com.briterio.base.view.CoreFragment
import com.briterio.musicplayer.MusicPlayerStreamFactory
import com.briterio.musicplayer.R
import com.briterio.musicplayer.model.MusicStreamPresenter
import com.briterio.musicplayer.streaming.presenters.MusicStreamPlayerServicePresenter
import com.briterio.musicplayer.view.BasePlayerView

import dev.chrisbanes.insetter.doOnApplyWindowInsets

class MusicStreamFragment : CoreFragment(R.layout.music_radio_streaming_activity) {

    private var mView: BasePlayerView? = null
    private val mPresenter = MusicStreamPresenter()
    /**
     * Set only from the arguments in onCreate, so it is null unless the fragment was built with
     * createForPlaylist.
     */
    private var playlistId: String? = null

    //the helper presenter to implement the playlist state
    private var streamPlayerServicePresenter: MusicStreamPlayerServicePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playlistId = arguments?.getString(KEY_PLAYLIST_ID)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mView = view.findViewById(R.id.player)
        mView!!.setTrackListener(mPresenter)

        view.doOnApplyWindowInsets { _, insets, _ ->
            view.findViewById<ViewGroup>(R.id.toolbar).apply {
                //Disable the old android behavior where the child views are shifted in the content
                fitsSystemWindows = false
                // The top system-window inset becomes the toolbar's top padding, so its contents
                // sit below the status bar.
                val statusBarInsets = insets.systemWindowInsetTop
                updatePadding(top = statusBarInsets)
            }
        }
        // Requests a new inset dispatch so the listener above runs for this view.
        view.requestApplyInsets()

    }

    override fun onResume() {
        super.onResume()
        startUpPresenter()
        // Runs after startUpPresenter so the service presenter exists and its currentPlaylist can
        // supply the title.
        updateToolbarTitle(context!!)
        mPresenter.attachView(this)
    }

    override fun onPause() {
        mPresenter.attachView(null)
        shutdownPresenter()
        super.onPause()
    }

    private fun startUpPresenter() {
        // Created once and kept across pause and resume, but it is set up again on every resume.
        if (streamPlayerServicePresenter == null)
            streamPlayerServicePresenter = MusicStreamPlayerServicePresenter()

        val presenter = streamPlayerServicePresenter!!
        presenter.setDataUpdatedListener(mPresenter)
        presenter.onCreate(context!!)
        // The !! throws if no playlist id was passed in the arguments.
        presenter.setPlaylistId(playlistId!!)
        presenter.onTakeView(mView)
    }

    private fun shutdownPresenter() {
        streamPlayerServicePresenter?.onStop()
    }

    private fun updateToolbarTitle(context: Context) {

        val playlist = when {
            playlistId == null -> null
            streamPlayerServicePresenter == null -> null
            else -> streamPlayerServicePresenter!!.currentPlaylist
        }

        // The module feature may be absent, so every use of it below is a null-safe call.
        val MusicStreamFactory = CoreApp.from(context).getModuleFeature("com.briterio.musicplayer", MusicPlayerStreamFactory::class.java)
        // Title order: the current playlist's title, then the factory's title, then the
        // "nav_title" argument, then the application name.
        val title = playlist?.title ?:
                    MusicStreamFactory?.getTitle(context)

        view?.findViewById<TextView>(R.id.txt_toolbar_title)?.let {
            //do not call getTitle if we already a title from the presenter above
            it.text = title ?: arguments?.getString("nav_title") ?: getString(R.string.applicationName)
        }
    }

    companion object {

        private const val KEY_PLAYLIST_ID = "playlist_id"

        fun createForPlaylist(playlistId: String): MusicStreamFragment {
            val result = MusicStreamFragment()
            result.arguments = Bundle().apply {
                putString(KEY_PLAYLIST_ID, playlistId)
            }
            return result
        }
    }

}
