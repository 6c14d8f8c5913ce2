package com.briterio.musicplayer

import android.content.Context

/**
 * Module feature that names the radio screen.
 */
interface MusicPlayerFactoryInterface {
    fun getTitle(context: Context): String?
}
