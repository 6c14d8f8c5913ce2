/*
 * Checks that ReminderRepository assigns ids on add and finds and deletes reminders by a column
 * filter, in a test database opened under the name "global". Nothing is stored before the two
 * adds, and the ids they get are checked as 1 and 2.
 */
package com.briterio.performers.model.database.repository

import com.briterio.base.model.database.openTestDatabase
import com.briterio.base.model.database.repository
import com.briterio.performers.model.database.entity.Reminder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReminderRepositoryTest {

    @Test
    fun remindersGetTheirIdOnAddAndAreFoundAndDeletedByPerformance() {
        val repository: ReminderRepository = openTestDatabase("global").repository(Reminder::class.java)
        val first = Reminder().apply { performance_id = 13; artist_id = 3; target_timestamp = 1721430000000L }
        // target_timestamp is left unset; only the first reminder's timestamp is read back.
        val second = Reminder().apply { performance_id = 11; artist_id = 1 }
        repository.add(first)
        repository.add(second)
        // add writes the new id back into the objects passed in.
        assertEquals(listOf(1, 2), listOf(first.id, second.id))

        // Filters map column names to string values, even for the numeric performance_id.
        val filters = hashMapOf("performance_id" to "13")
        assertEquals(1721430000000L, repository.findBy(filters).single().target_timestamp)
        repository.deleteBy(filters)
        // Only the reminder for performance 13 is deleted.
        assertEquals(listOf(2), repository.findAll().map { it.id })
    }
}
