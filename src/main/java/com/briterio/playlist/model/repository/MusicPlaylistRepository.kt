/*
 * Searches and lists music playlists in the entity's table, and only published rows are ever
 * returned. The search builds raw SQL that matches the text against title or searchableTags. The
 * listing combines filter objects with an optional tags filter and returns a cursor sorted by
 * priority.
 */
package com.briterio.playlist.model.repository

import android.database.Cursor

import co.selrania.android.orm.base.BaseDatabaseManager
import co.selrania.android.orm.base.BaseRepository
import co.selrania.android.orm.query.filter.AndFilter
import co.selrania.android.orm.query.filter.EqualsFilter
import co.selrania.android.orm.query.filter.IFilter
import co.selrania.android.orm.util.Order
import co.selrania.android.orm.util.OrderBy

import com.briterio.base.model.database.DatabaseUtils
import com.briterio.base.model.model.MusicPlaylist

class MusicPlaylistRepository (databaseManager: BaseDatabaseManager): BaseRepository<MusicPlaylist>(databaseManager) {

    /**
     * Fetch the results that matches the search
     */
    internal fun cursorSearch(query: String) : Cursor? {

        // The table name comes from mEntitySpec, while the user's text is passed only through the
        // two bound placeholders, so quotes in it never alter the SQL text.
        val sql = "SELECT * FROM ${this.mEntitySpec.name} WHERE (title LIKE ? OR searchableTags LIKE ?) AND published = 1"
        // Wrapping the text in % matches it anywhere: "rock" becomes "%rock%", which matches "Hard
        // rock hits"; both placeholders get the same value.
        val value = "%$query%"
        val args = arrayOf(value, value)

        val database = mDatabaseManager.database

        // Returns null when the manager has no database, so callers must handle a missing cursor.
        return database?.rawQuery(sql, args)
    }

    /**
     * Get the results published and displayable
     */
    internal fun cursorPublishedAndDisplayable(tagsFilter: String?, filterMode: String?) : Cursor {

        // Create the filters
        val newTagsFilter = DatabaseUtils.getTagsFilter(tagsFilter, filterMode)
        val filter: IFilter = AndFilter(
            EqualsFilter("published", "1"),
        EqualsFilter("showInPlaylists", "1"))

        // With no tags filter from DatabaseUtils, only published = 1 and showInPlaylists = 1
        // apply; otherwise the tags filter is ANDed with them, and rows come back in ascending
        // priority.
        return this.select()
            .where(newTagsFilter?.let { AndFilter(newTagsFilter, filter) } ?: filter)
            .orderBy(OrderBy.create("priority", Order.ASC))
            .cursor()
    }
}
