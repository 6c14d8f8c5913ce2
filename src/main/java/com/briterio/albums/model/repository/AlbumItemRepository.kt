/*
 * Gives AlbumItem rows the base ORM repository; findByAlbum selects every row whose albumId column
 * equals the given id.
 */
package com.briterio.albums.model.repository

import co.selrania.android.orm.base.BaseDatabaseManager
import co.selrania.android.orm.base.BaseRepository
import co.selrania.android.orm.query.filter.EqualsFilter

import com.briterio.albums.model.entity.AlbumItem

class AlbumItemRepository(pDatabaseManager: BaseDatabaseManager) : BaseRepository<AlbumItem>(pDatabaseManager) {

    /**
     * The items stored for the album.
     */
    fun findByAlbum(albumId: String): List<AlbumItem> =
        select().where(EqualsFilter("albumId", albumId)).all()
}
