/*
 * Answers data queries by key. The premium status is always true, the login status comes from the
 * Spotify client's authenticator, and any other key gives null.
 */
package com.briterio.spotify

import android.content.Context

import com.briterio.base.IModule
import com.briterio.spotify.model.SpotifyClient

class Module : IModule {

    override fun <T : Any?> getData(context: Context, key: String): T? {
        if (key == "musicpremiumstatus") {
            // The cast is unchecked, so callers must ask for a Boolean.
            return true as T
        } else if (key == "musicloginstatus") {
            return SpotifyClient.from(context).authenticator.isAuthenticated as T
        }
        return null
    }

}
