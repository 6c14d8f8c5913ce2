/*
 * Drives the Facebook login step of the intake. Login opens the login activity, and Skip moves on
 * at once. A login broadcast only sets a flag; the move to the next page happens on a later attach
 * while the fragment is visible.
 */
package com.briterio.facebookconnect.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.briterio.base.analytics.analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.presenter.Presenter
import com.briterio.facebookconnect.model.manager.UserManager
import com.briterio.facebookconnect.view.FacebookIntakeFragment
import com.briterio.facebookconnect.view.ILoginActivity
import com.briterio.facebookconnect.view.settings.FacebookLoginActivity

class IntroPresenter : Presenter<FacebookIntakeFragment>(), ILoginActivity.EventsListener {
    private lateinit var userManager: UserManager
    private var hasLoggedIn = false
    private var hasLoginStarted = false
    /**
     * Registered through the user manager on each attach; a login broadcast sets only the flag
     * that the next attach reads.
     */
    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            hasLoggedIn = true
        }
    }

    protected override fun onViewAttached(view: FacebookIntakeFragment) {
        super.onViewAttached(view)

        view.setEventsListener(this)

        userManager = DataProviders.from(view).get(UserManager::class.java)

        // When we are notified that the user logged in, we can move to the next page.
        userManager.subscribeOnLogin(mReceiver)

        if (hasLoggedIn && view.userVisibleHint) {
            notifyLoginState()
        }
    }

    protected override fun onViewDetached() {
        // Once login has started, the receiver stays registered across detach, so a login
        // completed in the other activity is still recorded.
        if (!hasLoginStarted) {
            userManager.unsubscribeOnLogin(mReceiver)
        }
        super.onViewDetached()
    }

    private fun notifyLoginState() {
        // Posted to the fragment's view so the page change runs on the UI thread, and the view is
        // read again inside because it may have detached by then.
        view?.view?.post {
            // A false result, or a view that is gone, means there is no next step, so the activity
            // is closed.
            if (view?.moveToNextPage() ?: false) {
                // This will start the next step.
            } else {
                // If there's no next step to start, close the activity.
                view?.activity?.finish()
            }
        }
    }

    override fun onLogin() {
        val fragment = this.view ?: return

        val analytics = com.briterio.base.analytics.analytics
        analytics.trackFacebookLoginClick()

        // From here on a detach keeps the receiver registered.
        hasLoginStarted = true

        Intent(fragment.activity, FacebookLoginActivity::class.java)
                .let { fragment.startActivity(it) }
    }

    override fun onSkip() {
        val view = this.view ?: return

        val analytics = com.briterio.base.analytics.analytics
        analytics.trackFacebookLoginSkip()

        // Skip takes the same path as a completed login, advancing or closing.
        notifyLoginState()
    }
}
