/*
 * Hosts the calendar screen, which has a day selector, a toolbar with a search menu, a tutorial
 * shown when needed and a container for the chosen day's lineup. When the selector picks a day,
 * onItemSelected logs analytics and open places a CalendarDayFragment for that date in the child
 * container, passing on the filter and mode arguments. A day id in the arguments preselects a
 * selector entry after the listener is attached. Inset handling keeps the toolbar and the tutorial
 * clear of the system bars.
 */
package com.briterio.calendar.presentation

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
import com.briterio.calendar.R
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.tutorial.view.TutorialView

import dev.chrisbanes.insetter.Insetter

import java.util.Calendar

class CalendarFragment : CoreFragment(R.layout.calendar_fragment_lineup),
    AdapterView.OnItemSelectedListener,
    Toolbar.OnMenuItemClickListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<NoveTextView>(R.id.txt_toolbar_title)?.let {
            it.text = arguments?.getString("nav_title") ?: getString(R.string.calendar_title)
        }

        requireView().findViewById<TutorialView>(R.id.tutorialView).showTutorialIfNecessary(
            TUTORIAL_CALENDAR,
            *getTutorialCalendarPages()
        )
        // The tutorial view is logged only if showTutorialIfNecessary left it visible.
        if (requireView().findViewById<TutorialView>(R.id.tutorialView).visibility == View.VISIBLE) {
            analytics
                .trackTutorialView(BriterioAnalytics.TutorialViewScreenName.CALENDAR)
        }

        // The listener is attached before the preselection below.
        requireView().findViewById<DaySelectorView>(R.id.dayselector).setOnItemSelectedListener(this)

        // if not -1, select the day with the given id
        val key: Int? = arguments?.getInt(KEY_DAY_ID, -1)
        var pos = -1
        // key is null only when there are no arguments, and a null key matches no entry in the
        // loop. A missing KEY_DAY_ID gives -1, which skips the search. For example, key 7 with
        // entry ids 5, 7, 9 selects position 1, and no match leaves pos at -1 with the selection
        // unchanged.
        if (key == null || key != -1) {
            for ((i, entry) in requireView().findViewById<DaySelectorView>(R.id.dayselector).entries.withIndex()) {
                val id = entry.date.id
                if (key != null && id == key) {
                    pos = i
                    break
                }
            }
            if (pos >= 0) {
                requireView().findViewById<DaySelectorView>(R.id.dayselector).setSelection(pos)
            }
        }

        // The toolbar gets top padding equal to the top inset, and the tutorial gets a bottom
        // margin equal to the bottom inset; requestApplyInsets asks for a dispatch so that this
        // listener runs.
        Insetter.setOnApplyInsetsListener(view) { _, insets, _ ->

            // Padding ActionBar to avoid collision with status bar
            requireView().findViewById<View>(R.id.toolbar).apply {
                updatePadding(top = insets.systemWindowInsetTop)
            }

            // Margin TutorialView to avoid collision with navigation bar
            requireView().findViewById<View>(R.id.tutorialView).setMargin(
                bottom = insets.systemWindowInsetBottom
            )
        }.also { view.requestApplyInsets() }


        // Inflate the search menu into the toolbar
        activity?.menuInflater?.inflate(R.menu.search_menu, requireView().findViewById<Toolbar>(R.id.toolbar).menu)
        requireView().findViewById<Toolbar>(R.id.toolbar).setOnMenuItemClickListener(this)
    }

    /**
     * Builds the four tutorial pages in order, each a title and body from string resources; the
     * caller spreads the array as varargs.
     */
    private fun getTutorialCalendarPages(): Array<Pair<CharSequence, CharSequence>> {
        val list: MutableList<Pair<CharSequence, CharSequence>> = ArrayList()
        list.add(
            Pair.create(
                getString(R.string.calendar_tutorial_title_1),
                getString(R.string.calendar_tutorial_body_1)
            )
        )
        list.add(
            Pair.create(
                getString(R.string.calendar_tutorial_title_2),
                getString(R.string.calendar_tutorial_body_2)
            )
        )
        list.add(
            Pair.create(
                getString(R.string.calendar_tutorial_title_3),
                getString(R.string.calendar_tutorial_body_3)
            )
        )
        list.add(
            Pair.create(
                getString(R.string.calendar_tutorial_title_4),
                getString(R.string.calendar_tutorial_body_4)
            )
        )
        return list.toTypedArray()
    }

    override fun onResume() {
        super.onResume()
        CoreApp.from(context!!).announceMenuitemChange("com.briterio.lineup")
    }

    private fun open(date: EditionDate) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = date.startMillis

        // The date label joins day of month, month counted from one, and year with no separators,
        // so day 5 of the third month gives "53" followed by the year.
        analytics.trackCalendarView(
            date.id.toString(),
            date.name ?: "",
            "" + calendar[Calendar.DAY_OF_MONTH] + (calendar[Calendar.MONTH] + 1) + calendar[Calendar.YEAR]
        )

        CalendarDayFragment.forDate(
            date,
            arguments?.getString("filter"),
            arguments?.getString("mode")
        ).let {
            // replace removes the day fragment already in the container before adding the new one.
            childFragmentManager.beginTransaction().replace(R.id.lineup_container, it).commit()
        }
    }

    /**
     * Each pick sends a pick event here and a view event through open, which also swaps in the
     * lineup for that day.
     */
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        (parent.getItemAtPosition(position) as EditionDateEntry).date.let { date ->
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = date.startMillis

            analytics.trackCalendarPickDay(
                date.id.toString(),
                date.name ?: "",
                "" + calendar[Calendar.DAY_OF_MONTH] + (calendar[Calendar.MONTH] + 1) + calendar[Calendar.YEAR]
            )
            open(date)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}

    companion object {
        private val TUTORIAL_CALENDAR = "TUTORIAL_CALENDAR"
        /**
         * Argument key for the day to preselect, filled by the calendar module from the URI path.
         */
        val KEY_DAY_ID = "args.day_id"
    }
}
