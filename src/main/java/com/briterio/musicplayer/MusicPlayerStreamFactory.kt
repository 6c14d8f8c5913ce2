package com.briterio.musicplayer

import android.content.Context

import com.briterio.base.model.provider.DataProviders
import com.briterio.playlist.model.provider.PlaylistDataProvider

/**
 * Loaded as the "MusicPlayerStreamFactory" feature of this module: the stream screen's title when
 * its playlist is not found, the featured playlist's title.
 */
class MusicPlayerStreamFactory : MusicPlayerFactoryInterface {
    override fun getTitle(context: Context): String? {
        return DataProviders.from(context).get(PlaylistDataProvider::class.java)?.featuredPlaylist?.title
    }
}
