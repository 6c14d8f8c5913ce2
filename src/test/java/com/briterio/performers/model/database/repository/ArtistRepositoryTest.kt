/*
 * Checks ArtistRepository search, lookup by id and update against a fresh test database that
 * storeFestival() fills in setUp. Each test gets its own database, and names() sorts the result
 * and closes the collection.
 */
package com.briterio.performers.model.database.repository

import co.selrania.android.collections.collections.observable.CursorCollection
import com.briterio.base.model.database.openTestDatabase
import com.briterio.base.model.database.repository
import com.briterio.performers.model.database.entity.Artist
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ArtistRepositoryTest {

    private lateinit var repository: ArtistRepository

    @Before
    fun setUp() {
        val database = openTestDatabase()
        database.storeFestival()
        repository = database.repository(Artist::class.java)
    }

    /**
     * Sorting makes the check independent of query order; close releases the cursor.
     */
    private fun names(collection: CursorCollection<Artist>) = collection.map { it.name }.sorted().also { collection.close() }

    @Test
    fun searchMatchesNameBiographyOrTagNamesOfPerformingArtistsOnce() {
        // "ROCK" matches the lowercase rock tag. Nobody, also tagged rock but without a
        // performance, is left out, and Bob appears once despite two performances.
        assertEquals(listOf("Bob", "Zed"), names(CursorCollection(repository, repository.cursorSearch("ROCK"))))
        // Only Zed's biography, "Loud guitars", contains guitar.
        assertEquals(listOf("Zed"), names(CursorCollection(repository, repository.cursorSearch("guitar"))))
        assertEquals(listOf("Amy"), names(CursorCollection(repository, repository.cursorSearch("am"))))
    }

    @Test
    fun findByArtistIdReadsTheGivenIds() {
        // Unlike search, this finder returns Nobody, who has no performance.
        assertEquals(listOf("Amy", "Nobody"), names(CursorCollection(repository, repository.cursorFindByArtistId(arrayOf("2", "4")))))
    }

    @Test
    fun relatedArtistsSurviveAnUpdateAndAreRebuiltOnLoad() {
        val artist = repository.findById("2")
        artist.related_artists = listOf(3, 7)
        artist.name = "Amy B"
        repository.addOrUpdate(artist)

        val loaded = repository.findById("2")
        assertEquals("Amy B", loaded.name)
        assertEquals(listOf(3, 7), loaded.related_artists)
        // Still four rows: the update replaced artist 2 and added no row.
        assertEquals(4, repository.findAll().size)
    }
}
