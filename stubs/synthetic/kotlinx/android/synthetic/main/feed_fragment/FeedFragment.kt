/*
 * STAND-IN for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which Kotlin 2 no
 * longer has: the views of layout feed_fragment as properties of a Fragment, as the plugin made
 * them. Each looks the view up by its id in the fragment's view (null once the view is gone).
 */
@file:JvmName("FeedFragmentKt")

package kotlinx.android.synthetic.main.feed_fragment

import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.FeedSwipeRefreshLayout
import androidx.fragment.app.Fragment

import co.selrania.android.ui.widget.NoveImageButton
import co.selrania.android.ui.widget.NoveTextView

import com.briterio.feed.R
import com.briterio.feed.view.FeedListView
import com.briterio.tutorial.view.TutorialView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

val Fragment.coordinatorLayout get() = FeedFragmentViews.view<CoordinatorLayout>(view?.findViewById(R.id.coordinatorLayout))

val Fragment.img_bg_feed get() = FeedFragmentViews.view<ImageView>(view?.findViewById(R.id.img_bg_feed))

val Fragment.appBarLayout get() = FeedFragmentViews.view<AppBarLayout>(view?.findViewById(R.id.appBarLayout))

val Fragment.collapsingToolbarLayout get() = FeedFragmentViews.view<CollapsingToolbarLayout>(view?.findViewById(R.id.collapsingToolbarLayout))

val Fragment.img_logo get() = FeedFragmentViews.view<ImageView>(view?.findViewById(R.id.img_logo))

val Fragment.toolbar get() = FeedFragmentViews.view<Toolbar>(view?.findViewById(R.id.toolbar))

val Fragment.txt_toolbar_title get() = FeedFragmentViews.view<NoveTextView>(view?.findViewById(R.id.txt_toolbar_title))

val Fragment.btn_practical get() = FeedFragmentViews.view<NoveImageButton>(view?.findViewById(R.id.btn_practical))

val Fragment.btn_search get() = FeedFragmentViews.view<NoveImageButton>(view?.findViewById(R.id.btn_search))

val Fragment.swiperefresh get() = FeedFragmentViews.view<FeedSwipeRefreshLayout>(view?.findViewById(R.id.swiperefresh))

val Fragment.feedlist get() = FeedFragmentViews.view<FeedListView>(view?.findViewById(R.id.feedlist))

val Fragment.tutorialView get() = FeedFragmentViews.view<TutorialView>(view?.findViewById(R.id.tutorialView))
