/*
 * Adds two album queries to the base repository. The first lists albums whose showInAlbums column
 * is 1, optionally narrowed by a tag filter from DatabaseUtils, in ascending priority order. The
 * second runs a raw LIKE search over name and searchableTags and returns a cursor.
 */
package com.briterio.albums.model.repository

import android.database.Cursor

import co.selrania.android.orm.base.BaseDatabaseManager
import co.selrania.android.orm.base.BaseRepository
import co.selrania.android.orm.query.filter.AndFilter
import co.selrania.android.orm.query.filter.EqualsFilter
import co.selrania.android.orm.util.Order
import co.selrania.android.orm.util.OrderBy

import com.briterio.albums.model.entity.Album
import com.briterio.base.model.database.DatabaseUtils

class AlbumRepository(pDatabaseManager: BaseDatabaseManager) : BaseRepository<Album>(pDatabaseManager) {

    fun getAllOrdered(tagFilters: String?, filterMode: String?): List<Album> {

        val tagsFilter = DatabaseUtils.getTagsFilter(tagFilters, filterMode)
        val showInAlbums = EqualsFilter("showInAlbums", "1")

        // When getTagsFilter yields null, only showInAlbums applies; otherwise both filters must
        // match.
        return select().where(when (tagsFilter) {
            null -> showInAlbums
            else -> AndFilter(tagsFilter, showInAlbums)
        }).orderBy(OrderBy.create("priority", Order.ASC)).all()
    }

    fun cursorSearch(q: String): Cursor? {

        // The term is bound twice as a parameter wrapped in %, so "jazz" matches any name or tags
        // containing it. With no database the result is null.
        val queryString = "SELECT * FROM ${mEntitySpec.name} WHERE name LIKE ? OR searchableTags LIKE ?"
        val queryArg = "%$q%"

        val db = mDatabaseManager.database
        return db?.rawQuery(queryString, arrayOf(queryArg, queryArg))
    }

}
