/*
 * Checks PerformanceRepository's lineup, schedule and day-window queries on storeFestival() data,
 * with a fresh database per test. ids() keeps the query's order, since order is part of what is
 * checked, and closes the collection.
 */
package com.briterio.performers.model.database.repository

import co.selrania.android.collections.collections.observable.CursorCollection
import com.briterio.base.model.database.openTestDatabase
import com.briterio.base.model.database.repository
import com.briterio.performers.model.database.entity.Performance
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PerformanceRepositoryTest {

    private lateinit var repository: PerformanceRepository

    @Before
    fun setUp() {
        val database = openTestDatabase()
        database.storeFestival()
        repository = database.repository(Performance::class.java)
    }

    private fun ids(collection: CursorCollection<Performance>) = collection.map { it.id }.also { collection.close() }

    @Test
    fun lineupKeepsTheDaysVisibleRowsByPriorityThenStartAndFiltersOnArtistTags() {
        // Visible day 10 rows are 11 (priority 1, 20:00), 12 (priority 1, 18:00) and 13 (priority
        // 0, 22:00). Hidden 14 is dropped, 13 leads on priority and 12 comes before 11 on start.
        assertEquals(listOf(13, 12, 11), ids(CursorCollection(repository, repository.cursorFindLineup(10, null, null))))
        // Amy's jazz performance, 12, drops out.
        assertEquals(listOf(13, 11), ids(CursorCollection(repository, repository.cursorFindLineup(10, "rock", null))))
        // With "or", either tag is enough, so all three come back.
        assertEquals(listOf(13, 12, 11), ids(CursorCollection(repository, repository.cursorFindLineup(10, "rock,jazz", "or"))))
        // The extra argument 1 leaves the two day 10 rows on stage 1, Main.
        assertEquals(listOf(13, 11), ids(CursorCollection(repository, repository.cursorFindLineup(10, 1, null, null))))
        assertEquals(true, repository.hasLineup(11, null, null))
        // No performance has day 12.
        assertEquals(false, repository.hasLineup(12, null, null))
    }

    @Test
    fun lineupRowsLoadTheirArtistAndStageThroughTheMappedByColumns() {
        val lineup = CursorCollection(repository, repository.cursorFindLineup(10, null, null))
        val first = lineup.getItem(0)!!
        // Bob and Main are loaded from row 13's artist_id and stage_id.
        assertEquals("Bob", first.artist.get().name)
        assertEquals("Main", first.stage.get().name)
        lineup.close()
    }

    @Test
    fun scheduleDayAndItsTimeWindowSkipHiddenRows() {
        // Schedule order is by start alone, 18:00, 20:00, 22:00, whatever the priority; hidden 14
        // at 16:00 is skipped.
        assertEquals(listOf(12, 11, 13), ids(CursorCollection(repository, repository.cursorFindByDay(10, null, null))))
        // The window runs from the earliest visible start to the latest visible end: 12 starts at
        // 18:00Z and 13 ends at 23:00Z, and hidden 14's 16:00 start does not widen it.
        val window = repository.findDayWindow(10, null, null)
        assertEquals(1721412000000L, window.first) // 18:00Z
        assertEquals(1721430000000L, window.second) // 23:00Z
        // A day without rows gives null, not a pair.
        assertEquals(null, repository.findDayWindow(12, null, null))
    }
}
