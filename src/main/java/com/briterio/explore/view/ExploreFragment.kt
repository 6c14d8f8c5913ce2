/*
 * Shows point-of-interest categories as swipeable pages, with tabs under a toolbar. onViewCreated
 * sets the title, builds the toolbar menu and asks TutorialView to show the tutorial pages if
 * necessary. It then fills the pager from CategoryAdapter, which loads the non-empty categories
 * sorted by weight and reverses them for right-to-left layouts. Each page's CategoryView gets a
 * POI collection that is opened in instantiateItem and closed in destroyItem. The full-map menu
 * item opens the "dynamicmap" path only while the "com.briterio.fullmap" module is present.
 */
package com.briterio.explore.view

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import co.selrania.android.ui.util.setMargin
import co.selrania.android.ui.widget.NoveTextView
import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.BriterioTabLayout
import com.briterio.base.view.CoreFragment
import com.briterio.explore.R
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.tutorial.view.TutorialView
import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import java.util.ArrayList
import java.util.Collections

class ExploreFragment : CoreFragment(R.layout.explore_activity_list) {

    /**
     * Builds four title/body pairs from string resources on every read, so it needs the fragment
     * to be attached to a context.
     */
    val tutorialExplorePages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val pages = ArrayList<Pair<CharSequence, CharSequence>>()
            pages.add(Pair.create<CharSequence, CharSequence>(getString(R.string.pois_tutorial_title_1), getString(R.string.pois_tutorial_body_1)))
            pages.add(Pair.create<CharSequence, CharSequence>(getString(R.string.pois_tutorial_title_2), getString(R.string.pois_tutorial_body_2)))
            pages.add(Pair.create<CharSequence, CharSequence>(getString(R.string.pois_tutorial_title_3), getString(R.string.pois_tutorial_body_3)))
            pages.add(Pair.create<CharSequence, CharSequence>(getString(R.string.pois_tutorial_title_4), getString(R.string.pois_tutorial_body_4)))
            return pages.toTypedArray()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val txtTitle = view.findViewById<NoveTextView>(R.id.txt_toolbar_title)
        if (txtTitle != null) {
            val navTitle = arguments?.getString("nav_title")

            // An argument from the "nav_title" query parameter wins; otherwise the default POI
            // title is used.
            txtTitle.text = navTitle ?: getString(R.string.pois_title)
        }

        view.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.search_menu)

        val context = CoreApp.from(view.context)
        val hasFullMap = context.hasModule("com.briterio.fullmap")
        if (hasFullMap) {
            // The full-map item is added after the search menu, and only when the module is
            // installed; the listener below covers both menus.
            view.findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.explore_menu_fullmap)
        }
        view.findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)

        val tutorialView = view.findViewById<TutorialView>(R.id.tutorialView)
        tutorialView.showTutorialIfNecessary("TUTORIAL_EXPLORE", *tutorialExplorePages)

        // Visibility is checked after showTutorialIfNecessary, so the tutorial view is tracked
        // only when it was actually shown.
        if (view.findViewById<TutorialView>(R.id.tutorialView).visibility == View.VISIBLE) {
            analytics.trackTutorialView(BriterioAnalytics.TutorialViewScreenName.POI_LIST)
        }

        //Now check if it's RtL
        val config = resources.configuration
        val isRtl = config.layoutDirection == View.LAYOUT_DIRECTION_RTL

        val categoryAdapter = CategoryAdapter(view.context, isRtl)

        // Make sure we have at least 1 category
        if (categoryAdapter.count != 0) {
            view.findViewById<ViewPager>(R.id.pager).adapter = categoryAdapter
            view.findViewById<BriterioTabLayout>(R.id.tabs).setupWithViewPager(view.findViewById<ViewPager>(R.id.pager))
            // A single category needs no tab strip, so tabs show only for two or more categories.
            view.findViewById<BriterioTabLayout>(R.id.tabs).visibility = if (categoryAdapter.count < 2) View.GONE else View.VISIBLE
            // In RTL the list is reversed, so the last index holds the lowest-weight category.
            // With 3 categories, the pager starts on item 2.
            view.findViewById<ViewPager>(R.id.pager).currentItem = if (isRtl) categoryAdapter.count - 1 else 0

            view.findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageSelected(position: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            })
        } else {
            // With no non-empty categories, both the pager and the tabs are hidden and no adapter
            // is set.
            view.findViewById<ViewPager>(R.id.pager).visibility = View.GONE
            view.findViewById<BriterioTabLayout>(R.id.tabs).visibility = View.GONE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // The top system inset becomes the toolbar's top padding, and the bottom inset becomes
            // the tutorial's bottom margin and the pager's bottom padding. Every other padding
            // value is kept.
            Insetter.setOnApplyInsetsListener(view, OnApplyInsetsListener { _, insets, _ ->
                val toolbar = view.findViewById<View>(R.id.toolbar)
                toolbar.setPadding(toolbar.paddingLeft, insets.systemWindowInsetTop, toolbar.paddingRight, toolbar.paddingBottom)
                tutorialView.setMargin(bottom = insets.systemWindowInsetBottom)
                val pager = view.findViewById<View>(R.id.pager)
                pager.setPadding(pager.paddingLeft, pager.paddingTop, pager.paddingRight, insets.systemWindowInsetBottom)
            })
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // When the fragment is detached there is no context to open a module with, so the click
        // goes to the superclass.
        val context = context ?: return super.onMenuItemClick(item)

        if (item.itemId == R.id.btn_fullmap) {
            val coreApp = CoreApp.from(context)
            if (coreApp.hasModule("com.briterio.fullmap")) {

                coreApp.open(
                    context,
                    coreApp.uriBuilder.setPath("dynamicmap")
                        .build()
                )

                // Returning true marks the click as handled, so the superclass does not see it.
                return true
            }
        }
        return super.onMenuItemClick(item)
    }

    class CategoryAdapter(context: Context, isRtl: Boolean) : PagerAdapter() {

        private val mContext: Context
        internal var mData: List<Category>

        init {
            // Keeping the application context stops the adapter from holding on to the Activity.
            mContext = context.applicationContext
            mData = DataProviders.from(mContext)[PoiDataProvider::class.java].nonEmptyCategories
            // Sorts by ascending weight. Collections.sort is stable, so categories with equal
            // weights keep the provider's order.
            Collections.sort(mData, Comparator { lhs, rhs -> if (lhs.weight < rhs.weight) -1 else if (lhs.weight == rhs.weight) 0 else 1 })

            if (isRtl) {
                // reversed() returns a new list, so mData is replaced rather than changed in
                // place.
                mData = mData.reversed()
            }
        }

        /**
         * Linear search on fixed_id; returns -1 when no category matches.
         */
        fun findIndexForId(id: Int): Int {
            for (i in 0 until mData.size) {
                if (mData[i].fixed_id == id) {
                    return i
                }
            }

            return -1
        }

        /**
         * Has no range check, so an index outside 0 until count fails on the list access.
         */
        fun findIdForIndex(index: Int): Int {
            return mData[index].fixed_id
        }

        /**
         * instantiateItem returns the page view itself as the key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Creates a fresh CategoryView for each page, adds it to the container and loads that
         * category's POIs by fixed_id.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val categoryView = CategoryView(container.context)
            val category = mData[position]

            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            container.addView(categoryView, lp)

            val pois = DataProviders.from(container.context)[PoiDataProvider::class.java].getByCategory(category.fixed_id)
            categoryView.setCategory(category)
            categoryView.collection = pois

            return categoryView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            if (`object` is CategoryView) {
                try {
                    // Closes the page's POI collection when the page leaves. Any exception is
                    // swallowed, including the one from a null collection, so removeView still
                    // runs.
                    `object`.collection!!.close()
                } catch (e: Exception) {
                    // ignored
                }

            }
            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            return mData.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // The category name is used as the tab label, in the same order as mData.
            return mData[position].name
        }
    }

    companion object {

        private val TUTORIAL_EXPLORE = "TUTORIAL_EXPLORE"
    }

}
