package com.briterio.albums.model

import com.briterio.albums.model.entity.Album

/**
 * How an album's items are laid out: a grid of square cells or a single column of rows.
 */
enum class AlbumLayoutType {
    Grid,
    List
}

/**
 * The layout the album's ui_type asks for; "list" gives List, anything else (also none) Grid.
 */
val Album.layoutType: AlbumLayoutType
    get() = if (uiType == Album.UITYPE_LIST) AlbumLayoutType.List else AlbumLayoutType.Grid
