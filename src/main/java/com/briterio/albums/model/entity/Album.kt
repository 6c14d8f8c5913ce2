/*
 * Persisted album record that Gson also fills from the album API. Before each insert or update,
 * onPrePersist derives two space-separated text columns from the tags so albums can be searched
 * and filtered by plain strings. Items arrive in the same JSON but carry no column annotation.
 */
package com.briterio.albums.model.entity

import co.selrania.android.orm.annotation.Column
import co.selrania.android.orm.annotation.Entity
import co.selrania.android.orm.annotation.PrePersist
import co.selrania.android.orm.annotation.PreUpdate
import co.selrania.android.orm.annotation.PrimaryKey
import co.selrania.android.orm.base.BaseEntity
import co.selrania.android.orm.type.ImageSet
import com.briterio.albums.model.repository.AlbumRepository
import com.briterio.edition.model.database.entity.Tags
import com.google.gson.annotations.SerializedName

@Entity(repositoryClass = AlbumRepository::class)
class Album : BaseEntity {

    /**
     * A missing albumId becomes the string "null" here, not a Kotlin null.
     */
    override fun getId(): String {
        return albumId.toString()
    }

    @field:PrimaryKey
    @field:SerializedName("id")
    @field:Column
    val albumId: String? = null

    @Column
    @field:SerializedName("cover_image")
    val image: ImageSet? = null

    @Column
    val name: String? = null

    @Column
    @field:SerializedName("show_in_albums")
    val showInAlbums: Boolean = false

    @Column
    val published: Boolean = false

    @Column
    val priority: Int = 0

    @Column
    val modified_at: String? = null

    //searchable columns
    @field:Column
    var tags: Tags? = null

    @field:Column
    @field:SerializedName("ui_type")
    var uiType: String? = null

    @field:SerializedName("album_items")
    var items: List<AlbumItem>? = null

    @field:Column
    var searchableTags: String? = null

    @field:Column
    var filterableTags: String? = null

    @field:Column
    var itemCount: Int = 0

    @PrePersist
    @PreUpdate
    fun onPrePersist() {
        // Both columns are reset first so old values never survive; with null or empty tags they
        // stay empty strings.
        searchableTags = ""
        filterableTags = ""

        tags?.let {
            if (!it.isEmpty()) {
                // Searchable text takes names only from tags whose filter flag is true; filterable
                // text takes every slug. Example: tags (Main Stage, main, filter true) and (Day 1,
                // day-1, filter false) give searchable "Main Stage" and filterable "main day-1".
                searchableTags += it.filter { it.filter }.map { it.name }.joinToString(" ")
                filterableTags += it.map { it.slug }.joinToString(" ")
            }
        }
    }

    companion object {
        /**
         * Values expected in uiType.
         */
        const val UITYPE_GRID = "grid"
        const val UITYPE_LIST = "list"
    }
}
