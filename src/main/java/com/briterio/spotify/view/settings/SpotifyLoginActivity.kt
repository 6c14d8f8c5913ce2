package com.briterio.spotify.view.settings

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.briterio.spotify.model.SpotifyClient
import com.briterio.spotify.model.api.SpotifyAuthenticator

/**
 * Runs the Spotify login from the settings toggle: the authenticator opens Spotify's login
 * activity, and its result (an authorization code) is traded for tokens. Either way the login
 * state is announced and this screen closes; the toggle reads the state when it shows again.
 */
class SpotifyLoginActivity : AppCompatActivity(), SpotifyAuthenticator.AuthenticationListener {

    private val client: SpotifyClient
        get() = SpotifyClient.from(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState == null) {
            client.authenticator.startLogin(this, this)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A code is traded in the background and ends in onAuthenticated or onError.
        client.authenticator.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAuthenticated() {
        client.notifyLoginStateChanged()
        finish()
    }

    override fun onError() {
        client.notifyLoginStateChanged()
        finish()
    }
}
