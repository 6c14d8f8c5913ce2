package com.briterio.base.tabs.more

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.collections.adapter.MergeRecyclerAdapter
import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.collections.observable.ArrayListObservable
import co.selrania.android.ui.util.afterLayout
import co.selrania.android.ui.util.onClick
import co.selrania.android.ui.widget.NoveTextView
import com.briterio.base.R
import com.briterio.base.analytics.analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.TabbarItem
import com.briterio.base.view.CoreFragment
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.edition.model.provider.EditionDataProvider
import com.squareup.picasso.Picasso
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState
import kotlin.math.roundToInt

class MoreFragment : CoreFragment(R.layout.main_fragment_menu) {
    private val editionDataProvider: EditionDataProvider by lazy {
        DataProviders.from(this).get(EditionDataProvider::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<NoveTextView>(R.id.txt_toolbar_title).setText(R.string.more_title)

        // Get the current edition.
        val edition = editionDataProvider.edition

        // Get the menu items from the edition; the first four belong to the tab bar.
        val menuItems = edition?.enabled_menu_items?.let {
            // Conversion drops skipped items and the kept ones are sorted by order before the
            // split, as the tab bar's are, so the first four belong to the tab bar. Only the rest
            // are shown. With four or fewer kept items, this yields null.
            it
                .mapNotNull { item -> TabbarItem.fromEditionMenuItem(view.context, item) }
                .sortedBy { tabbarItem -> tabbarItem.order }
                .let { tabbarItems ->
                    if (tabbarItems.size > 4) {
                        tabbarItems
                            .subList(4, tabbarItems.size)
                    } else {
                        null
                    }
                }
        }

        // There is no edition or nothing beyond the tab bar. The screen closes before any views
        // are set up.
        if (edition == null || menuItems == null) {
            // Hmm, something went wrong and we can't open the menu screen
            activity?.onBackPressed()
            return
        }

        val recyclerView: RecyclerView = view.findViewById(R.id.recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(view.context)

        val menuAdapter = BindableRecycleViewAdapter<TabbarItem>(
            view.context, R.layout.main_listitem_more, ArrayListObservable(menuItems)
        )

        // Check if the edition has a More menu header set.
        if (edition.more_header_image?.isNotEmpty() == true) {
            val headerView: View = LayoutInflater.from(view.context)
                .inflate(R.layout.main_view_more_header, recyclerView, false)

            // The same pixel width selects the image size and sets the header height. For example,
            // 1080 px wide gives a 432 px tall header.
            val widthPx = ScreenUtils.getWidthPx(view.context)
            val imageUrl = edition.more_header_image!!.getUrl(widthPx)

            // We make the height of the image 40% of the screen width.
            val height = widthPx * 0.4f

            // After layout, give the header its final height.
            recyclerView.afterLayout {
                val params = headerView.layoutParams
                params.height = height.roundToInt()
                headerView.layoutParams = params
            }

            // Load the image.
            Picasso.with(view.context)
                .load(imageUrl)
                .into(headerView.findViewById<ImageView>(R.id.img_header))

            // Set the click listener.
            headerView.onClick { onHeaderClicked(it.context, edition.more_header_link) }

            // Concat the header view with the menu adapter items.
            val adapter = MergeRecyclerAdapter()
            // The header is added before the adapter, so it stays above the menu rows.
            adapter.addView(headerView)
            adapter.addAdapter(menuAdapter)

            // Assign the adapter.
            recyclerView.adapter = adapter
        } else {
            // Assign the menu adapter.
            recyclerView.adapter = menuAdapter
        }

        // Insets are applied only from this API level; below it the toolbar and list keep their
        // layout padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Insetter.setOnApplyInsetsListener(view, object : OnApplyInsetsListener {
                override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
                    // Adjust the view so that the status bar wont overlap the view.
                    val toolbar = requireView().findViewById<View>(R.id.toolbar)
                    // Padding is set, not added, so repeated inset dispatches do not accumulate.
                    toolbar.updatePadding(top = insets.systemWindowInsetTop)
                    // Adjust the view so that the navigation bars wont overlap the view.
                    val recyclerView = requireView().findViewById<View>(R.id.recyclerview)
                    recyclerView.updatePadding(bottom = insets.systemWindowInsetBottom)
                }
            })
        }
    }

    /**
     * Handles a click on the More header item (if there is one).
     */
    private fun onHeaderClicked(context: Context, headerLink: ItemLink?) {
        if (headerLink != null) {
            // The action runs before the click is tracked.
            headerLink.executeAction(context)

            val linkType =
                when (headerLink.actionType) {
                    // A link with no action type is tracked the same way as a missing link.
                    null -> BriterioAnalytics.MenuMoreHeaderSelectedLinkType.NONE
                    ItemLink.ActionType.Link -> BriterioAnalytics.MenuMoreHeaderSelectedLinkType.LINK
                    ItemLink.ActionType.BrowserLink -> BriterioAnalytics.MenuMoreHeaderSelectedLinkType.BROWSER_LINK
                    ItemLink.ActionType.ExternalApp -> BriterioAnalytics.MenuMoreHeaderSelectedLinkType.EXTERNAL_APP
                    ItemLink.ActionType.InternalLink -> BriterioAnalytics.MenuMoreHeaderSelectedLinkType.INTERNAL_LINK
                }
            // The label is the first non-null of url, app url, app id and fallback url. It is
            // empty when all are null.
            analytics.trackMenuMoreHeaderSelected(
                linkType,
                headerLink.url ?: headerLink.android_app_url ?: headerLink.android_app_id
                ?: headerLink.android_app_fallback_url ?: "",
            )
        } else {
            analytics.trackMenuMoreHeaderSelected(
                BriterioAnalytics.MenuMoreHeaderSelectedLinkType.NONE, ""
            )
        }
    }

    override fun onStart() {
        super.onStart()

        // Tracked on every start, so returning to this screen counts again.
        analytics.trackMenuMoreView()
    }
}
