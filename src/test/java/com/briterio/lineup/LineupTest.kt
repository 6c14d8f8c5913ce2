/*
 * Checks the lineup, artists and calendar screens against the festival data, opening each through
 * its app link from a started MainActivity. Each test waits for the wanted fragment with shown,
 * then reads row texts from its list. The expected names and times are traced from the
 * performances in festival.
 */
package com.briterio.lineup

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.briterio.BriterioApp
import com.briterio.base.view.DaySelectorView
import com.briterio.calendar.presentation.CalendarDayFragment
import com.briterio.calendar.view.CalendarLineupView
import com.briterio.lineup.presentation.ArtistsFragment
import com.briterio.lineup.presentation.LineupDayFragment
import com.briterio.lineup.view.ExploreLineupView
import com.briterio.lineup.view.LineupView
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.follow
import com.briterio.testing.open
import com.briterio.performers.presentation.ArtistDetailActivity
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The lineup, artists and calendar screens from the start, on the festival in [festival]. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class LineupTest {

    /**
     * JUnit builds a new instance for each test, so each test gets its own backend, which is
     * stopped after it.
     */
    private val backend = CollectionsBackend(festival())

    @After
    fun stop() = backend.stop()

    /**
     * Waits for the last shown fragment of type T that has a view and is not other, so a screen
     * replaced by one of the same type is not mistaken for the new one.
     */
    private inline fun <reified T : Fragment> shown(main: FragmentActivity, other: Fragment? = null): T {
        awaitMain { shownFragments(main).lastOrNull { it is T && it.view != null }.let { it != null && it !== other } }
        return shownFragments(main).filterIsInstance<T>().last()
    }

    private fun titles(day: LineupDayFragment) = rowTexts(day.requireView().findViewById<LineupView>(R.id.lineup_view), R.id.txt_title)

    private fun isEmpty(fragment: Fragment) = fragment.requireView().findViewById<View>(R.id.empty_container).visibility == View.VISIBLE

    @Test
    fun theLineupLinkShowsTheChosenDaysPerformancesByStage() {
        val main = startFestival()
        // Day 2 has Amy at 16:00 and Bob at 21:00 on Main (stage 1), and Zed at 18:00 on Tent
        // (stage 2). Club has nothing that day, so only two tabs show. The expected times match
        // the feed's UTC times in 12-hour form.
        open(main, "briterio://lineup/2")
        val day = shown<LineupDayFragment>(main)
        val tabs = day.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Main", "Tent"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(listOf("Amy", "Bob"), titles(day))
        assertEquals(listOf("04:00 PM - 05:00 PM", "09:00 PM - 10:00 PM"),
            rowTexts(day.requireView().findViewById<LineupView>(R.id.lineup_view), R.id.txt_info))
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf("Zed"), titles(day))
    }

    @Test
    fun pickingAnotherDayShowsThatDaysLineup() {
        val main = startFestival()
        open(main, "briterio://lineup/2")
        val second = shown<LineupDayFragment>(main)
        val selector = main.findViewById<DaySelectorView>(R.id.dayselector)
        // Picks day 1 by its id rather than by its index, since the feed lists the days in the
        // order 2, 1, 3.
        selector.setSelection(selector.entries.indexOfFirst { it.date.id == 1 })
        val first = shown<LineupDayFragment>(main, second)
        // the stage shown before stays chosen: Main plays Zed on day 1
        assertEquals(listOf("Zed"), titles(first))
    }

    @Test
    fun aFilterShowsOnlyTaggedArtists() {
        val main = startFestival()
        // The jazz artists are Amy and Cat, but only Cat plays day 1, on Club; with a filter set,
        // the stage tabs are hidden.
        open(main, "briterio://lineup/1?filter=jazz")
        val day = shown<LineupDayFragment>(main)
        assertEquals(View.GONE, day.requireView().findViewById<View>(R.id.tabs).visibility)
        assertEquals(listOf("Cat"), titles(day))
    }

    @Test
    fun theArtistsLinkShowsArtistsForTheArtistsPageInPriorityThenNameOrder() {
        val main = startFestival()
        // Cat is left out because show_in_artists is false. Amy has priority 1, and Bob and Zed
        // tie at 2, so name decides the order: Amy, Bob, Zed.
        open(main, "briterio://artists")
        val artists = shown<ArtistsFragment>(main)
        assertEquals(listOf("Amy", "Bob", "Zed"),
            rowTexts(artists.requireView().findViewById<ExploreLineupView>(R.id.explore_lineup), R.id.txt_title))
    }

    @Test
    fun theCalendarShowsADaysPerformancesInTimeOrderWithTheirTimes() {
        val main = startFestival()
        // Day 1 has Cat at 14:00 and Zed at 20:00. The date is 2030-07-18 because each performance
        // falls on July 17 plus its day id.
        open(main, "briterio://calendar/1")
        val list = shown<CalendarDayFragment>(main).requireView().findViewById<CalendarLineupView>(R.id.lineup_view)
        assertEquals(listOf("Cat", "Zed"), rowTexts(list, R.id.txt_title))
        assertEquals(listOf("Thu, 18 Jul 2030, 02:00 PM", "Thu, 18 Jul 2030, 08:00 PM"), rowTexts(list, R.id.txt_info))
    }

    @Test
    fun aDayWithNothingShowsTheEmptyState() {
        val main = startFestival()
        open(main, "briterio://calendar/3")
        assertEquals(true, isEmpty(shown<CalendarDayFragment>(main)))
        open(main, "briterio://lineup/3")
        assertEquals(true, isEmpty(shown<LineupDayFragment>(main)))
    }

    @Test
    fun tappingALineupOrCalendarRowOpensItsArtistWithTheTrackingSource() {
        val main = startFestival()
        open(main, "briterio://lineup/1?filter=jazz")
        val lineup = shown<LineupDayFragment>(main).requireView().findViewById<LineupView>(R.id.lineup_view)
        // Lays out the list so getChildAt(0) returns a row; the only row is Cat, artist 4, from
        // performance 41.
        rowTexts(lineup, R.id.txt_title)
        lineup.getChildAt(0).performClick()
        val artist = follow(main) as ArtistDetailActivity
        assertEquals(listOf("4", "lineup", "41"), listOf("artistId", "tracking", "tracking.id").map { artist.intent.getStringExtra(it) })

        // Day 2's earliest performance is Amy's at 16:00, so the first row opens artist 2.
        open(main, "briterio://calendar/2")
        val calendar = shown<CalendarDayFragment>(main).requireView().findViewById<CalendarLineupView>(R.id.lineup_view)
        rowTexts(calendar, R.id.txt_title)
        calendar.getChildAt(0).performClick()
        assertEquals("2", (follow(main) as ArtistDetailActivity).intent.getStringExtra("artistId"))
    }
}
