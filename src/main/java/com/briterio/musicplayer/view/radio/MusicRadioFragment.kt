/*
 * Shows the music player screen for one playlist, or for the featured playlist when no playlist id
 * argument is given. The view comes from the app's widget registry, and onViewCreated wires the
 * player and playlist views to the shared MusicRadioPresenter. On every resume a
 * FeedMusicPlayerServicePresenter is created or reused, pointed at playlistId and given the player
 * view; on pause it is detached and stopped. Track lists passed to setData are cached in mData, so
 * data that arrives before the view exists is applied once the playlist view is found.
 * onViewCreated must run before onResume, because startUpPresenter dereferences mPlaylist with !!.
 */
package com.briterio.musicplayer.view.radio

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.model.model.MusicTrack
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.musicplayer.MusicPlayerFactory
import com.briterio.musicplayer.MusicPlayerFactoryInterface
import com.briterio.musicplayer.R
import com.briterio.musicplayer.model.MusicRadioPresenter
import com.briterio.musicplayer.player.presenters.FeedMusicPlayerServicePresenter
import com.briterio.musicplayer.view.BasePlayerView
import com.briterio.playlist.model.provider.PlaylistDataProvider
import dev.chrisbanes.insetter.doOnApplyWindowInsets

class MusicRadioFragment : CoreFragment() {
    /**
     * Null when the fragment was built by createForFeaturedPlaylist, which sets no arguments.
     */
    private var playlistId: String? = null

    private var mPlaylist: PlaylistView? = null
    private var mView: BasePlayerView? = null

    private var mFeedPlayerPresenter: FeedMusicPlayerServicePresenter? = null

    /**
     * Last array given to setData, kept so it can be replayed into a playlist view created later.
     */
    private var mData: Array<MusicTrack>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restore state from params
        val args = arguments
        if (args != null) {
            playlistId = args.getString(KEY_PLAYLIST_ID)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is not a resource of this fragment; the returned widget must contain the
        // container, player, toolbar, playlist and txt_toolbar_title ids looked up later.
        val app = CoreApp.from(requireContext())
        return app.getWidget(
            requireContext(),
            "com.briterio.musicplayer",
            "radiowidget",
            null,
            null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Container
        val container = view.findViewById<ViewGroup>(R.id.container)

        // Player view
        val playerView = view.findViewById<BasePlayerView>(R.id.player)!!

        // Update the padding to respect the status bar
        view.doOnApplyWindowInsets { _, insets, _ ->
            val tabs = view.findViewById<ViewGroup>(R.id.toolbar)
            tabs.fitsSystemWindows = false
            tabs.setPadding(
                tabs.paddingLeft,
                insets.systemWindowInsetTop,
                tabs.paddingRight,
                tabs.paddingBottom
            )
        }
        // Forces an insets dispatch so the callback above runs even if insets were already applied
        // before it was attached.
        view.requestApplyInsets()

        // Set track listener
        playerView.setTrackListener(mPresenter)
        mView = playerView

        // Set a listener for the playlist
        mPlaylist = view.findViewById(R.id.playlist)
        mPlaylist?.setEventsListener(mPresenter)

        // Replays tracks that setData received before the playlist view existed.
        if (mData != null) {
            mPlaylist?.setData(mData!!)
        }
    }

    override fun onStart() {
        super.onStart()

        // Only a specific playlist is tracked; the featured screen, or an id the provider cannot
        // find, sends no event.
        if (playlistId != null) {
            val ds = DataProviders.from(requireContext()).get(
                PlaylistDataProvider::class.java
            )
            val playlist = ds.searchPlaylistById(playlistId!!)
            if (playlist != null) {
                analytics.trackPlaylistDetailView(playlist.title ?: "", playlist.id)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The feed presenter is configured before the title is read from it and before the shared
        // presenter is attached.
        startUpPresenter()

        // Set the title of the page
        updateToolbarTitle()

        mPresenter.attachView(this)
    }

    override fun onPause() {
        // Reverses onResume: the shared presenter is detached first, then the feed presenter is
        // stopped.
        mPresenter.attachView(null)
        shutdownPresenter()
        super.onPause()
    }

    /**
     * Null is accepted and both stored and forwarded.
     */
    fun setData(data: Array<MusicTrack>?) {
        mData = data
        mPlaylist?.setData(data)
    }

    /**
     * Updates both the player presenter and the list highlight, while setSelectedTrack below only
     * touches the list; both throw unless onViewCreated and onResume have already run.
     */
    fun selectTrack(track: MusicTrack) {
        mFeedPlayerPresenter!!.setSelectedTrack(track)
        mPlaylist!!.setSelectedTrack(track)
    }

    fun setSelectedTrack(track: MusicTrack) {
        mPlaylist!!.setSelectedTrack(track)
    }

    private fun startUpPresenter() {
        // Instantiate the presenter if required
        if (mFeedPlayerPresenter == null) {
            // The instance survives pause and resume; onCreate runs on every resume and pairs with
            // onStop in shutdownPresenter.
            mFeedPlayerPresenter = FeedMusicPlayerServicePresenter()
        }

        // Initialise
        mFeedPlayerPresenter!!.onCreate(requireContext())

        // If we already have a playlist and it's another one, reset the playlist
        if (mFeedPlayerPresenter!!.playlistId !== playlistId) {
            mFeedPlayerPresenter!!.setPlaylistId(playlistId)
            mPlaylist!!.clearSelection()
        }

        // Set the listener
        mFeedPlayerPresenter!!.setDataUpdatedListener(mPresenter)

        // Set the view
        mFeedPlayerPresenter!!.onTakeView(mView)
    }


    private fun shutdownPresenter() {
        // The presenter is stopped but kept, so the next resume reuses it.
        if (mFeedPlayerPresenter != null) {
            mFeedPlayerPresenter!!.onStop()
        }
    }

    /**
     * The title is taken in order from the presenter's current playlist (only when playlistId is
     * set), then the module factory, then the "nav_title" argument.
     */
    private fun updateToolbarTitle() {
        // Get the playlist title
        var title: String? = null
        if (playlistId != null && mFeedPlayerPresenter != null) {
            val playlist = mFeedPlayerPresenter!!.currentPlaylist
            if (playlist != null) {
                title = playlist.title
            }
        }

        // Get the feature instance for the music player
        val module = CoreApp.from(
            requireContext()
        )
        // Null when the app has no such feature registered for the module, which leaves only the
        // argument fallback.
        val factory: MusicPlayerFactoryInterface? =
            module.getModuleFeature("com.briterio.musicplayer", MusicPlayerFactory::class.java)

        // Set the title
        if (title == null && factory != null) {
            title = factory.getTitle(requireContext())
        }

        // Set the title to the toolbar
        val view = view
        // No view exists outside the view lifecycle, and then the title is skipped.
        if (view != null) {
            val txtTitle = view.findViewById<TextView>(R.id.txt_toolbar_title)
            txtTitle?.text = if (title != null) title else arguments?.getString("nav_title")
        }
    }

    companion object {
        private const val KEY_PLAYLIST_ID = "playlist_id"

        /**
         * Lives in the companion, so one presenter is shared by every instance of this fragment;
         * each instance attaches itself on resume and clears it on pause.
         */
        private val mPresenter = MusicRadioPresenter()

        /**
         * Creates a new music player fragment
         */
        fun createForFeaturedPlaylist(context: Context): MusicRadioFragment {
            // No arguments are set, so playlistId stays null and the featured path is used.
            return MusicRadioFragment()
        }

        /**
         * The id is stored under KEY_PLAYLIST_ID and read back in onCreate.
         */
        fun createForPlaylist(playlistId: String): MusicRadioFragment {
            return MusicRadioFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_PLAYLIST_ID, playlistId)
                }
            }
        }
    }
}
