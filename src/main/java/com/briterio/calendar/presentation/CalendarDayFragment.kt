/*
 * Shows the lineup of one day inside the calendar screen. forDate puts a date id and an optional
 * filter and mode into the arguments, and onCreate reads them back and looks up the artist
 * provider. onViewCreated then queries that provider and shows either the lineup view or the empty
 * placeholder. onCreate must run before onViewCreated because onViewCreated uses the provider and
 * fields that onCreate sets.
 */
package com.briterio.calendar.presentation

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.os.bundleOf

import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.calendar.R
import com.briterio.calendar.view.CalendarLineupView
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.performers.model.provider.ArtistDataProvider

class CalendarDayFragment : CoreFragment(R.layout.calendar_fragment_day) {

    private lateinit var artistDataProvider: ArtistDataProvider

    private var dateId: Int = 0
    private var filter: String? = null
    private var filterMode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        artistDataProvider =
            DataProviders.from(context!!).get(ArtistDataProvider::class.java)!!

        // With no arguments or no id, dateId becomes -1, and getCalendar receives that value
        // unchanged.
        dateId = arguments?.getInt(ARG_ID, -1) ?: -1
        filter = arguments?.getString(ARG_FILTER)
        filterMode = arguments?.getString(ARG_FILTER_MODE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val collection = artistDataProvider.getCalendar(dateId, filter, filterMode)
        // The lineup is shown only when the cursor can move to a first row and has a positive
        // count; a null cursor takes the empty branch.
        if (collection.cursor?.moveToFirst() == true && (collection.cursor?.count ?: 0) > 0) {
            view.findViewById<LinearLayout>(R.id.empty_container).visibility = View.GONE
            view.findViewById<CalendarLineupView>(R.id.lineup_view).visibility = View.VISIBLE
            view.findViewById<CalendarLineupView>(R.id.lineup_view).setCollection(collection)
        } else {
            view.findViewById<LinearLayout>(R.id.empty_container).visibility = View.VISIBLE
            view.findViewById<CalendarLineupView>(R.id.lineup_view).visibility = View.GONE
        }
    }

    companion object {
        private const val ARG_ID = "id"
        private const val ARG_FILTER = "filter"
        private const val ARG_FILTER_MODE = "mode"

        /**
         * JvmOverloads generates Java overloads that leave out filter and filterMode, which
         * default to null and are stored in the bundle as null.
         */
        @JvmOverloads
        fun forDate(
            date: EditionDate,
            filter: String? = null,
            filterMode: String? = null
        ): CalendarDayFragment {
            val fragment = CalendarDayFragment()
            fragment.arguments = bundleOf(
                ARG_ID to date.id,
                ARG_FILTER to filter,
                ARG_FILTER_MODE to filterMode
            )
            return fragment
        }
    }
}
