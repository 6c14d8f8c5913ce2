/*
 * Persisted entry of an album, also filled by Gson from the API. The type string decides its kind,
 * and either a plain image or a video is set. The image to show comes from the video when present.
 */
package com.briterio.albums.model.entity

import co.selrania.android.orm.annotation.Column
import co.selrania.android.orm.annotation.Entity
import co.selrania.android.orm.annotation.PrimaryKey
import co.selrania.android.orm.base.BaseEntity
import co.selrania.android.orm.type.ImageSet
import com.briterio.albums.model.repository.AlbumItemRepository
import com.google.gson.annotations.SerializedName

@Entity(repositoryClass = AlbumItemRepository::class)
class AlbumItem : BaseEntity {

    companion object {
        const val TYPE_IMAGE = "image"
        const val TYPE_VIDEO = "video"
        const val TYPE_YOUTUBE = "youtube"
        const val TYPE_VIMEO = "vimeo"
    }

    @Column
    @PrimaryKey
    private val id: Int? = null

    /**
     * Public read of the integer key; getId below returns its string form, "null" when unset.
     */
    val id_2: Int?
        get() = id

    @Column
    val title: String? = null

    @Column
    @field:SerializedName("subtitle")
    val description: String? = null

    @Column
    var albumId: String? = null

    @Column
    val type: String? = null

    @Column
    val modified_at: String? = null

    // one of the two can be set depending on type
    @Column
    internal val image: ImageSet? = null

    @Column
    val video: MediaAlbumItem? = null

    override fun getId(): String {
        return id.toString()
    }

    /**
     * Only the "video" type counts here; youtube and vimeo items return false.
     */
    fun isVideoType(): Boolean {
        return TYPE_VIDEO == type
    }

    /**
     * Prefers the video's image; falls back to the item's own image, and null when neither is set.
     */
    fun getImageSet(): ImageSet? {
        return video?.image ?: image
    }
}
