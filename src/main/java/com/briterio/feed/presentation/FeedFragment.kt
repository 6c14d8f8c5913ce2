/*
 * Shows the card feed under a collapsing app bar whose header images and colours come from the
 * current edition, with search and practical buttons that switch icon size as the bar collapses.
 * The view setup in onViewCreated wires insets, the scrim trigger, click handlers, an optional
 * entry animation and a delayed tutorial. onResume restyles the header, subscribes a receiver to
 * the card provider once and refreshes the list, while onPause removes the offset listener and
 * unsubscribes, so the two must stay paired. Pull-to-refresh runs a forced card sync off the main
 * thread and stops the spinner when it ends.
 */
package com.briterio.feed.presentation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.MenuItem
import android.view.View

import androidx.core.view.updatePadding
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.ui.util.afterLayout
import co.selrania.android.ui.util.setHeight
import co.selrania.android.ui.util.setMargin
import co.selrania.android.ui.widget.NoveImageButton
import co.selrania.android.ui.widget.NoveTextView
import co.selrania.android.utils.network.ConnectivityUtils

import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.BriterioSnackbar
import com.briterio.base.view.CoreFragment
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.edition.model.database.entity.Edition
import com.briterio.edition.model.database.entity.getFeedBgFile
import com.briterio.edition.model.database.entity.getFeedHeroFile
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.feed.R
import com.briterio.search.view.SearchActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator

import dev.chrisbanes.insetter.Insetter

import kotlinx.android.synthetic.main.feed_fragment.*

import java.io.File
import java.util.ArrayList
import java.util.Locale

class FeedFragment : CoreFragment(R.layout.feed_fragment), SwipeRefreshLayout.OnRefreshListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Guards against subscribing updateReceiver twice; set in onResume and cleared in onPause
     * after unsubscribing.
     */
    private var isSubscribed: Boolean = false

    /**
     * Rebuilt from string resources on every read, so it needs the fragment attached; the four
     * title/body pairs become the tutorial pages in this order.
     */
    private val tutorialFeedPages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val pages = ArrayList<Pair<CharSequence, CharSequence>>()

            pages.add(Pair.create<CharSequence, CharSequence>(getString(R.string.news_tutorial_title_1), getString(R.string.news_tutorial_body_1)))
            pages.add(Pair.create<CharSequence, CharSequence>(getString(R.string.news_tutorial_title_2), getString(R.string.news_tutorial_body_2)))
            pages.add(Pair.create<CharSequence, CharSequence>(getString(R.string.news_tutorial_title_3), getString(R.string.news_tutorial_body_3)))
            pages.add(Pair.create<CharSequence, CharSequence>(getString(R.string.news_tutorial_title_4), getString(R.string.news_tutorial_body_4)))

            return pages.toTypedArray()
        }

    /**
     * Any broadcast from the card provider triggers a list refresh; the intent's contents are
     * ignored.
     */
    private val updateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onCardsUpdated()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list's bottom padding adds the inset to the padding the view had initially, so the
        // layout's own padding is kept rather than replaced on each inset pass.
        Insetter.setOnApplyInsetsListener(view) { _, insets, initialState ->
            toolbar.setMargin(top = insets.systemWindowInsetTop)
            feedlist.updatePadding(bottom = insets.systemWindowInsetBottom + initialState.paddings.bottom)
            tutorialView.setMargin(bottom = insets.systemWindowInsetBottom)
        }
        // Asks for a fresh inset pass so the listener above runs for this view.
        view.requestApplyInsets()

        collapsingToolbarLayout.setContentScrimResource(R.drawable.titlebar_container)
        // The scrim appears once the visible toolbar height drops to 16dp plus the status bar
        // padding plus the toolbar height; onOffsetChanged reads the same value to decide when the
        // bar counts as collapsed.
        collapsingToolbarLayout.scrimVisibleHeightTrigger = ScreenUtils.dp2px(view.context, 16f).toInt() + StyleUtil.getStatusBarPadding(view.context) + resources.getDimensionPixelSize(R.dimen.feed_toolbar_height)
        collapsingToolbarLayout.setStatusBarScrimResource(R.drawable.titlebar_container)


        CoreApp.from(view.context).announceMenuitemChange("com.briterio.feed")


        // The logo takes 35% of the laid-out coordinator height
        coordinatorLayout?.afterLayout {
            // The layout callback can arrive after the fragment has left its activity, so it stops
            // there.
            if (activity == null) return@afterLayout

            // For example, a coordinator 1000px tall gives a 350px logo.
            val imageHeight = (height * 0.35f).toInt()
            img_logo.setHeight(imageHeight)
        }

        btn_search.setOnClickListener { openSearch(it) }
        btn_practical.setOnClickListener { openPractical(it) }

        val toolbarText = view.findViewById<NoveTextView>(R.id.txt_toolbar_title)
        if (toolbarText != null) {
            // Falls back to the application name when no nav_title argument was passed.
            val nav_title = arguments?.getString("nav_title")
            if (nav_title != null) {
                toolbarText.text = nav_title
            } else {
                toolbarText.text = getString(R.string.applicationName)
            }
        }

        // Plays only when the arguments flag an initial launch; posting waits until the app bar
        // has been laid out.
        if (arguments?.getBoolean(EXTRA_INITIAL_LAUNCH, false) == true) {
            appBarLayout.post(object : Runnable {
                override fun run() {
                    // The view may be destroyed before the posted runnable runs.
                    if (coordinatorLayout == null) {
                        return
                    }

                    val feedListSet = TransitionSet().setOrdering(TransitionSet.ORDERING_TOGETHER).addTransition(
                            Fade(Fade.IN).setInterpolator { x -> (x - 0.25f) * 2 }).addTransition(Slide(Gravity.BOTTOM)).setDuration(400L)
                    feedlist.visibility = View.VISIBLE
                    val feedListChildCount = feedlist.childCount
                    // Children are hidden before the transition starts and shown after it, so the
                    // transition records a change from invisible to visible and animates each
                    // child in.
                    for (i in 0 until feedListChildCount) {
                        feedlist.getChildAt(i).visibility = View.INVISIBLE
                    }
                    TransitionManager.beginDelayedTransition(feedlist, feedListSet)
                    val feedListChildCount2 = feedlist.childCount
                    for (i in 0 until feedListChildCount2) {
                        feedlist.getChildAt(i).visibility = View.VISIBLE
                    }
                }
            })
        }

        // Waits 1.5 s, and the safe calls skip everything if the view is gone by then.
        tutorialView.postDelayed({
            tutorialView?.run {
                showTutorialIfNecessary(TUTORIAL_FEED, *tutorialFeedPages)
            }
            // Analytics fire only when the tutorial actually became visible, not each time it was
            // eligible.
            if (tutorialView?.visibility == View.VISIBLE) {
                analytics.trackTutorialView(BriterioAnalytics.TutorialViewScreenName.NEWSFEED)
            }
        }, 1500L)

        swiperefresh.setOnRefreshListener(this)
    }

    override fun onResume() {
        // Styles are applied before super.onResume so the header shows edition images when the
        // fragment becomes visible.
        updateStyles()
        super.onResume()
        appBarLayout.addOnOffsetChangedListener(this)
        CoreApp.from(context!!).announceMenuitemChange("com.briterio.feed")

        if (!isSubscribed) {
            var cardDataProvider = DataProviders.from(this).get(CardDataProvider::class.java)!!
            cardDataProvider.subscribe(updateReceiver)
            this.isSubscribed = true
        }

        // Refreshes immediately so updates made while paused appear even without a broadcast.
        this.onCardsUpdated()


        analytics.trackNewsFeedView()
    }

    private fun updateStyles() {
        var context = getContext() ?: return

        val provider = DataProviders.from(this).get(EditionDataProvider::class.java);
        val edition : Edition? = provider!!.edition
        val parentEdition : Edition? = provider.parentEdition

        if (edition != null) {

            edition.edition_alias?.lowercase(Locale.ENGLISH)

            val width = ScreenUtils.getWidthPx(context);
            // Each image URL comes from the edition and falls back to the parent edition's image
            // at the same screen width.
            val bgImageUrl : String? = edition.feed_background_image?.getUrl(width) ?: parentEdition?.feed_background_image?.getUrl(width)
            val heroImageUrl : String? = edition.feed_hero_image?.getUrl(width) ?: parentEdition?.feed_hero_image?.getUrl(width)

            val imgBgFeed : File? = edition.getFeedBgFile(context, bgImageUrl)
            val imgLogo : File? = edition.getFeedHeroFile(context, heroImageUrl)

            // A cached file is loaded only if it exists on disk; otherwise, or if loading fails,
            // the bundled drawable is used.
            if (imgLogo != null && imgLogo.exists()) {
                val creator : RequestCreator = Picasso.with(context).load(imgLogo).error(R.drawable.logo_big)
                creator.into(img_logo)
            } else {
                img_logo.setImageResource(R.drawable.logo_big)
            }

            if (imgBgFeed != null && imgBgFeed.exists()) {
                val creator : RequestCreator = Picasso.with(context).load(imgBgFeed).error(R.drawable.bg_feed)
                creator.into(img_bg_feed)
            } else {
                img_bg_feed.setImageResource(R.drawable.bg_feed)
            }
            // An empty colour string is skipped; an unparseable one is logged and the list keeps
            // its previous background.
            edition.feed_background_color?.takeIf { it.isNotEmpty() }?.let {
                try {
                    feedlist.setBackgroundColor(Color.parseColor(it))
                } catch (e: IllegalArgumentException) {
                    Log.w("Feed", "Unparseable feed background color: $it")
                }
            }

        } else {
            // Without an edition only the coordinator gets the default background; the logo and
            // background images are left unchanged.
            coordinatorLayout.setBackgroundResource(R.drawable.bg_feed)
        }
    }

    /**
     * Tries the style's background as a drawable first, then as a colour. -1 is the not-found
     * default, so a style whose background is -1 also falls through to false.
     */
    private fun setCardsContainerBackground(style: String): Boolean {
        val context = getContext() ?: return false
        val drawable = StyleUtil.getDrawableFromStyle(context, resources.getIdentifier(style, "style", context.packageName), android.R.attr.background)
        if (drawable != null) {
            feedlist.background = drawable
            return true
        }

        val color = StyleUtil.getColorFromStyle(context, resources.getIdentifier(style, "style", context.packageName), android.R.attr.background, -1)
        if (color != -1) {
            feedlist.setBackgroundColor(color)
            return true
        }

        return false
    }

    override fun onRefresh() {
        val context = getContext() ?: return

        // Without a connection the spinner stops at once and a snackbar is shown instead of
        // syncing.
        if (!ConnectivityUtils.hasNetworkConnection(context)) {
            swiperefresh.isRefreshing = false
            BriterioSnackbar.showInternetSnackBar(swiperefresh)
        } else {
            object : AsyncTask<Void, Void, Void>() {
                override fun doInBackground(vararg voids: Void): Void? {
                    // The forced sync runs on a background thread.
                    var cardDataProvider = DataProviders.from(this@FeedFragment).get(CardDataProvider::class.java)!!
                    cardDataProvider.sync(true)
                    return null
                }

                override fun onPostExecute(aVoid: Void?) {
                    // Safe call because the view may be gone when the sync finishes.
                    swiperefresh?.isRefreshing = false
                }
            }.execute()
        }
    }

    override fun onPause() {
        appBarLayout.removeOnOffsetChangedListener(this);

        // Unsubscribes every time and clears the flag so the next onResume subscribes again.
        var cardDataProvider = DataProviders.from(this).get(CardDataProvider::class.java)!!
        cardDataProvider.unsubscribe(updateReceiver)
        this.isSubscribed = false
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Closes the feed list once the view is torn down; the safe call covers a missing view.
        feedlist?.close()
    }

    private fun onCardsUpdated() {
        Log.d("Card", "onCardsUpdated()")

        // Stops any pull-to-refresh spinner once new cards arrive, even if the sync task is still
        // finishing.
        swiperefresh.isRefreshing = false
        feedlist?.onCardsUpdated()
    }

    private fun openPractical(v: View) {
        val app = CoreApp.from(v.context)

        val uri = app.uriBuilder
                .setPath("practical")
                .build()

        val b = Bundle()
        val xy = IntArray(2)
        v.getLocationInWindow(xy)
        // The centre of the clicked view in window coordinates; a 48x48 view at (100, 40) gives cx
        // 124 and cy 64, passed along with the practical URI.
        b.putInt("cx", xy[0] + v.width / 2)
        b.putInt("cy", xy[1] + v.height / 2)
        app.open(v.context, uri, b)
    }

    private fun openSearch(v: View) {
        var intent = Intent(v.context, SearchActivity::class.java);

        // Center of the clicked view, used as the origin of the opening transition
        var b = Bundle();

        val xy = IntArray(2)
        v.getLocationInWindow(xy)
        b.putInt("cx", xy[0] + v.width / 2)
        b.putInt("cy", xy[1] + v.height / 2)
        // The same centre point is passed to the search activity as intent extras.
        intent.putExtras(b)

        startActivity(intent);
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.btn_practical) {
            // Looks up a view with the menu item's id in this layout; the item counts as handled
            // even if no such view exists.
            view?.findViewById<View>(item.itemId)?.let { openPractical(it) }
            true
        } else if (item.itemId == R.id.btn_search) {
            view?.findViewById<View>(item.itemId)?.let { openSearch(it) }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val collapsingToolbarLayout = view?.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbarLayout) ?: return

        // Collapsed means scrolled further than the height minus the scrim trigger: with height
        // 600 and trigger 200, an offset of -401 or beyond switches to the small icons and fades
        // the title in.
        if (collapsingToolbarLayout.height - collapsingToolbarLayout.scrimVisibleHeightTrigger < -verticalOffset) {
            view?.findViewById<NoveImageButton>(R.id.btn_search)?.setImageResource(R.drawable.ico_search_android)
            view?.findViewById<NoveImageButton>(R.id.btn_practical)?.setImageResource(R.drawable.ico_practical_automirror)

            view?.findViewById<NoveTextView>(R.id.txt_toolbar_title)?.animate()?.alpha(1f)
        } else {
            view?.findViewById<NoveImageButton>(R.id.btn_search)?.setImageResource(R.drawable.ico_search_big_android)
            view?.findViewById<NoveImageButton>(R.id.btn_practical)?.setImageResource(R.drawable.ico_practical_automirror_big)

            view?.findViewById<NoveTextView>(R.id.txt_toolbar_title)?.animate()?.alpha(0f)
        }
    }

    companion object {

        /**
         * Argument key read in onViewCreated to decide whether the feed entry animation plays.
         */
        const val EXTRA_INITIAL_LAUNCH = "MainActivity.Extra.Initial_LAUNCH"

        /**
         * Key passed to showTutorialIfNecessary for the feed tutorial.
         */
        private const val TUTORIAL_FEED = "TUTORIAL_FEED"
    }
}
