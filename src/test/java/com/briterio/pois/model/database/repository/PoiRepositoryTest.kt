/*
 * Checks PoiRepository and CategoryRepository queries: filtering POIs by publication and open
 * time, ordering by priority, name and category zIndex, image lookup and date parsing. setUp
 * stores three categories and nine POIs, one of them parsed from JSON with Api.getGson(). now is
 * read once per test instance, and the open-time cases are placed relative to it.
 */
package com.briterio.pois.model.database.repository

import co.selrania.android.collections.collections.observable.CursorCollection
import co.selrania.android.orm.type.ISO8601Date
import co.selrania.android.orm.type.ImageSet
import com.briterio.base.model.api.Api
import com.briterio.base.model.database.openTestDatabase
import com.briterio.base.model.database.repository
import com.briterio.pois.model.database.entity.Category
import com.briterio.pois.model.database.entity.Poi
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoiRepositoryTest {

    private lateinit var pois: PoiRepository
    private lateinit var categories: CategoryRepository
    private val hour = 3_600_000L
    /**
     * Sushi starts an hour after this and Noodles ended 1 ms before it, so neither counts as open
     * in the tests.
     */
    private val now = System.currentTimeMillis()

    @Before
    fun setUp() {
        val database = openTestDatabase()
        pois = database.repository(Poi::class.java)
        categories = database.repository(Category::class.java)

        categories.addOrUpdate(category(1, "Food", zIndex = 1, inList = true))
        // Toilets has the higher zIndex, 5, against Food's 1.
        categories.addOrUpdate(category(2, "Toilets", zIndex = 5, inList = true))
        // Hidden has the highest zIndex but is not shown in lists.
        categories.addOrUpdate(category(3, "Hidden", zIndex = 9, inList = false))

        pois.addOrUpdate(poi(1, "pizza", category = 1, priority = 1))
        pois.addOrUpdate(poi(2, "Burger", category = 1, priority = 1, image = ImageSet().apply { put("100", "small"); put("300", "big") }))
        pois.addOrUpdate(poi(3, "Apple", category = 1, priority = 2))
        // Tacos is unpublished and missing from the by-category result.
        pois.addOrUpdate(poi(4, "Tacos", category = 1, priority = 0, published = false))
        pois.addOrUpdate(poi(5, "Sushi", category = 1, priority = 0, start = now + hour))
        pois.addOrUpdate(poi(6, "Noodles", category = 1, priority = 0, start = now - hour, end = now - 1))
        // as the API sends it: ISO 8601 dates, stored as epoch milliseconds
        pois.addOrUpdate(Api.getGson().fromJson("""{"id":7,"name":"Curry","category_id":"1","priority":0,"published":true,
            "start_date":"2001-01-01T10:00:00+02:00","end_date":"2999-01-01T00:00:00Z"}""", Poi::class.java))
        pois.addOrUpdate(poi(8, "WC", category = 2, priority = 0))
        pois.addOrUpdate(poi(9, "Backstage", category = 3, priority = 0))
    }

    private fun category(id: Int, name: String, zIndex: Int, inList: Boolean) = Category().apply {
        fixed_id = id
        this.name = name
        this.zIndex = zIndex
        show_in_list = inList
    }

    private fun poi(id: Int, name: String, category: Int, priority: Int, published: Boolean = true,
                    start: Long? = null, end: Long? = null, image: ImageSet? = null) = Poi().apply {
        this.id = id
        this.name = name
        category_id = category.toString()
        this.priority = priority
        this.published = published
        // ISO8601Date wraps epoch milliseconds; a null argument leaves the field null.
        start_date = start?.let { ISO8601Date(it) }
        end_date = end?.let { ISO8601Date(it) }
        list_image = image
    }

    private fun names(collection: CursorCollection<Poi>) = collection.map { it.name }.also { collection.close() }

    @Test
    fun byCategoryKeepsPublishedPoisOpenNowByPriorityThenNameIgnoringCase() {
        // Open, published Food POIs: Curry at priority 0, then Burger and pizza at priority 1 by
        // name, then Apple at 2. Tacos, Sushi and Noodles are dropped.
        assertEquals(listOf("Curry", "Burger", "pizza", "Apple"), names(CursorCollection(pois, pois.cursorFindByCategory(1))))
        val burger = pois.findById("2")
        // Asked for width 200, getUrl returns the 300 entry, "big", not the 100 one.
        assertEquals("big", burger.list_image.getUrl(200))
        assertEquals("Food", burger.category.get().name)
        // The +02:00 offset is applied: 10:00+02:00 is 08:00Z on 2001-01-01, which is 978336000000
        // ms.
        assertEquals(978336000000L, pois.findById("7").start_date.timeInMillis)
    }

    @Test
    fun listAndMapOrderByCategoryZIndexAndTheListSkipsHiddenCategories() {
        // Toilets' zIndex 5 outranks Food's 1, so WC comes first; Backstage's category is hidden
        // from the list.
        assertEquals("WC", names(CursorCollection(pois, pois.cursorFindForList())).first())
        // The map keeps the hidden category, and its zIndex 9 puts Backstage first.
        assertEquals(listOf("Backstage", "WC"), names(CursorCollection(pois, pois.cursorFindForMap())).take(2))
        // The name WC does not contain toilet, so the match comes from the POI's category,
        // Toilets.
        assertEquals(listOf("WC"), names(CursorCollection(pois, pois.cursorSearch("toilet"))))
        // Category 3 is left out although it holds the published Backstage; 1 and 2 come back in
        // that order.
        assertEquals(listOf(1, 2), categories.getObjectListFromCursor(categories.cursorFindNonEmpty()).map { it.fixed_id })
    }
}
