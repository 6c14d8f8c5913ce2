/*
 * Holds one music playlist as a stored entity, built from an API Playlist by fromPlaylist and
 * keyed by internalPlaylistId through getId. Before every insert or update, onPrePersist rebuilds
 * searchableTags and filterableTags from tags, so these two columns always follow the current tags
 * instead of being set by hand. filterableTags is the column that DatabaseUtils.getTagsFilter
 * queries with one ContainsFilter per slug. equals and hashCode use the same scalar fields and
 * both leave out tags and the derived tag columns.
 */
package com.briterio.base.model.model

import co.selrania.android.orm.annotation.Column
import co.selrania.android.orm.annotation.Entity
import co.selrania.android.orm.annotation.PrePersist
import co.selrania.android.orm.annotation.PreUpdate
import co.selrania.android.orm.base.BaseEntity

import com.briterio.edition.model.database.entity.Tags
import com.briterio.playlist.model.api.Playlist
import com.briterio.playlist.model.repository.MusicPlaylistRepository
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Represents a music playlist.
 *
 * @property id Unique identifier for that entity
 */
@Entity(
    repositoryClass = MusicPlaylistRepository::class,
)
@Suppress("unused")
class MusicPlaylist : BaseEntity, Serializable {

    /**
     * Must be assigned before getId, equals or hashCode run, because reading an unset lateinit
     * property throws; fromPlaylist always assigns it.
     */
    @Column
    @SerializedName("internal_playlist_id")
    lateinit var internalPlaylistId: String

    @Column
    @SerializedName("external_playlist_id")
    var externalPlaylistId: String? = null

    @Column
    var title: String? = null

    @Column
    var subtitle: String? = null

    @Column
    var published = false

    @Column
    var featured = false

    @Column
    @SerializedName("show_in_playlists")
    var showInPlaylists = false

    @Column
    @SerializedName("streaming_service")
    var streamingService: String? = null

    @Column
    @SerializedName("playlist_uri")
    var playlistUri: String? = null

    @Column
    var priority: Int = 0

    @Column
    var image_100: String? = null

    @Column
    var image_300: String? = null

    @Column
    var image_640: String? = null

    @Column
    var pl_bg_img_720: String? = null

    @Column
    var pl_bg_img_1080: String? = null

    @Column
    var pl_bg_img_1500: String? = null

    @Column
    var pl_ico_img_50: String? = null

    @Column
    var pl_ico_img_75: String? = null

    @Column
    var pl_ico_img_100: String? = null

    @Column
    var tags: Tags? = null

    /**
     * Derived column that onPrePersist overwrites on each save, so values set directly are lost.
     */
    @Suppress("PropertyName")
    @Column
    var searchableTags: String? = null

    /**
     * Derived column holding the space-joined slugs of all tags, overwritten on each save.
     */
    @Suppress("PropertyName")
    @Column
    var filterableTags: String? = null

    /**
     * The primary key the ORM uses; fromPlaylist can make it "" when the API playlist has neither
     * id.
     */
    override fun getId(): String = internalPlaylistId

    companion object {
        /**
         * Creates a MusicPlaylist object from a Playlist object
         *
         * @param playlist The API playlist
         * @return The matching MusicPlaylist
         */
        @JvmStatic
        fun fromPlaylist(playlist: Playlist): MusicPlaylist {
            val musicPlaylist = MusicPlaylist()
            // The numeric id wins, then the external id, then "". For example, id 42 and external
            // "abc" give "42", and a null id with external "abc" gives "abc".
            musicPlaylist.internalPlaylistId =
                playlist.id?.toString() ?: playlist.externalPlaylistId ?: ""
            // Reverse preference of the line above: id 42 and external "abc" give "abc", a null
            // external id with id 42 gives "42", and both null leave it null.
            musicPlaylist.externalPlaylistId =
                playlist.externalPlaylistId ?: playlist.id?.toString()
            musicPlaylist.title = playlist.title
            musicPlaylist.subtitle = playlist.subtitle
            musicPlaylist.published = playlist.published
            musicPlaylist.featured = playlist.featured
            musicPlaylist.showInPlaylists = playlist.showInPlaylists
            musicPlaylist.priority = playlist.priority
            musicPlaylist.streamingService = playlist.streamingService
            musicPlaylist.playlistUri = playlist.playlistUri
            // Playlist images
            musicPlaylist.image_100 = playlist.image?.`100`
            musicPlaylist.image_300 = playlist.image?.`300`
            musicPlaylist.image_640 = playlist.image?.`640`
            // Playlist player main image
            musicPlaylist.pl_bg_img_720 = playlist.playerBackgroundImage?.`720`
            musicPlaylist.pl_bg_img_1080 = playlist.playerBackgroundImage?.`1080`
            musicPlaylist.pl_bg_img_1500 = playlist.playerBackgroundImage?.`1500`
            // Playlist player secondary image
            musicPlaylist.pl_ico_img_50 = playlist.playerIconImage?.`50`
            musicPlaylist.pl_ico_img_75 = playlist.playerIconImage?.`75`
            musicPlaylist.pl_ico_img_100 = playlist.playerIconImage?.`100`
            // Tags
            musicPlaylist.tags = playlist.tags

            return musicPlaylist
        }
    }

    /**
     * Runs before both insert and update.
     */
    @PrePersist
    @PreUpdate
    fun onPrePersist() {
        // Clearing first means that a playlist whose tags became null or empty is saved with both
        // columns as "" rather than keeping the previous values.
        searchableTags = ""
        filterableTags = ""

        tags?.let { tags ->
            if (tags.isEmpty().not()) {
                // Only tags whose filter flag is set contribute their names, while every tag
                // contributes its slug below. Tags Rock/rock (filter on) and Live/live (filter
                // off) give "Rock" here and "rock live" below.
                searchableTags += tags.filter { it.filter }.joinToString(" ") { it.name.toString() }
                filterableTags += tags.joinToString(" ") { it.slug.toString() }
            }
        }
    }

    // <editor-fold defaultstate="collapsed" desc="Equals & hashCode">
    override fun equals(other: Any?): Boolean {
        // Playlists are equal when their ids, titles, subtitles, flags, priority, streaming data and
        // all image URLs match. Tags are not compared.
        return (other is MusicPlaylist) &&
                other.internalPlaylistId == this.internalPlaylistId &&
                other.externalPlaylistId == this.externalPlaylistId &&
                other.title == this.title &&
                other.subtitle == this.subtitle &&
                other.published == this.published &&
                other.featured == this.featured &&
                other.showInPlaylists == this.showInPlaylists &&
                other.priority == this.priority &&
                other.streamingService == this.streamingService &&
                other.playlistUri == this.playlistUri &&
                other.image_100 == this.image_100 &&
                other.image_300 == this.image_300 &&
                other.image_640 == this.image_640 &&
                other.pl_bg_img_720 == this.pl_bg_img_720 &&
                other.pl_bg_img_1080 == this.pl_bg_img_1080 &&
                other.pl_bg_img_1500 == this.pl_bg_img_1500 &&
                other.pl_ico_img_50 == this.pl_ico_img_50 &&
                other.pl_ico_img_75 == this.pl_ico_img_75 &&
                other.pl_ico_img_100 == this.pl_ico_img_100
    }

    /**
     * Starts from internalPlaylistId's hash, then for each further field multiplies by 31 and adds
     * that field's hash. The same fields as equals are used, so equal playlists hash alike.
     * Nullable fields hash to 0 when null, and Int overflow simply wraps.
     */
    override fun hashCode(): Int {
        // result.hashCode() on an Int returns the value itself, so this is the first term of the
        // chain.
        return internalPlaylistId.hashCode().let { result ->
            result.hashCode()
                .times(31)
                .plus(externalPlaylistId.hashCode())
                .times(31)
                .plus(title.hashCode())
                .times(31)
                .plus(subtitle.hashCode())
                .times(31)
                .plus(published.hashCode())
                .times(31)
                .plus(featured.hashCode())
                .times(31)
                .plus(showInPlaylists.hashCode())
                .times(31)
                .plus(streamingService.hashCode())
                .times(31)
                .plus(playlistUri.hashCode())
                .times(31)
                .plus(priority)
                .times(31)
                .plus(image_100.hashCode())
                .times(31)
                .plus(image_300.hashCode())
                .times(31)
                .plus(image_640.hashCode())
                .times(31)
                .plus(pl_bg_img_720.hashCode())
                .times(31)
                .plus(pl_bg_img_1080.hashCode())
                .times(31)
                .plus(pl_bg_img_1500.hashCode())
                .times(31)
                .plus(pl_ico_img_50.hashCode())
                .times(31)
                .plus(pl_ico_img_75.hashCode())
                .times(31)
                .plus(pl_ico_img_100.hashCode())
        }
    }
    // </editor-fold>
}
