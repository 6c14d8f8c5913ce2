package com.briterio

import com.briterio.albums.model.provider.AlbumDataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.performers.model.provider.StageDataProvider
import com.briterio.playlist.model.provider.PlaylistDataProvider
import com.briterio.pois.model.provider.PoiDataProvider
import com.briterio.practical.model.provider.PracticalDataProvider
import com.briterio.sponsors.model.provider.SponsorsDataProvider
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.tickettypes.provider.TicketTypesDataProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** BriterioApp.refresh(true) against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class SyncTest {

    private val app = RuntimeEnvironment.getApplication() as BriterioApp
    /**
     * Looks up the app's provider of the given class; every check in this class goes through these
     * providers.
     */
    private fun <T : com.briterio.base.model.provider.DataProvider> get(type: Class<T>) = DataProviders.from(app).get(type)

    /**
     * One published resource with modified_at on the given day of the month; extra is appended
     * verbatim to add fields.
     */
    private fun item(id: Int, name: String, modified: String, extra: String = "") =
        """{"id":$id,"name":"$name","title":"$name","published":true,"modified_at":"2026-01-${modified}T00:00:00+00:00"$extra}"""

    /**
     * Five artists; D and E share A's modification day, the oldest of the three used here.
     */
    private val artists = listOf(item(1, "A", "01"), item(2, "B", "02"), item(3, "C", "03"),
        item(4, "D", "01"), item(5, "E", "01"))

    /**
     * Built with each test instance, so every test starts from these files; tearDown stops it.
     */
    private val backend = CollectionsBackend(mapOf(
        "edition.json" to """{"route_identifier":"2026","name":"Briterio Festival"}""",
        "artists.json" to artists.joinToString(",", "[", "]"),
        "stages.json" to "[${item(1, "Main", "01")}]",
        "pois.json" to "[${item(1, "Bar", "01", ""","category_id":1""")}]",
        "poicategories.json" to "[${item(1, "Food", "01")}]",
        "sponsors.json" to "[${item(1, "Brewery", "01")}]",
        "practical.json" to "[${item(1, "Parking", "01")}]",
        "playlists.json" to "[${item(1, "Radio", "01", ""","featured":true,"show_in_playlists":true,"tracks":[]""")}]",
        "albums.json" to "[${item(1, "Friday", "01", ""","show_in_albums":true,"album_items":[]""")}]",
        "tickettypes.json" to "[${item(1, "Day", "01", ""","identifier":"day"""")}]",
        "cardtypes.json" to """[{"id":"info","card_type_name":"Info","is_swipeable":1,"priority_before":1,"priority_during":1,"priority_after":1}]""",
        "cards.json" to """[{"id":1,"card_type_id":"info","title":"Welcome","android_enabled":true}]""",
        "mapoptions.json" to """{"published":true}"""))

    @After
    fun tearDown() = backend.stop()

    private fun artist(id: String) = get(ArtistDataProvider::class.java).find(id)

    private fun refreshed(condition: () -> Boolean) {
        app.refresh(true)
        awaitMain(condition = condition)
    }

    @Test
    fun refreshStoresTheEditionAndEveryResource() {
        // The wait covers albums, cards, playlists, map options, POI categories and ticket types.
        // The resources asserted directly below must already be stored once these are.
        refreshed {
            get(AlbumDataProvider::class.java).getAll(null, null).isNotEmpty() && get(CardDataProvider::class.java).findCard("1") != null &&
                get(PlaylistDataProvider::class.java).searchPlaylistById("1") != null && get(MapOptionsProvider::class.java).mapOptions != null &&
                get(PoiDataProvider::class.java).getAllCategories().isNotEmpty() && get(TicketTypesDataProvider::class.java).getTicketType("day") != null
        }
        assertEquals("Briterio Festival", get(EditionDataProvider::class.java).edition.name)
        // All five artists from artists.json.
        assertEquals(5, get(ArtistDataProvider::class.java).all.size)
        assertEquals("Main", get(StageDataProvider::class.java).find("1").name)
        assertEquals("Bar", get(PoiDataProvider::class.java).find("1").name)
        assertNotNull(get(SponsorsDataProvider::class.java).find("1"))
        assertNotNull(get(PracticalDataProvider::class.java).find("1"))
    }

    @Test
    fun aSecondRefreshTakesOnlyWhatChangedAndRemovesDeletedAndUnpublished() {
        refreshed { artist("5") != null }
        // Rewrites the file between syncs. A is renamed without a newer modified_at, C is renamed
        // with a newer one, D gets a deleted_at, and E is newer but unpublished.
        backend.write("artists.json", listOf(item(1, "A2", "01"), item(2, "B", "02"), item(3, "C2", "05"),
            item(4, "D", "01", ""","deleted_at":"2026-01-06T00:00:00+00:00""""),
            item(5, "E", "07").replace("\"published\":true", "\"published\":false")).joinToString(",", "[", "]"))

        // C2 is taken because it is newer. D is removed for its deleted_at and E for published
        // false.
        refreshed { artist("3")?.name == "C2" && artist("4") == null && artist("5") == null }
        // older than the last sync: paging stopped before it, so the local copy stays
        assertEquals("A", artist("1")!!.name)
    }

    @Test
    fun aFailingServerLeavesTheStoredData() {
        refreshed { get(AlbumDataProvider::class.java).getAll(null, null).isNotEmpty() && get(PlaylistDataProvider::class.java).searchPlaylistById("1") != null }
        // With the backend stopped, every request of the next refresh fails.
        backend.stop()
        app.refresh(true)
        // Nothing changes that could be waited on, so the test sleeps a second and then drains the
        // main looper once with an always-true condition.
        Thread.sleep(1_000)
        awaitMain { true }
        // Everything from the first sync survives, the album and playlist included.
        assertEquals("Briterio Festival", get(EditionDataProvider::class.java).edition.name)
        assertEquals(5, get(ArtistDataProvider::class.java).all.size)
        assertEquals(1, get(AlbumDataProvider::class.java).getAll(null, null).size)
        assertNotNull(get(PlaylistDataProvider::class.java).searchPlaylistById("1"))
    }
}
