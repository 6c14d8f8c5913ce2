/*
 * Shows albums in a two-column grid with slide-down item animation and spacing between items, and
 * opens an album when one is tapped. setCollection wraps the list in an observable collection and
 * a bindable adapter that inflates albums_li_item for each album. The view registers itself as the
 * adapter's click listener.
 */
package com.briterio.albums.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.ArrayListObservable
import co.selrania.android.ui.widget.SpaceItemDecoration
import com.briterio.albums.R
import com.briterio.albums.model.entity.Album
import com.briterio.base.CoreApp
import jp.wasabeef.recyclerview.animators.SlideInDownAnimator

class AlbumsListView : RecyclerView,
    BindableRecycleViewAdapter.ItemClickListener {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {

        layoutManager = GridLayoutManager(context, 2)

        val animator = SlideInDownAnimator()

        itemAnimator = animator

        // Converts the 8 dp spacing to whole pixels; for example, density 3 gives 24 px.
        addItemDecoration(SpaceItemDecoration(ScreenUtils.dp2px(context, 8f).toInt()))
    }

    fun setCollection(collection: List<Album>) {

        // Each call builds a new adapter, which replaces the previous one and its data.
        val adapter = BindableRecycleViewAdapter(context, R.layout.albums_li_item, ArrayListObservable<Album>(collection))
        adapter.setItemClickListener(this)

        this.adapter = adapter
    }

    override fun onItemClicked(obj: Any, position: Int) {
        // The cast requires albums_li_item to inflate an AlbumListItem. The path becomes
        // "albums/<id>", or "albums/null" if that item was never bound.
        val item = obj as AlbumListItem
        val app = CoreApp.from(context)
        app.open(context, app.uriBuilder.setPath("albums/${item.mModel?.id}").build())
    }
}
