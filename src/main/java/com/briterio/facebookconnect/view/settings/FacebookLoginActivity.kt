package com.briterio.facebookconnect.view.settings

import android.app.Activity
import android.os.Bundle

import com.briterio.base.model.provider.DataProviders
import com.briterio.facebookconnect.R
import com.briterio.facebookconnect.model.manager.UserManager
import com.briterio.facebookconnect.model.model.UserToken

/**
 * STAND-IN for the Facebook login step: Facebook's sign-in service can't be had here, so this
 * screen completes the login with the session the sign-in would have produced. That is the one
 * in its extras ("user_id", "access_token", "expires_at", as the service returns them), or else
 * the account named by the facebookStandInUserId setting. The session goes to UserManager, which
 * tells its login subscribers, and the screen closes.
 */
class FacebookLoginActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val userId = intent.getLongExtra("user_id", getString(R.string.facebookStandInUserId).toLong())
        val accessToken = intent.getStringExtra("access_token") ?: "standin-$userId-${System.currentTimeMillis()}"
        val expiresAt = intent.getLongExtra("expires_at", System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000)

        DataProviders.from(this).get(UserManager::class.java).onLoggedIn(UserToken(accessToken, userId, expiresAt))

        setResult(RESULT_OK)
        finish()
    }
}
