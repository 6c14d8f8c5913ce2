/*
 * Shows a CursorCollection of MusicPlaylist as a vertical RecyclerView with a slide-in item
 * animation. setCollection builds a BindableRecycleViewAdapter that binds each item to the
 * list-item layout and reports clicks back to this view. A click reads the playlist at that
 * position and asks the app to open its "playlists/<id>" URI. The view keeps the collection but
 * never closes it; getCollection exposes it so the owner can close it.
 */
package com.briterio.musicplayer.view.radio

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.CursorCollection
import com.briterio.base.CoreApp
import com.briterio.base.model.model.MusicPlaylist
import com.briterio.musicplayer.R
import jp.wasabeef.recyclerview.animators.SlideInDownAnimator

/**
 * A view to display a list of playlists
 */
class PlaylistListView : RecyclerView,
    BindableRecycleViewAdapter.ItemClickListener {
    private var mCollection: CursorCollection<MusicPlaylist>? = null

    private var mAdapter: BindableRecycleViewAdapter<MusicPlaylist>? = null
    private var mLayoutManager: LinearLayoutManager? = null

    /**
     * Both constructors route to init, so code and XML inflation get the same layout manager and
     * animator.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Init a vertical layout manager
        mLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        layoutManager = mLayoutManager

        // Attach an animator
        itemAnimator = SlideInDownAnimator()
    }

    /**
     * Sets the collection of playlists to display
     */
    fun setCollection(collection: CursorCollection<MusicPlaylist>) {
        // Each call replaces the adapter, and any previous collection is not closed here.
        mCollection = collection
        val adapter: BindableRecycleViewAdapter<MusicPlaylist> =
            BindableRecycleViewAdapter(context, R.layout.music_radio_playlist_li_item, collection)
        adapter.setItemClickListener(this)
        setAdapter(adapter)
        mAdapter = adapter
    }

    fun getCollection(): CursorCollection<MusicPlaylist>? {
        return mCollection
    }

    /**
     * The clicked object is ignored; the item is read again from the collection at the given
     * position, and a null item opens nothing.
     */
    override fun onItemClicked(obj: Any, position: Int) {
        val app = CoreApp.from(context)
        // Clicks before setCollection do nothing.
        val data = mCollection ?: return
        val entity = data.getItem(position)
        if (entity != null) {
            // For a playlist with id "42", the path becomes "playlists/42".
            app.open(
                context,
                app.getUriBuilder().setPath("playlists/" + entity.id).build(),
                null
            )
        }
    }
}
