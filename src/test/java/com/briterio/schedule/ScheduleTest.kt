/*
 * Checks the timetable screen end to end: each test starts the festival app, opens the schedule
 * link for day 2 and reads the grid's visible PerformanceViews by title and pixel frame. The
 * helpers chain fragment, grid, performances and then entries or titles. performances calls
 * laidOut(grid) before it reads any child, so positions come from the current layout. Each test
 * instance has its own backend serving the festival data, and stop() shuts it after every test,
 * which also drops the providers that hold the application.
 */
package com.briterio.schedule

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.DaySelectorView
import com.briterio.lineup.festival
import com.briterio.lineup.shownFragments
import com.briterio.lineup.startFestival
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.schedule.presentation.ScheduleFragment
import com.briterio.schedule.reordering.StagesListAdapter
import com.briterio.schedule.view.PerformanceView
import com.briterio.schedule.view.ScheduleView
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.follow
import com.briterio.testing.laidOut
import com.briterio.testing.open
import com.briterio.performers.presentation.ArtistDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The timetable from the start, on the festival of com.briterio.lineup.festival. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class ScheduleTest {

    private val backend = CollectionsBackend(festival())

    @After
    fun stop() = backend.stop()

    private fun fragment(main: FragmentActivity): ScheduleFragment {
        // The schedule screen appears only after looper work, so this waits for one whose view has
        // been created; last() takes the most recently shown one when more than one is present.
        awaitMain { shownFragments(main).any { it is ScheduleFragment && it.view != null } }
        return shownFragments(main).filterIsInstance<ScheduleFragment>().last()
    }

    private fun grid(main: FragmentActivity): ScheduleView = fragment(main).requireView().findViewById(R.id.schedule)

    private fun performances(grid: ScheduleView): List<PerformanceView> {
        laidOut(grid)
        // Every child is cast to PerformanceView, so the grid must hold nothing else; hidden
        // children are dropped so only shown performances are counted.
        return (0 until grid.childCount).map { grid.getChildAt(it) as PerformanceView }.filter { it.visibility == View.VISIBLE }
    }

    /** Title, left, top, width and height of each performance the grid shows. */
    private fun entries(grid: ScheduleView) =
        performances(grid).map { "${it.findViewById<TextView>(R.id.txt_title).text} ${it.left} ${it.top} ${it.width} ${it.height}" }

    private fun titles(grid: ScheduleView) = performances(grid).map { it.findViewById<TextView>(R.id.txt_title).text.toString() }

    @Test
    fun theScheduleLinkShowsAColumnPerStageWithPerformancesPlacedByStartAndLength() {
        // Worked example: Zed at 120 240 120 180 sits in the second column (120 px across), starts
        // two hours after the first start (2 × 120 = 240) and lasts an hour and a half (180 px);
        // Bob's top of 600 means five hours after the first start.
        val main = startFestival()
        open(main, "briterio://schedule/2")
        // Main, then Tent; the grid starts at 16:00, the first start, and an hour is 120 px here
        assertEquals(listOf("Amy 0 0 120 120", "Zed 120 240 120 180", "Bob 0 600 120 120"), entries(grid(main)))
    }

    @Test
    fun pickingAnotherDayShowsThatDaysSchedule() {
        val main = startFestival()
        open(main, "briterio://schedule/2")
        val grid = grid(main)
        val selector = main.findViewById<DaySelectorView>(R.id.dayselector)
        selector.setSelection(selector.entries.indexOfFirst { it.date.id == 1 })
        // The grid refills after the selection without blocking, so this waits for a title list
        // other than day 2's before checking day 1's Cat and Zed.
        awaitMain { titles(grid) != listOf("Amy", "Zed", "Bob") }
        assertEquals(listOf("Cat", "Zed"), titles(grid))
    }

    @Test
    fun aLongPressFavouritesAndFavouritesOnlyShowsOnlyThose() {
        val main = startFestival()
        open(main, "briterio://schedule/2")
        val grid = grid(main)
        performances(grid).first { it.findViewById<TextView>(R.id.txt_title).text == "Zed" }.performLongClick()
        // Zed's performance has id 12, the same id the artist screen later receives as
        // tracking.id.
        assertEquals(true, DataProviders.from(main).get(FavoritesDataProvider::class.java).isFavorited(12))

        // The favourites action filters the same grid in place, so the earlier grid reference
        // still shows the result.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.btn_favorites, 0)
        assertEquals(listOf("Zed"), titles(grid))
    }

    @Test
    fun aNewStageOrderIsKeptAfterARestart() {
        val main = startFestival()
        open(main, "briterio://schedule/2")
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.btn_reorder, 0)
        val stages = fragment(main).requireView().findViewById<RecyclerView>(R.id.list_allstages).adapter as StagesListAdapter
        // Moving the first stage to index 1 and then dropping it swaps Main and Tent; the order is
        // checked only after a fresh start, so it must be stored and not just held in memory.
        stages.onItemMove(0, 1)
        stages.onItemDropped()
        main.finish()

        val again = startFestival()
        open(again, "briterio://schedule/2")
        // Tent is now the first column
        assertEquals(listOf("Amy 120 0 120 120", "Zed 0 240 120 180", "Bob 120 600 120 120"), entries(grid(again)))
    }

    @Test
    fun tappingAPerformanceOpensItsArtist() {
        val main = startFestival()
        open(main, "briterio://schedule/2")
        performances(grid(main)).first { it.findViewById<TextView>(R.id.txt_title).text == "Zed" }.performClick()
        val artist = follow(main) as ArtistDetailActivity
        // The artist screen receives the artist id, the screen it came from and the performance
        // id, all as string extras.
        assertEquals(listOf("1", "schedule", "12"), listOf("artistId", "tracking", "tracking.id").map { artist.intent.getStringExtra(it) })
    }
}
