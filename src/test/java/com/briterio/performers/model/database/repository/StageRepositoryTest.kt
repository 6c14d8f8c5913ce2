/*
 * Checks StageRepository's per-day stage queries on storeFestival() data, with a fresh database
 * per test. names() keeps query order, since ordering by stage priority is part of what is
 * asserted.
 */
package com.briterio.performers.model.database.repository

import co.selrania.android.collections.collections.observable.CursorCollection
import com.briterio.base.model.database.openTestDatabase
import com.briterio.base.model.database.repository
import com.briterio.performers.model.database.entity.Stage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StageRepositoryTest {

    private lateinit var repository: StageRepository

    @Before
    fun setUp() {
        val database = openTestDatabase()
        database.storeFestival()
        repository = database.repository(Stage::class.java)
    }

    private fun names(collection: CursorCollection<Stage>) = collection.map { it.name }.also { collection.close() }

    @Test
    fun stagesOfADayComeInPriorityOrderAndOnlyWithVisiblePerformances() {
        // Tent (priority 1) comes before Main (2); Club's only day 10 performance, 14, is hidden,
        // so Club is missing.
        assertEquals(listOf("Tent", "Main"), names(CursorCollection(repository, repository.cursorFindForDay(10, null, null))))
        // Only Amy's performance, on Tent, carries jazz.
        assertEquals(listOf("Tent"), names(CursorCollection(repository, repository.cursorFindForDay(10, "jazz", null))))
        // This query leaves Club out too, so a hidden performance does not count here either.
        assertEquals(listOf("Tent", "Main"), names(CursorCollection(repository, repository.cursorFindAllWithPerformanceForDay(10))))
        // Day 11 has only performance 15, on Club.
        assertEquals(listOf("Club"), names(CursorCollection(repository, repository.cursorFindAllForDay(11, null, null))))
        // Performance 13 plays on Main, so only Main is returned.
        assertEquals(listOf("Main"), names(CursorCollection(repository, repository.cursorFindFavoritesForDay(10, setOf("13"), null, null))))
    }
}
