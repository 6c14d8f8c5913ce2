/*
 * Builds a shared fixture through the repositories: four artists, three stages and five
 * performances, used by the artist, performance and stage repository tests. The builders below
 * fill entities field by field; ids are passed as numbers and stored as strings in the foreign-key
 * fields. Performance 14 is the only hidden row and Nobody the only artist with no performance,
 * which gives the queries something to exclude.
 */
package com.briterio.performers.model.database.repository

import co.selrania.android.orm.base.BaseDatabaseManager
import com.briterio.base.model.database.repository
import com.briterio.base.model.database.tags
import com.briterio.performers.model.database.entity.Artist
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.entity.Stage

/**
 * A small festival stored through the repositories: three artists, two stages and performances on
 * days 10 and 11.
 */
fun BaseDatabaseManager.storeFestival() {
    val artists: ArtistRepository = repository(Artist::class.java)
    val performances: PerformanceRepository = repository(Performance::class.java)
    val stages: StageRepository = repository(Stage::class.java)

    // Zed is the only artist with a biography, which the search test matches.
    artists.addOrUpdate(artist(1, "Zed", "rock", biography = "Loud guitars"))
    artists.addOrUpdate(artist(2, "Amy", "jazz"))
    artists.addOrUpdate(artist(3, "Bob", "rock"))
    artists.addOrUpdate(artist(4, "Nobody", "rock"))

    // Stage priorities run the opposite way to their ids: Club 0, Tent 1, Main 2.
    stages.addOrUpdate(stage(1, "Main", priority = 2))
    stages.addOrUpdate(stage(2, "Tent", priority = 1))
    stages.addOrUpdate(stage(3, "Club", priority = 0))

    performances.addOrUpdate(performance(11, artist = 1, stage = 1, day = 10, start = "20:00", priority = 1))
    performances.addOrUpdate(performance(12, artist = 2, stage = 2, day = 10, start = "18:00", priority = 1))
    performances.addOrUpdate(performance(13, artist = 3, stage = 1, day = 10, start = "22:00", priority = 0))
    // Hidden and the earliest on day 10, so a query that kept hidden rows would list it first by
    // start.
    performances.addOrUpdate(performance(14, artist = 3, stage = 3, day = 10, start = "16:00", priority = 0, visible = false))
    performances.addOrUpdate(performance(15, artist = 1, stage = 3, day = 11, start = "21:00", priority = 0))
}

fun artist(id: Int, name: String, vararg slugs: String, biography: String? = null) = Artist().apply {
    this.id = id
    this.name = name
    this.biography = biography
    this.tags = tags(*slugs)
}

fun stage(id: Int, name: String, priority: Int) = Stage().apply {
    this.id = id
    this.name = name
    this.priority = priority
}

/** One hour from start on 2024-07-19 (UTC); visible = false hides it from lineup and schedule. */
fun performance(id: Int, artist: Int, stage: Int, day: Int, start: String, priority: Int, visible: Boolean = true) =
    Performance().apply {
        this.id = id
        this.name = "Show $id"
        this.artist_id = artist.toString()
        this.stage_id = stage.toString()
        this.edition_day_id = day.toString()
        // For start "20:00", start_time is 2024-07-19T20:00:00Z and the next line gives end_time
        // 2024-07-19T21:00:00Z; every performance lies on that date whatever its day id.
        this.start_time = "2024-07-19T$start:00Z"
        // The end hour is the first two characters of start plus one, with minutes dropped, so
        // "20:30" would still end at 21:00:00Z.
        this.end_time = "2024-07-19T${start.substring(0, 2).toInt() + 1}:00:00Z"
        this.priority = priority
        // One flag sets both lineup and schedule visibility.
        this.show_in_line_up = visible
        this.show_in_schedule = visible
    }
