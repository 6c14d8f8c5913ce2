/*
 * Walks a fresh install through the first-run screens in Robolectric. The splash hands over to the
 * intake, and the privacy step only moves on once its checkbox is ticked. The login step that
 * follows survives a recreate and is skipped, and the app lands on MainActivity. A second splash
 * then goes straight to MainActivity, and the intake link finishes at once, passing on to the home
 * screen.
 */
package com.briterio.intake

import android.view.View
import com.briterio.BriterioApp
import com.briterio.R
import com.briterio.base.tabs.MainActivity
import com.briterio.intake.view.IntakeActivity
import com.briterio.privacy.view.TermsActivity
import com.briterio.splash.SplashActivity
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.follow
import com.briterio.testing.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class IntakeTest {

    /**
     * Builds a splash and lets queued main-looper work run for five seconds so it can start its
     * next screen, then hands it to follow.
     */
    private fun splashFollowed() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        .let { ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); follow(it) }

    @Test
    fun aFreshInstallAcceptsThePrivacyStepOnlyWhenTickedSkipsTheLoginAndTheNextStartSkipsBoth() {
        // An empty set of files is enough here; the finally block stops the backend even when an
        // assertion fails.
        val backend = CollectionsBackend(mapOf())
        try {
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
            // The intake is built from the intent the splash started, so it gets the same extras a
            // real launch would.
            val controller = Robolectric.buildActivity(IntakeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
            var intake = controller.get()
            awaitMain { intake.findViewById<View>(R.id.btnAccept) != null }

            // "read terms" opens the terms page
            intake.findViewById<View>(R.id.btnPrivacy).performClick()
            assertEquals(TermsActivity::class.java.name, shadowOf(intake).nextStartedActivity.component!!.className)

            // accept without ticking explains and stays
            intake.findViewById<View>(R.id.btnAccept).performClick()
            // A dialog appears and no activity is started, so the intake has not moved on.
            ShadowLooper.idleMainLooper()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            assertNull(shadowOf(intake).nextStartedActivity)

            intake.findViewById<View>(R.id.btnPrivacyCheckbox).performClick()
            intake.findViewById<View>(R.id.btnAccept).performClick()
            ShadowLooper.idleMainLooper()
            // the login step follows in the same intake, and stays after a rotation; Skip moves on
            assertNull(shadowOf(intake).nextStartedActivity)
            // Recreating the activity checks that the login step, not the privacy step, is the one
            // restored.
            intake = controller.recreate().get()
            ShadowLooper.idleMainLooper()
            intake.findViewById<View>(R.id.btnSkip).performClick()
            ShadowLooper.idleMainLooper()
            val main = follow(intake) as MainActivity

            assertTrue(splashFollowed() is MainActivity)
            // the intake link, with every step done, goes straight on to the home screen
            val again = open(main, "briterio://intake") as IntakeActivity
            assertTrue(again.isFinishing)
            assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        } finally {
            backend.stop()
        }
    }
}
