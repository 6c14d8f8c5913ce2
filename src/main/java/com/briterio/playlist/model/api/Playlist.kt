/*
 * Playlist is the playlist model read from and written to the API through Gson, and it converts to
 * and from the app's MusicPlaylist. SerializedName maps the snake_case JSON keys onto the
 * camelCase properties. The image properties group the sizes that MusicPlaylist keeps as separate
 * flat fields. tags is the only mutable property.
 */
package com.briterio.playlist.model.api

import com.briterio.base.model.model.MusicPlaylist
import com.briterio.base.model.model.MusicTrack
import com.briterio.edition.model.database.entity.Tags
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmStatic

/**
 * JvmOverloads lets Java callers leave out the trailing defaulted arguments, which get the EMPTY
 * images, null strings and null tags.
 */
data class Playlist @JvmOverloads constructor(
    val id: Int?,
    @SerializedName("playlist_id")
    val externalPlaylistId: String?,
    val title: String?,
    val subtitle: String?,
    val published: Boolean,
    val featured: Boolean,
    @SerializedName("show_in_playlists")
    val showInPlaylists: Boolean,
    val priority: Int = 0,
    val tracks: List<MusicTrack>,
    val image: MusicPlaylistImage? = MusicPlaylistImage.EMPTY,
    @SerializedName("streaming_service")
    val streamingService: String? = null,
    @SerializedName("playlist_uri")
    val playlistUri: String? = null,
    @SerializedName("player_background_image")
    val playerBackgroundImage: PlayerBackgroundImage? = PlayerBackgroundImage.EMPTY,
    @SerializedName("player_icon_image")
    val playerIconImage: PlayerIconImage? = PlayerIconImage.EMPTY,
    var tags: Tags? = null
) {
    /**
     * The getter runs on every read, so each read builds a new MusicPlaylist.
     */
    val asMusicPlaylist: MusicPlaylist
        get() = MusicPlaylist.fromPlaylist(this)

    companion object {
        // Inverse of asMusicPlaylist. The id is parsed with toIntOrNull, so "42" gives 42 and a
        // non-numeric id gives null. Tags are not copied and stay null, and tracks are empty
        // unless passed in.
        @Suppress("unused")
        @JvmStatic
        @JvmOverloads
        fun fromMusicPlaylist(musicPlaylist: MusicPlaylist, tracks: List<MusicTrack> = emptyList()) =
            Playlist(
                musicPlaylist.id.toIntOrNull(),
                musicPlaylist.externalPlaylistId,
                musicPlaylist.title,
                musicPlaylist.subtitle,
                musicPlaylist.published,
                musicPlaylist.featured,
                musicPlaylist.showInPlaylists,
                musicPlaylist.priority,
                tracks,
                MusicPlaylistImage(
                    musicPlaylist.image_100,
                    musicPlaylist.image_300,
                    musicPlaylist.image_640,
                ),
                musicPlaylist.streamingService,
                musicPlaylist.playlistUri,
                PlayerBackgroundImage(
                    musicPlaylist.pl_bg_img_720,
                    musicPlaylist.pl_bg_img_1080,
                    musicPlaylist.pl_bg_img_1500,
                ),
                PlayerIconImage(
                    musicPlaylist.pl_ico_img_50,
                    musicPlaylist.pl_ico_img_75,
                    musicPlaylist.pl_ico_img_100,
                )
            )
    }
}
