/*
 * Fills a test database with three albums parsed by the API's Gson, then checks the repository
 * queries. These cover ordered albums narrowed by tags, search over album names and tag names, and
 * album items looked up by album, where a video's image takes the place of the item's own.
 */
package com.briterio.albums.model.repository

import co.selrania.android.collections.collections.observable.CursorCollection
import com.briterio.albums.model.entity.Album
import com.briterio.albums.model.entity.AlbumItem
import com.briterio.base.model.api.Api
import com.briterio.base.model.database.openTestDatabase
import com.briterio.base.model.database.repository
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlbumRepositoryTest {

    private lateinit var albums: AlbumRepository
    private lateinit var items: AlbumItemRepository

    @Before
    fun setUp() {
        val database = openTestDatabase()
        albums = database.repository(Album::class.java)
        items = database.repository(AlbumItem::class.java)

        // as the API sends them
        albums.addOrReplace(album("a1", "Friday", priority = 2, show = true, tag = "day1"))
        albums.addOrReplace(album("a2", "Saturday", priority = 1, show = true, tag = "day2"))
        // Press has show_in_albums false, so it never appears in ordered results, even with a
        // matching tag.
        albums.addOrReplace(album("a3", "Press", priority = 0, show = false, tag = "day1"))
    }

    /**
     * Each album gets one filtering tag named "Tag " plus its slug, and is always published.
     */
    private fun album(id: String, name: String, priority: Int, show: Boolean, tag: String): Album = Api.getGson().fromJson(
        """{"id":"$id","name":"$name","priority":$priority,"show_in_albums":$show,"published":true,
           "tags":[{"slug":"$tag","name":"Tag $tag","filter":true}]}""", Album::class.java)

    @Test
    fun orderedAlbumsAreTheShownOnesByPriorityNarrowedByTags() {
        // Without tags: the shown albums by ascending priority, a2 (1) before a1 (2).
        assertEquals(listOf("a2", "a1"), albums.getAllOrdered(null, null).map { it.id })
        assertEquals(listOf("a1"), albums.getAllOrdered("day1", null).map { it.id })
        // With "or" an album matches either slug. With null every slug must match, and no album
        // carries both, so the next line gives an empty list.
        assertEquals(listOf("a2", "a1"), albums.getAllOrdered("day1,day2", "or").map { it.id })
        assertEquals(emptyList<String>(), albums.getAllOrdered("day1,day2", null).map { it.id })
    }

    @Test
    fun searchMatchesNamesAndTagNames() {
        // Saturday matches through its tag name "Tag day2". The CursorCollection wraps the cursor
        // and is closed after use.
        val found = CursorCollection(albums, albums.cursorSearch("tag day2"))
        assertEquals(listOf("Saturday"), found.map { it.name })
        found.close()
    }

    @Test
    fun itemsOfAnAlbumPreferTheVideoImage() {
        val item = Api.getGson().fromJson("""{"id":5,"type":"video","image":{"100":"photo"},
            "video":{"type":"youtube","url":"https://example.org/v","image":{"100":"still"}}}""", AlbumItem::class.java)
        // albumId is not part of the JSON, and findByAlbum looks items up by it.
        item.albumId = "a1"
        items.addOrReplace(item)

        val stored = items.findByAlbum("a1").single()
        // The numeric JSON id comes back as the string "5".
        assertEquals("5", stored.getId())
        // The video's still image replaces the item's own photo at size 100.
        assertEquals("still", stored.getImageSet()?.getUrl(100))
        assertEquals("https://example.org/v", stored.video?.url)
        // An album without items gives an empty list.
        assertEquals(emptyList<AlbumItem>(), items.findByAlbum("a2"))
    }
}
