/*
 * Signs the user in to Spotify by opening a login screen and waiting for a broadcast from the
 * Spotify client before reporting the result. initialize must run before any other member, since
 * the client, context and texts are lateinit. authenticate stores the callback, subscribes the
 * receiver and starts the login activity. The receiver then unsubscribes itself, reports the
 * current authenticated state and clears the callback.
 */
package com.briterio.identityproviders

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import co.selrania.android.utils.network.ConnectivityUtils

import com.briterio.identityProvider.spotify.R
import com.briterio.identityprovider.IdentityProvider
import com.briterio.spotify.model.SpotifyClient
import com.briterio.spotify.view.settings.SpotifyLoginActivity

class SpotifyIdentityProvider : IdentityProvider() {

    private lateinit var spotifyClient: SpotifyClient
    private lateinit var context: Context

    /**
     * Holds only the latest caller: a second authenticate call before the broadcast arrives
     * replaces the first callback, which then never hears back.
     */
    private var loginCallback: ((Boolean) -> Unit)? = null

    /**
     * The login screen announces the outcome through the client; the caller then gets the new
     * state once.
     */
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            spotifyClient.unsubscribe(this)
            // Reports the authenticator's state at broadcast time, not anything carried in the
            // intent.
            loginCallback?.invoke(authenticated)
            loginCallback = null
        }
    }

    override lateinit var title: String
    override lateinit var description: String
    override val priority = 30

    override val authenticated: Boolean
        get() {
            return spotifyClient.authenticator.isAuthenticated
        }

    override val showInSettings = true

    override fun initialize(context: Context) {
        super.initialize(context)
        this.context = context.applicationContext
        this.spotifyClient = SpotifyClient.from(context)
        this.title = context.getString(R.string.settings_spotify_login_title)
        this.description = context.getString(R.string.settings_spotify_login_body)
    }

    override fun authenticate(activity: Activity, callback: (Boolean) -> Unit) {
        this.loginCallback = callback

        if (ConnectivityUtils.hasNetworkConnection(activity)) {
            spotifyClient.subscribe(loginReceiver)
            activity.startActivity(Intent(activity, SpotifyLoginActivity::class.java))
        } else {
            // When offline, the callback gets false at once and the receiver is never subscribed.
            callback(false)
        }
    }

    override fun unauthenticate() {
        spotifyClient.authenticator.logout()
    }
}
