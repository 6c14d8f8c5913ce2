package com.briterio.testing

import android.app.Activity
import android.net.Uri
import com.briterio.R
import com.briterio.base.CoreApp
import com.briterio.base.tabs.MainActivity
import com.briterio.intake.view.IntakeActivity
import com.briterio.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The app as a user starts it: SplashActivity, then (on a fresh install) the intake, whose privacy
 * step is ticked and accepted and whose login step is skipped, then MainActivity. Use with @Config(application = BriterioApp::class)
 * and a [CollectionsBackend] started first (it also gives the device's battery state).
 */
fun startApp(): MainActivity {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
    var shown = follow(splash) ?: splash
    if (shown is IntakeActivity) {
        awaitMain { shown.findViewById<android.view.View>(R.id.btnAccept) != null }
        shown.findViewById<android.view.View>(R.id.btnPrivacyCheckbox).performClick()
        shown.findViewById<android.view.View>(R.id.btnAccept).performClick()
        ShadowLooper.idleMainLooper()
        // the login step that follows is skipped, as a new user may
        shown.findViewById<android.view.View>(R.id.btnSkip)?.performClick()
        ShadowLooper.idleMainLooper()
        shown = follow(shown) ?: shown
    }
    return (shown as MainActivity).also { awaitFirstScreen(it) }
}

/**
 * Waits for MainActivity's first tab's screen, which comes once the dynamic link check answers, on
 * another thread; a screen opened before that would be replaced by it.
 */
fun awaitFirstScreen(main: MainActivity) = awaitMain { main.supportFragmentManager.findFragmentById(R.id.content) != null }

/**
 * Opens a link through CoreApp.open as a tapped link would; returns the activity it started, or
 * the given one when the link's screen was shown in it.
 */
fun open(from: Activity, link: String): Activity {
    CoreApp.from(from).open(from, Uri.parse(link), null)
    ShadowLooper.idleMainLooper()
    return follow(from) ?: from
}

/** Builds the activity that [from] started last, as the system would, or null. */
fun follow(from: Activity): Activity? {
    val next = shadowOf(from).nextStartedActivity ?: return null
    val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
    val activity = Robolectric.buildActivity(type, next).setup().get()
    ShadowLooper.idleMainLooper()
    return activity
}
