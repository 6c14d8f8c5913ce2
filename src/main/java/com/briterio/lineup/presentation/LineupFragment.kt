/*
 * Hosts the lineup for one festival day. A DaySelectorView picks the day, and each selection
 * replaces a LineupDayFragment child in lineup_container. On view creation it sets the title, may
 * show a four-page tutorial, preselects the day given by KEY_DAY_ID, applies insets, and inflates
 * the search menu. The current child is kept through a SoftReference so that switching days can
 * carry over its stage. The "filter" and "mode" arguments are passed to every child.
 */
package com.briterio.lineup.presentation

import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.AdapterView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.updatePadding
import co.selrania.android.ui.util.setMargin
import co.selrania.android.ui.widget.NoveTextView
import com.briterio.base.CoreApp
import com.briterio.base.analytics.analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.view.CoreFragment
import com.briterio.base.view.DaySelectorView
import com.briterio.base.view.EditionDateEntry
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.lineup.R
import com.briterio.tutorial.view.TutorialView
import dev.chrisbanes.insetter.Insetter
import java.lang.ref.SoftReference
import java.util.Calendar

class LineupFragment : CoreFragment(R.layout.lineup_fragment_lineup), AdapterView.OnItemSelectedListener,
        Toolbar.OnMenuItemClickListener
{
    companion object {
        private val TUTORIAL_LINEUP = "TUTORIAL_LINEUP"

        /**
         * Written by Module from the URI path and read in onViewCreated, with -1 meaning no day
         * was given.
         */
        val KEY_DAY_ID = "args.day_id"
    }

    // A soft reference can be cleared under memory pressure; open() then starts the new day
    // without a carried-over stage.
    private var currentFragment: SoftReference<LineupDayFragment>? = null

    // Builds the four title and body pairs in page order; they are spread as varargs into
    // showTutorialIfNecessary.
    private fun getTutorialLineupPages(): Array<Pair<CharSequence, CharSequence>> {
        val pages = mutableListOf<Pair<CharSequence, CharSequence>>()

        pages.add(Pair.create(getString(R.string.lineup_tutorial_title_1), getString(R.string.lineup_tutorial_body_1)))
        pages.add(Pair.create(getString(R.string.lineup_tutorial_title_2), getString(R.string.lineup_tutorial_body_2)))
        pages.add(Pair.create(getString(R.string.lineup_tutorial_title_3), getString(R.string.lineup_tutorial_body_3)))
        pages.add(Pair.create(getString(R.string.lineup_tutorial_title_4), getString(R.string.lineup_tutorial_body_4)))

        return pages.toTypedArray()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set title
        requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title)?.let { toolbarTitle ->
            val title = arguments?.getString("nav_title") ?: getString(R.string.lineup_title)
            toolbarTitle.text = title
        }

        requireView().findViewById<TutorialView>(R.id.tutorialView).showTutorialIfNecessary(TUTORIAL_LINEUP, *getTutorialLineupPages())
        // The tutorial view is only tracked when the call above left the tutorial visible.
        if (requireView().findViewById<TutorialView>(R.id.tutorialView).visibility == View.VISIBLE) {
            analytics.trackTutorialView(BriterioAnalytics.TutorialViewScreenName.LINEUP)
        }

        // Registered before the preselection below so that the preselected day also reaches
        // onItemSelected and open.
        requireView().findViewById<DaySelectorView>(R.id.dayselector).setOnItemSelectedListener(this)

        // Go to specified day if present
        val dayId = arguments?.getInt(KEY_DAY_ID, -1)
        var idxDay: Int = -1
        // With null arguments the loop runs but never matches, because the match check requires a
        // non-null dayId.
        if ((dayId == null) || (dayId != -1)) {
            val entries = requireView().findViewById<DaySelectorView>(R.id.dayselector).entries
            var idx = 0
            // Linear search for the entry's position; for example, a day id of 7 among entries
            // with ids 5, 7 and 9 gives idxDay 1.
            for (day in entries) {
                val dId = day.date.id
                if ((dayId != null) && (dId == dayId)) {
                    idxDay = idx
                    break
                }
                idx++
            }

            // If no entry matches, the selector keeps whatever selection it already has.
            if (idxDay >= 0) {
                requireView().findViewById<DaySelectorView>(R.id.dayselector).setSelection(idxDay)
            }
        }

        // The insets listener is only installed on API 20 and above. It pads the toolbar top and
        // lifts the tutorial above the bottom inset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Insetter.setOnApplyInsetsListener(view) { view, insets, initialState ->
                requireView().findViewById<View>(R.id.toolbar).apply {
                    updatePadding(top = insets.systemWindowInsetTop)
                }
                requireView().findViewById<View>(R.id.tutorialView).apply {
                    setMargin(bottom = insets.systemWindowInsetBottom)
                }
            }
            view.requestApplyInsets()
        }

        // With no activity the search menu is skipped, but the click listener is still
        // set.
        val inflater = activity?.menuInflater
        if (inflater != null) {
            inflater.inflate(R.menu.search_menu, requireView().findViewById<Toolbar>(R.id.toolbar).menu)
        }
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
    }

    // Runs on every resume, so returning to this screen announces the lineup menu item again.
    override fun onResume() {
        super.onResume()

        // Announce menu item change
        CoreApp.from(context!!).announceMenuitemChange("com.briterio.lineup")
    }


    // Tracks the lineup view, then swaps the child fragment. The date label joins day of month,
    // month and year without separators; because Calendar months start at 0, day 5 in month index
    // 2 becomes "53" followed by the year.
    private fun open(date: EditionDate) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.startMillis
        analytics.trackLineupView(date.id.toString(), date.name
                ?: "", calendar.get(Calendar.DAY_OF_MONTH).toString() + (calendar.get(Calendar.MONTH) + 1).toString() + calendar.get(Calendar.YEAR).toString())
        val filter: String? = arguments?.getString("filter")
        val mode: String? = arguments?.getString("mode")

        // Keep current stage if present
        val fragment = currentFragment?.get()?.let {
            // Reuses the stage id of the child still held by the reference, so changing days keeps
            // the same stage.
            LineupDayFragment.forDate(date, it.currentStageId, filter, mode)
        } ?: LineupDayFragment.forDate(date, filter, mode)
        currentFragment = SoftReference(fragment)

        // replace removes the previous day's child. commit is applied asynchronously by the
        // FragmentManager.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.lineup_container, fragment)
                .commit()
    }

    // Each selection logs a pick-day event here and then a lineup-view event in open, both with
    // the same date label format.
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val date = (parent.getItemAtPosition(position) as EditionDateEntry).date
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.startMillis
        analytics.trackLineupPickDay(date.id.toString(), date.name
                ?: "", "" + calendar.get(Calendar.DAY_OF_MONTH) + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.YEAR))

        open(date)
    }

    // Nothing happens here, so the last opened day stays in the container.
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

}
