package com.briterio.lineup

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.briterio.R
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.performers.model.provider.StageDataProvider
import com.briterio.testing.awaitMain
import com.briterio.testing.startApp
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * A festival in the stand-in backend's files: two days (1 and 2), three stages, artists with tags
 * and performances. Day 2 has two stages; day 3 has nothing.
 */
fun festival(): Map<String, String> {
    fun day(id: Int, date: String) =
        """{"id":$id,"name":"Day $id","start_date":"${date}T10:00:00+00:00","end_date":"${date}T23:59:00+00:00"}"""
    fun perf(id: Int, stage: Int, day: Int, start: String, end: String, priority: Int = 1) =
        """{"id":$id,"stage_id":"$stage","edition_day_id":"$day","priority":$priority,
            "start_time":"2026-07-${17 + day}T$start:00+00:00","end_time":"2026-07-${17 + day}T$end:00+00:00"}"""
    fun artist(id: Int, name: String, priority: Int, tag: String, vararg performances: String, inArtists: Boolean = true) =
        """{"id":$id,"name":"$name","priority":$priority,"show_in_artists":$inArtists,"modified_at":"2026-01-0${id}T00:00:00+00:00",
            "tags":[{"slug":"$tag","name":"${tag.uppercase()}"}],"performances":[${performances.joinToString(",")}]}"""
    fun item(id: Int, name: String, link: String) =
        """{"id":$id,"name":"$name","priority":$id,"icon_name":"feed","android_enabled":true,
            "link":{"link_type":"internal_link","internal_url":"briterio://$link"}}"""
    val menu = listOf(item(1, "News", "feed"), item(2, "Lineup", "lineup"), item(3, "Artists", "artists"),
        item(4, "Calendar", "calendar"), item(5, "Info", "practical"), item(6, "Sponsors", "sponsors"))
    return mapOf(
        "edition.json" to """{"route_identifier":"2026","name":"Briterio","menu_items":[${menu.joinToString(",")}],
            "dates":[${day(2, "2026-07-19")},${day(1, "2026-07-18")},${day(3, "2026-07-20")}]}""",
        "stages.json" to """[{"id":1,"name":"Main","priority":1},{"id":2,"name":"Tent","priority":2},{"id":3,"name":"Club","priority":3}]""",
        "artists.json" to """[
            ${artist(1, "Zed", 2, "rock", perf(11, 1, 1, "20:00", "21:00"), perf(12, 2, 2, "18:00", "19:30"))},
            ${artist(2, "Amy", 1, "jazz", perf(21, 1, 2, "16:00", "17:00"))},
            ${artist(3, "Bob", 2, "rock", perf(31, 1, 2, "21:00", "22:00"))},
            ${artist(4, "Cat", 3, "jazz", perf(41, 3, 1, "14:00", "15:00"), inArtists = false)}]""")
}

/** The start with [festival] served: MainActivity once its tabs and the artists and stages have landed. */
fun startFestival(): MainActivity {
    val main = startApp()
    val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
    val providers = DataProviders.from(main)
    awaitMain {
        tabs.menu.size() == 5 && providers.get(ArtistDataProvider::class.java).getAll().size == 4 &&
            providers.get(StageDataProvider::class.java).getAll().size == 3
    }
    return main
}

/** The fragments shown in the activity, with their child fragments. */
fun shownFragments(main: FragmentActivity): List<Fragment> {
    fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
    return all(main.supportFragmentManager.fragments)
}

/** The text of the view with the given id in each row a list shows, once laid out. */
fun rowTexts(list: RecyclerView, id: Int): List<String> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 5000)
    return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
}
