/*
 * Shows the schedule for one day, picked from a day selector, with a toolbar toggle for favorites
 * only and an overlay for reordering stages. onViewCreated wires the toolbar menus, tutorials,
 * listeners, the day chosen through arguments and window insets. Day changes go from
 * onItemSelected to reloadDate to open, which loads stages from the data providers and either
 * fills ScheduleLayout or shows the empty container. A stage reorder saves the new order to
 * UserPreferences and forces a reload of the same day. The shared state is mFavoritesOnly,
 * mPreviousDate and the overlay's visibility, which stands for whether the reorder dialog is open.
 */
package com.briterio.schedule.presentation

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.ui.util.setMargin
import co.selrania.android.ui.widget.NoveTextView

import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.preferences.UserPreferences
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.base.view.DaySelectorView
import com.briterio.base.view.EditionDateEntry
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.performers.model.database.entity.Stage
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.performers.model.provider.StageDataProvider
import com.briterio.schedule.R
import com.briterio.schedule.reordering.StageReorderView
import com.briterio.schedule.reordering.StagesListAdapter
import com.briterio.schedule.view.ScheduleLayout
import com.briterio.schedule.view.ScheduleView
import com.briterio.tutorial.view.TutorialView

import dev.chrisbanes.insetter.Insetter
import dev.chrisbanes.insetter.OnApplyInsetsListener
import dev.chrisbanes.insetter.ViewState

import java.util.Calendar
import java.util.Locale

class ScheduleFragment : CoreFragment(R.layout.schedule_activity_schedule),
    ScheduleLayout.ScheduleScrollListener,
    AdapterView.OnItemSelectedListener, StagesListAdapter.OnStageReorderedListener {

    companion object {
        /**
         * Argument key for the day to open, read as an Int in onViewCreated, where -1 means no day
         * was requested.
         */
        val KEY_DAY_ID = "args.day_id"

        /**
         * Keys passed to TutorialView.showTutorialIfNecessary, one for the schedule tutorial and
         * one for the reorder tutorial.
         */
        private val TUTORIAL_SCHEDULE = "TUTORIAL_SCHEDULE"
        private val TUTORIAL_REORDER = "TUTORIAL_REORDER"
    }

    /**
     * Flipped by the favorites menu item and read by open to choose between favorite stages and
     * all stages.
     */
    private var mFavoritesOnly: Boolean = false
    /**
     * Last date opened through reloadDate, so that selecting the same date again does not reopen
     * it. It stays null until the first selection, and open ignores null, so the favorites toggle
     * does nothing before a day is shown.
     */
    private var mPreviousDate: EditionDate? = null

    /**
     * Registered by showReorderDialog and disabled by hideReorderDialog, so back presses first
     * close the reorder overlay.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (isReorderDialogOpened) {
                hideReorderDialog()
            } else {
                activity?.onBackPressed()
            }
        }
    }

    /**
     * The overlay's visibility is the only record of whether the reorder dialog is open. It reads
     * false when the fragment has no view.
     */
    private val isReorderDialogOpened: Boolean
        get() = view?.findViewById<View>(R.id.overlay)?.visibility == View.VISIBLE

    /**
     * Builds the four tutorial pages from string resources again on each access, so it needs an
     * attached context.
     */
    private val schedulePages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val pages = ArrayList<Pair<CharSequence, CharSequence>>()
            pages.add(
                Pair.create<CharSequence, CharSequence>(
                    getString(R.string.schedule_tutorial_title_1),
                    getString(R.string.schedule_tutorial_body_1)
                )
            )
            pages.add(
                Pair.create<CharSequence, CharSequence>(
                    getString(R.string.schedule_tutorial_title_2),
                    getString(R.string.schedule_tutorial_body_2)
                )
            )
            pages.add(
                Pair.create<CharSequence, CharSequence>(
                    getString(R.string.schedule_tutorial_title_3),
                    getString(R.string.schedule_tutorial_body_3)
                )
            )
            pages.add(
                Pair.create<CharSequence, CharSequence>(
                    getString(R.string.schedule_tutorial_title_4),
                    getString(R.string.schedule_tutorial_body_4)
                )
            )
            return pages.toTypedArray()
        }

    /**
     * Single page for the reorder tutorial, built the same way as schedulePages.
     */
    val reorderPages: Array<Pair<CharSequence, CharSequence>>
        get() {
            val pages = ArrayList<Pair<CharSequence, CharSequence>>()
            pages.add(
                Pair.create<CharSequence, CharSequence>(
                    getString(R.string.schedule_reorder_tutorial_title),
                    getString(R.string.schedule_reorder_tutorial_body)
                )
            )
            return pages.toTypedArray()
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val title = requireView().findViewById<View>(R.id.txt_toolbar_title) as NoveTextView?
        if (title != null) {
            // The title comes from the "nav_title" argument when it is present, otherwise from the
            // default schedule title.
            val s = arguments?.getString("nav_title")
            if (s != null) title.text = s else title.setText(R.string.schedule_title)
        }
        // Both menus are inflated into the same toolbar menu, search first, so their items appear
        // in that order.
        val inflater = activity?.menuInflater
        inflater?.inflate(R.menu.search_menu, requireView().findViewById<Toolbar>(R.id.toolbar).menu);
        inflater?.inflate(
            R.menu.schedule_menu,
            requireView().findViewById<Toolbar>(R.id.toolbar).menu
        )
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
        // The tutorial shows only if its key calls for it, so visibility is checked afterward to
        // log the view only when it actually appeared.
        requireView().findViewById<TutorialView>(R.id.tutorialView).showTutorialIfNecessary(
            TUTORIAL_SCHEDULE,
            *schedulePages
        )
        if (requireView().findViewById<TutorialView>(R.id.tutorialView).visibility == View.VISIBLE) {
            analytics
                .trackTutorialView(BriterioAnalytics.TutorialViewScreenName.SCHEDULE)
        }
        requireView().findViewById<StageReorderView>(R.id.list_stages).setOnStageReorderedListener(this)
        // Tapping the dimmed overlay closes the reorder dialog.
        requireView().findViewById<FrameLayout>(R.id.overlay)
            .setOnClickListener { view -> hideReorderDialog() }
        // Offset the stage list by the toolbar height once the toolbar has been measured
        requireView().findViewById<Toolbar>(R.id.toolbar).getViewTreeObserver().addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // The layout pass can come after the view is gone, and then requireView would
                // throw.
                if (this@ScheduleFragment.view == null) {
                    return
                }

                // The listener is removed on its first call, so the offset is set once from the
                // measured height. The older method name is used below API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    requireView().findViewById<Toolbar>(R.id.toolbar).getViewTreeObserver().removeOnGlobalLayoutListener(this)
                } else {
                    requireView().findViewById<Toolbar>(R.id.toolbar).getViewTreeObserver().removeGlobalOnLayoutListener(this)
                }
                val toolbarHeight = requireView().findViewById<Toolbar>(R.id.toolbar).measuredHeight
                requireView().findViewById<ScheduleLayout>(R.id.scheduleLayout)
                    .setStageListOffset(toolbarHeight)
            }
        })
        requireView().findViewById<DaySelectorView>(R.id.dayselector)
            .setOnItemSelectedListener(this)
        // On finger-up while the reorder overlay is open, the touch only closes the overlay and is
        // consumed, so the day selector does not act on it. In every other case it returns false
        // and the selector handles the touch as usual.
        requireView().findViewById<DaySelectorView>(R.id.dayselector)
            .setOnTouchListener(View.OnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP && isReorderDialogOpened) {
                    hideReorderDialog()
                    return@OnTouchListener true
                }
                false
            })
        // openDayId is null when there are no arguments, and null differs from -1, so the loop
        // still runs, but the null check stops any match. For example, entries with ids 3, 7 and 9
        // and an argument of 7 give selectedIndex 1.
        val openDayId = arguments?.getInt(KEY_DAY_ID, -1)
        var selectedIndex = -1
        if (openDayId != -1) {
            var i = 0
            for (entry in requireView().findViewById<DaySelectorView>(R.id.dayselector).entries) {
                val date = entry.getDate()
                val dateId = date.id
                if (openDayId != null && dateId == openDayId) {
                    selectedIndex = i
                    break
                }
                i++
            }

            // When no entry matches, the selector keeps its default selection.
            if (selectedIndex >= 0) {
                requireView().findViewById<DaySelectorView>(R.id.dayselector)
                    .setSelection(selectedIndex)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // The toolbar takes the top system inset as padding so its content sits below the
            // status bar. The tutorial takes the bottom inset as margin.
            Insetter.setOnApplyInsetsListener(view, object : OnApplyInsetsListener {
                override fun onApplyInsets(view: View, insets: WindowInsetsCompat, initialState: ViewState) {
                    requireView().findViewById<View>(R.id.toolbar)
                        .updatePadding(top = insets.systemWindowInsetTop)

                    requireView().findViewById<View>(R.id.tutorialView)
                        .setMargin(bottom = insets.systemWindowInsetBottom)
                }
            })
        }
    }

    /**
     * Collects the stage ids in their new order and saves them. Without a context the order is not
     * saved, but the reload still runs. The forced reload reopens the current day even though the
     * date has not changed.
     */
    override fun onStagesReordered(stages: List<Stage>) {
        val stageIds = arrayOfNulls<String>(stages.size)
        for (i in stages.indices) {
            stageIds[i] = stages[i].getId()
        }
        val ctx = context
        if (ctx != null) UserPreferences.setStagesOrder(ctx, stageIds)
        reloadDate(true)
    }

    override fun onResume() {
        super.onResume()
        // The scroll listener is set here and cleared in onPause, so the toolbar and bottom tab
        // animate only while the fragment is resumed.
        requireView().findViewById<ScheduleLayout>(R.id.scheduleLayout)
            .setScheduleScrollListener(this)
        requireView().findViewById<ScheduleLayout>(R.id.scheduleLayout).onResume()

        val ctx = context ?: return

        CoreApp.from(ctx).announceMenuitemChange("com.briterio.schedule")
        // Orientation is logged on every resume, not only when it changes.
        val orientation = ScreenUtils.getOrientation(ctx)
        val orientationValue =
            if (orientation == Configuration.ORIENTATION_PORTRAIT) BriterioAnalytics.ScheduleOrientationChangedOrientation.PORTRAIT else BriterioAnalytics.ScheduleOrientationChangedOrientation.LANDSCAPE
        analytics.trackScheduleOrientationChanged(orientationValue)
    }


    override fun onPause() {
        requireView().findViewById<ScheduleLayout>(R.id.scheduleLayout)
            .setScheduleScrollListener(null)
        super.onPause()
    }

    /**
     * Loads the stages for a date, using the "filter" and "mode" arguments unchanged, and shows
     * them or the empty container. The favorite ids are applied last, after ScheduleLayout.open,
     * so they are set on the schedule view whichever branch ran.
     */
    private fun open(date: EditionDate?) {
        if (date == null) return

        val filter = arguments?.getString("filter")
        val mode = arguments?.getString("mode")

        val stages: List<Stage>
        val favorites: Set<String>?
        if (mFavoritesOnly) {
            // The !! throws if no provider of that class is registered.
            favorites = DataProviders.from(this).get(FavoritesDataProvider::class.java)!!
                .favorites
            stages = DataProviders.from(this).get(StageDataProvider::class.java)!!
                .getFavoriteStagesForDay(date.id, favorites, filter, mode)
        } else {
            stages = DataProviders.from(this).get(StageDataProvider::class.java)!!
                .getStagesForDay(date.id, filter, mode)
            requireView().findViewById<ScheduleView>(R.id.schedule).setFavoriteIds(null)
            favorites = null
        }

        // ScheduleLayout.open returns whether it has anything to show. False swaps the schedule
        // view for the empty container.
        if (requireView().findViewById<ScheduleLayout>(R.id.scheduleLayout)
                .open(date, stages, filter, mode)
        ) {
            requireView().findViewById<LinearLayout>(R.id.empty_container).visibility = View.GONE
            requireView().findViewById<ScheduleView>(R.id.schedule).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.empty_container).visibility = View.VISIBLE
            requireView().findViewById<ScheduleView>(R.id.schedule).visibility = View.GONE
        }

        requireView().findViewById<ScheduleView>(R.id.schedule).setFavoriteIds(favorites)
    }

    override fun onItemSelected(parent: AdapterView<*>, selectedView: View?, position: Int, id: Long) {
        // The date is logged as day, month and year with zero padding. Calendar months start at 0,
        // hence the +1. Day 5 of Calendar month 0 gives "0501" followed by the four-digit year.
        val entry = parent.getItemAtPosition(position) as EditionDateEntry
        val date = entry.getDate()

        val cal = Calendar.getInstance()
        cal.setTimeInMillis(date.startMillis)

        analytics.trackSchedulePickDay(
            date.id.toString(),
            date.name.toString(),
            String.format(
                Locale.ENGLISH, "%02d%02d%04d",
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.YEAR)
            )
        )

        // Passing false lets reloadDate skip a date that is already open and update the reorder
        // list's current day.
        reloadDate(false)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    /**
     * Reads the date from the selector's current position, so it relies on an entry being
     * selected. A schedule view is logged on every call, including when the date is unchanged, and
     * a null name is logged as an empty string.
     */
    private fun reloadDate(forced: Boolean) {
        val item = requireView().findViewById<DaySelectorView>(R.id.dayselector).getItemAtPosition(
            requireView().findViewById<DaySelectorView>(R.id.dayselector).selectedItemPosition
        ) as EditionDateEntry
        val date = item.getDate()

        val cal = Calendar.getInstance()

        cal.setTimeInMillis(date.startMillis)

        analytics.trackScheduleView(
            date.id.toString(),
            if (date.name != null) date.name else "",
            String.format(
                Locale.ENGLISH, "%02d%02d%04d",
                cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.YEAR)
            )
        )
        // Reopens when the date differs from the last one or when forced. Only unforced calls set
        // the reorder list's day, so a reload triggered by a reorder leaves the list as it is.
        if (date != mPreviousDate || forced) {
            if (!forced) {
                requireView().findViewById<StageReorderView>(R.id.list_stages).setCurrentDay(date.id)
            }
            open(date)
            mPreviousDate = date
        }
    }

    /**
     * While scrolling, the toolbar slides up by its own height and the bottom tab slides down by
     * its own height over 250 ms. onStopScroll moves both back to 0.
     */
    override fun onStartScroll() {
        val animator = requireView().findViewById<Toolbar>(R.id.toolbar).animate()
            .setDuration(250)
        animator.translationY(-requireView().findViewById<Toolbar>(R.id.toolbar).height.toFloat())
        val main = mainActivity
        val bottomTab = main?.bottomTabView
        bottomTab?.animate()?.setDuration(250)?.translationY(bottomTab.height.toFloat())
    }

    override fun onStopScroll() {
        requireView().findViewById<Toolbar>(R.id.toolbar).animate().setDuration(250)
            .translationY(0f)
        val main = mainActivity
        main?.bottomTabView?.animate()?.setDuration(250)?.translationY(0f)
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // Toggling favorites calls open directly instead of reloadDate, so no schedule view is
        // logged and the reorder list's day is not reset.
        if (item.itemId == R.id.btn_favorites) {
            mFavoritesOnly = !mFavoritesOnly
            item.setIcon(if (mFavoritesOnly) R.drawable.ico_heart_white_active else R.drawable.ico_heart_white_inactive)
            item.setTitle(
                if (mFavoritesOnly) R.string.schedule_btn_favorites_enabled else R.string.schedule_btn_favorites_disabled
            )
            open(mPreviousDate)
            return true
        } else if (item.itemId === R.id.btn_reorder) {
            if (isReorderDialogOpened) {
                hideReorderDialog()
            } else {
                showReorderDialog()
            }
            return true
        }
        // Any other item is handed to the superclass.
        return super.onMenuItemClick(item)
    }

    /**
     * Fades the stage list in from 85% scale while showing the overlay and, the first time only,
     * the reorder tutorial.
     */
    private fun showReorderDialog() {
        analytics.trackScheduleEditStageSelect()
        requireView().findViewById<FrameLayout>(R.id.overlay).visibility = View.VISIBLE
        requireView().findViewById<TutorialView>(R.id.tutorialView)
            .showTutorialIfNecessary(TUTORIAL_REORDER, *reorderPages)
        if (requireView().findViewById<TutorialView>(R.id.tutorialView).visibility == View.VISIBLE) {
            analytics
                .trackTutorialView(BriterioAnalytics.TutorialViewScreenName.REORDER)
        }

        // Pivot near the top-right corner, so the list appears to grow from there. A 400 by 1000
        // list pivots at (380, 50).
        ViewCompat.setPivotX(
            requireView().findViewById(R.id.list_stages),
            requireView().findViewById<StageReorderView>(R.id.list_stages).width * 0.95f
        )
        ViewCompat.setPivotY(
            requireView().findViewById(R.id.list_stages),
            requireView().findViewById<StageReorderView>(R.id.list_stages).height * 0.05f
        )

        requireView().findViewById<StageReorderView>(R.id.list_stages).visibility = View.VISIBLE
        requireView().findViewById<StageReorderView>(R.id.list_stages).scaleX = 0.85f
        requireView().findViewById<StageReorderView>(R.id.list_stages).scaleY = 0.85f
        requireView().findViewById<StageReorderView>(R.id.list_stages).alpha = 0f
        // ViewCompat animations start on their own, so no start call is needed.
        ViewCompat.animate(requireView().findViewById(R.id.list_stages))
            .scaleX(1f).scaleY(1f).alpha(1f)
            .setInterpolator(DecelerateInterpolator())
            .setStartDelay(0)
            .setDuration(150)
        // Removing first keeps the callback from being added twice on repeated opens. Tying it to
        // viewLifecycleOwner drops it when the view is destroyed.
        backPressCallback.remove()
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)
        backPressCallback.setEnabled(true)
    }

    private fun hideReorderDialog() {
        // Disabled first, so later back presses go to the other handlers once the overlay is
        // closed.
        backPressCallback.setEnabled(false)
        requireView().findViewById<FrameLayout>(R.id.overlay).visibility = View.GONE
        requireView().findViewById<TutorialView>(R.id.tutorialView).hideTutorial(null)

        // Scale is reset to 1 so the shrink always runs from full size. Alpha fades from whatever
        // value it has at that moment.
        requireView().findViewById<StageReorderView>(R.id.list_stages).visibility = View.VISIBLE
        requireView().findViewById<StageReorderView>(R.id.list_stages).scaleX = 1f
        requireView().findViewById<StageReorderView>(R.id.list_stages).scaleY = 1f

        ViewCompat.animate(requireView().findViewById(R.id.list_stages))
            .scaleX(0.85f).scaleY(0.85f).alpha(0f)
            .setInterpolator(AccelerateInterpolator())
            .setStartDelay(0)
            .setDuration(150)
            .withEndAction {
                // INVISIBLE rather than GONE keeps the list laid out, so its width and height are
                // still there for the pivot in showReorderDialog.
                requireView().findViewById<StageReorderView>(R.id.list_stages).visibility = View.INVISIBLE
            }

    }
}
