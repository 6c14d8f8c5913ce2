/*
 * Shows one album's items, either as a list or as a three-column grid chosen by the album's layout
 * type, and opens the item that is tapped. onViewCreated loads the album by its id argument, then
 * builds the adapter from the album's items. The model it stores is shared by the adapter's row
 * setup, analytics and the click handler, which indexes the same items list by adapter position.
 * Video items with a URL open in the web view activity, and all other items open their image in
 * the image viewer. System insets become toolbar top padding and extra list bottom padding.
 */
package com.briterio.albums.presentation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.ArrayListObservable
import co.selrania.android.ui.widget.NoveTextView
import co.selrania.android.ui.widget.SpaceItemDecoration

import com.briterio.albums.R
import com.briterio.albums.model.AlbumLayoutType
import com.briterio.albums.model.layoutType
import com.briterio.albums.model.entity.Album
import com.briterio.albums.model.entity.AlbumItem
import com.briterio.albums.model.provider.AlbumDataProvider
import com.briterio.albums.view.AlbumItemListItem
import com.briterio.base.analytics.analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.base.view.ImageViewActivity
import com.briterio.webview.view.WebviewActivity

import dev.chrisbanes.insetter.Insetter

class AlbumDetailFragment : CoreFragment(R.layout.albums_fragment_detail), BindableRecycleViewAdapter.ItemClickListener {

    companion object {

        const val ARG_ALBUM_ID = "albumId"
    }

    /**
     * Null until onViewCreated loads it, which is why onResume and onItemClicked use safe calls.
     */
    var model: Album? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val dataProvider = DataProviders.from(this).get(AlbumDataProvider::class.java)


        // A missing argument gives -1, and absent arguments give a null id.
        model = dataProvider.getAlbum(arguments?.getInt(ARG_ALBUM_ID, -1))
        // With no album, the screen backs out before any view setup.
        if (model == null) {

            activity?.onBackPressed()
            return
        }

        (requireView().findViewById(R.id.txt_toolbar_title) as NoveTextView).text = model!!.name

        // Grid gets 3 columns with 2dp spacing; every other layout type gets a single column with
        // 8dp spacing.
        when (model!!.layoutType) {
            AlbumLayoutType.Grid -> {
                requireView().findViewById<RecyclerView>(R.id.listview).layoutManager = GridLayoutManager(requireContext(), 3)
                requireView().findViewById<RecyclerView>(R.id.listview).addItemDecoration(SpaceItemDecoration(ScreenUtils.dp2px(requireContext(), 2f).toInt()))
            }
            else -> {
                requireView().findViewById<RecyclerView>(R.id.listview).layoutManager = LinearLayoutManager(requireContext())
                requireView().findViewById<RecyclerView>(R.id.listview).addItemDecoration(SpaceItemDecoration(ScreenUtils.dp2px(requireContext(), 8f).toInt()))
            }
        }

        // An album without items shows an empty list rather than failing.
        setCollection(when (model!!.items) {
            null -> listOf()
            else ->  model!!.items!!
        })

        // Turning this off leaves inset handling to the listener below, so the toolbar does not
        // apply insets a second time.
        requireView().findViewById<Toolbar>(R.id.toolbar)?.fitsSystemWindows = false
        // Captured once outside the listener, so repeated inset passes add to the original padding
        // instead of stacking.
        val listBottomPadding = requireView().findViewById<RecyclerView>(R.id.listview).paddingBottom
        Insetter.setOnApplyInsetsListener(view) { v, insets, initalState ->

            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
            if (toolbar != null) {

                // Only the toolbar's top padding is replaced with the top inset; its other sides
                // keep their values.
                val top = insets.systemWindowInsetTop
                toolbar.setPadding(toolbar.paddingLeft, top, toolbar.paddingRight, toolbar.paddingBottom)
            }

            val listView = requireView().findViewById<View>(R.id.listview)
            // The bottom inset is added on top of the list's initial bottom padding.
            val bottom = insets.systemWindowInsetBottom + listBottomPadding
            listView.setPadding(listView.paddingLeft, listView.paddingTop, listView.paddingRight, bottom)
        }
    }

    private fun setCollection(pCollection: List<AlbumItem>) {

        // Rows are bound from the same items list that onItemClicked indexes, so adapter positions
        // match model.items.
        val adapter = object : BindableRecycleViewAdapter<AlbumItem>(
                requireContext(),
                R.layout.albums_li_item_detail,
                ArrayListObservable(pCollection)
        ) {
            // Each new row is cast to AlbumItemListItem and given the album's layout type; the
            // cast throws if the row layout's root is another class.
            override fun onCreateView(viewType: Int, inflater: LayoutInflater, parent: ViewGroup): View =
                super.onCreateView(viewType, inflater, parent).also { (it as AlbumItemListItem).albumLayoutType = model!!.layoutType }
        }
        adapter.setItemClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.listview).adapter = adapter
    }

    override fun onResume() {
        super.onResume()

        // Missing name or id are sent as empty strings.
        analytics.trackAlbumDetailView(model?.name ?: "", model?.id ?: "")
    }

    override fun onItemClicked(view: Any, pPosition: Int) {

        // Returns without action when model or items is null.
        val item = model?.items?.get(pPosition) ?: return

        analytics.trackAlbumItemSelected(model?.name ?: "", model?.id ?: "", item.title
                ?: "", item.id ?: "", item.video?.type ?: item.type ?: "")
        // Only items typed "video" with a non-null video URL open the web view; a video without
        // one does nothing.
        if (item.type == "video") {

            val videoItem = item.video
            if (videoItem?.url != null) {

                val url = Uri.parse(videoItem.url)

                val intent = Intent(context, WebviewActivity::class.java)
                intent.data = url

                startActivity(intent)
            }
        } else {

            // Int.MAX_VALUE is passed to getUrl, and a null image set leaves the URL extra null.
            val url = item.getImageSet()?.getUrl(Int.MAX_VALUE)

            val intent = Intent(activity, ImageViewActivity::class.java)
            intent.putExtra("URL", url)
            activity?.startActivity(intent)
        }
    }
}
