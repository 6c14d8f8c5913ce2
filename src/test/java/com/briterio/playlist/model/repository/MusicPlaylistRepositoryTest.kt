package com.briterio.playlist.model.repository

import co.selrania.android.collections.collections.observable.CursorCollection
import com.briterio.base.model.database.openTestDatabase
import com.briterio.base.model.database.repository
import com.briterio.base.model.database.tags
import com.briterio.base.model.model.MusicPlaylist
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MusicPlaylistRepositoryTest {

    private lateinit var repository: MusicPlaylistRepository

    @Before
    fun setUp() {
        repository = openTestDatabase().repository(MusicPlaylist::class.java)
        repository.addOrReplace(playlist("p1", "Warm up", priority = 2, tag = "chill"))
        repository.addOrReplace(playlist("p2", "Headliners", priority = 1, tag = "rock"))
        repository.addOrReplace(playlist("p3", "Drafts", priority = 0, tag = "chill", published = false))
        repository.addOrReplace(playlist("p4", "Backstage", priority = 0, tag = "chill", shown = false))
    }

    private fun playlist(id: String, title: String, priority: Int, tag: String, published: Boolean = true, shown: Boolean = true) =
        MusicPlaylist().apply {
            internalPlaylistId = id
            this.title = title
            this.priority = priority
            this.published = published
            showInPlaylists = shown
            tags = tags(tag)
        }

    private fun ids(collection: CursorCollection<MusicPlaylist>) = collection.map { it.id }.also { collection.close() }

    @Test
    fun displayablePlaylistsArePublishedShownAndByPriority() {
        assertEquals(listOf("p2", "p1"), ids(CursorCollection(repository, repository.cursorPublishedAndDisplayable(null, null))))
        assertEquals(listOf("p1"), ids(CursorCollection(repository, repository.cursorPublishedAndDisplayable("chill", null))))
        assertEquals(listOf("p1"), ids(CursorCollection(repository, repository.cursorSearch("warm"))))
        assertEquals(listOf("p1", "p4"), ids(CursorCollection(repository, repository.cursorSearch("chill"))).sorted())
    }
}
