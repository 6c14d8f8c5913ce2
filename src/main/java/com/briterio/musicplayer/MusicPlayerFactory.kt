package com.briterio.musicplayer

import android.content.Context

import com.briterio.base.model.provider.DataProviders
import com.briterio.playlist.model.provider.PlaylistDataProvider

/**
 * Loaded as the "MusicPlayerFactory" feature of this module. The radio screen without a playlist
 * plays the featured playlist, so that playlist names it.
 */
class MusicPlayerFactory : MusicPlayerFactoryInterface {
    override fun getTitle(context: Context): String? {
        return DataProviders.from(context).get(PlaylistDataProvider::class.java)?.featuredPlaylist?.title
    }
}
