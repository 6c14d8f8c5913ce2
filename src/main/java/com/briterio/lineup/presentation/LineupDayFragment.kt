/*
 * Builds one day's lineup from its arguments: the date, a preferred stage, and a filter with its
 * mode. When the filtered day has more than one stage, tabs pick the stage and each selection
 * reloads that stage's performances. With one stage or none, the whole day is listed with stage
 * names. Each load shows either the list or the empty view.
 */
package com.briterio.lineup.presentation

import android.os.Bundle
import android.view.View

import androidx.core.os.bundleOf

import co.selrania.android.collections.collections.observable.CursorCollection

import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.edition.model.database.entity.EditionDate
import com.briterio.lineup.R
import com.briterio.lineup.view.LineupView
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.entity.Stage
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.performers.model.provider.StageDataProvider
import com.google.android.material.tabs.TabLayout

/**
 * One day of the lineup. With several stages playing that day, a tab per stage shows that stage's
 * performances; otherwise the whole day is listed with the stage names.
 */
class LineupDayFragment : CoreFragment(R.layout.lineup_fragment_day), TabLayout.OnTabSelectedListener {

    private var dateId: Int = -1
    private var filter: String? = null
    private var filterMode: String? = null

    private var stages: List<Stage> = emptyList()

    /**
     * The stage whose performances are shown; -1 while the whole day is shown.
     */
    var currentStageId: Int = -1
        /**
         * Set only inside this class: from the arguments, by showStage, and back to -1 when the
         * day shows no tabs.
         */
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -1 when the argument or the whole bundle is missing.
        dateId = arguments?.getInt(ARG_ID, -1) ?: -1
        currentStageId = arguments?.getInt(ARG_STAGE_ID, -1) ?: -1
        filter = arguments?.getString(ARG_FILTER)
        filterMode = arguments?.getString(ARG_FILTER_MODE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        stages = DataProviders.from(requireContext()).get(StageDataProvider::class.java)
                .getAllStagesForDay(dateId, filter, filterMode)

        val tabs = view.findViewById<TabLayout>(R.id.tabs)
        if (stages.size > 1) {
            // Keep the stage of the previous day when it plays this day too, else the first one
            var selected = stages.indexOfFirst { it.id == currentStageId }
            // The preferred stage is not among this day's stages, or none was given (-1).
            if (selected == -1) {
                selected = 0
            }
            for ((i, stage) in stages.withIndex()) {
                // Tabs are added in the order of stages, which lets onTabSelected use tab.position
                // as the stages index.
                tabs.addTab(tabs.newTab().setText(stage.name?.trim()), i == selected)
            }
            tabs.visibility = View.VISIBLE
            // The listener is added after the tabs, so selecting a tab while adding it loads
            // nothing; showStage is called once, just below.
            tabs.addOnTabSelectedListener(this)
            showStage(stages[selected])
        } else {
            tabs.visibility = View.GONE
            // Clears a stage id from the arguments, since no tab shows a stage here.
            currentStageId = -1
            show(DataProviders.from(requireContext()).get(ArtistDataProvider::class.java)
                    .getLineup(dateId, filter, filterMode), true)
        }
    }

    private fun showStage(stage: Stage) {
        currentStageId = stage.id
        // false: a single stage's list needs no stage names.
        show(DataProviders.from(requireContext()).get(ArtistDataProvider::class.java)
                .getLineup(dateId, stage.id, filter, filterMode), false)
    }

    private fun show(collection: CursorCollection<Performance>, showStages: Boolean) {
        val view = requireView()
        view.findViewById<LineupView>(R.id.lineup_view).setCollection(collection, showStages)
        // An empty result shows the empty view instead of the list.
        view.findViewById<View>(R.id.empty_container).visibility = if (collection.size == 0) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.lineup_view).visibility = if (collection.size == 0) View.GONE else View.VISIBLE
    }

    override fun onTabSelected(tab: TabLayout.Tab) {
        showStage(stages[tab.position])
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    /**
     * Reselecting a tab does not reload it.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    companion object {
        private const val ARG_ID = "id"
        private const val ARG_STAGE_ID = "stage_id"
        private const val ARG_FILTER = "filter"
        private const val ARG_FILTER_MODE = "mode"

        fun forDate(date: EditionDate, filter: String?, filterMode: String?): LineupDayFragment {
            // -1 means no preferred stage, so the first tab is selected.
            return forDate(date, -1, filter, filterMode)
        }

        fun forDate(date: EditionDate, stageId: Int, filter: String?, filterMode: String?): LineupDayFragment {
            val fragment = LineupDayFragment()
            fragment.arguments = bundleOf(
                    ARG_ID to date.id,
                    ARG_STAGE_ID to stageId,
                    ARG_FILTER to filter,
                    ARG_FILTER_MODE to filterMode
            )
            return fragment
        }
    }
}
