/*
 * Drives the social login flow against a local backend. The backend serves two artists with one
 * performance each, two friends who each like one performance, user 7's stored favourites and one
 * recommendation. startLoggedIn brings the app up, waits for the lineup, runs the login activity
 * for user 7, and waits until the server's favourites are local. The tests then cover four cases:
 * the intake's login path, posting favourites when the UI goes to the background, replacing them
 * at the next UI launch, and listing friends on an artist page. tearDown stops the backend and
 * resets the intake presenter's login flag by reflection.
 */
package com.briterio.facebookconnect

import android.content.Intent
import android.view.View
import com.briterio.BriterioApp
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.facebookconnect.model.manager.UserManager
import com.briterio.facebookconnect.presenter.IntroPresenter
import com.briterio.facebookconnect.view.FacebookIntakeFragment
import com.briterio.facebookconnect.view.settings.FacebookLoginActivity
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.intake.view.IntakeActivity
import com.briterio.performers.presentation.ArtistDetailActivity
import com.briterio.splash.SplashActivity
import com.briterio.testing.CollectionsBackend
import com.briterio.user.model.provider.RecommendationsProvider
import com.briterio.testing.awaitMain
import com.briterio.testing.open
import com.briterio.testing.editionWithTabs
import com.briterio.testing.startApp
import com.briterio.testing.startAppWithTabs
import com.briterio.testing.texts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class FacebookConnectTest {

    /**
     * Builds one performance on stage 1 and edition day 10. Its id is the number that the
     * favourites and friends files refer to.
     */
    private fun show(id: Int) = """{"id":$id,"name":"Show $id","stage_id":"1","edition_day_id":"10"}"""

    /**
     * Zed (artist 1) has performance 11 and Amy (artist 2) has 12. Ann likes 11 and Ben likes 12.
     * The favourites file read for user 7 holds only 11, and the recommendation names artist 2.
     */
    private val backend = CollectionsBackend(mapOf(
        "edition.json" to editionWithTabs(),
        "artists.json" to """[
            {"id":1,"name":"Zed","modified_at":"2026-01-01T00:00:00Z","performances":[${show(11)}]},
            {"id":2,"name":"Amy","modified_at":"2026-01-01T00:00:00Z","performances":[${show(12)}]}]""",
        "friends.json" to """[{"id":5,"name":"Ann","performances":[11]},{"id":6,"name":"Ben","performances":[12]}]""",
        "favorites-7-2026.json" to "[11]",
        "recommendations.json" to """[{"id":2}]"""))

    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are getters, so each use asks DataProviders for the provider again instead of holding
     * one instance across the test.
     */
    private val users get() = DataProviders.from(app).get(UserManager::class.java)
    private val favorites get() = DataProviders.from(app).get(FavoritesDataProvider::class.java)

    @After
    fun tearDown() {
        backend.stop()
        // the intake page's presenter is one for all its pages, in a process that logs in once:
        // the next test's process is this one, so it forgets this test's login
        val presenter = FacebookIntakeFragment::class.java.getDeclaredField("mPresenter").apply { isAccessible = true }.get(null)
        IntroPresenter::class.java.getDeclaredField("hasLoggedIn").apply { isAccessible = true }.setBoolean(presenter, false)
    }

    /**
     * The app started, its lineup synced, and user 7 logged in through the stand-in login step,
     * which brought the server's favourites.
     */
    private fun startLoggedIn() = startAppWithTabs().also { main ->
        awaitMain { DataProviders.from(main).get(ArtistDataProvider::class.java).find("2") != null }
        // The lineup wait comes first so that artist 2 exists. The user_id extra of 7 makes the
        // login fetch that user's favourites file.
        Robolectric.buildActivity(FacebookLoginActivity::class.java, Intent(main, FacebookLoginActivity::class.java).putExtra("user_id", 7L)).setup()
        // Favourites are held as id strings, so the server's [11] shows up here as setOf("11").
        awaitMain { favorites.favorites == setOf("11") }
    }

    /** What the app does at its next UI launch. */
    private fun launchUiAgain() = app.sendBroadcast(Intent(CoreApp.ACTION_UILAUNCH).setPackage(app.packageName))

    @Test
    fun theIntakeOffersTheLoginAfterPrivacyAndALoginFetchesTheServersFavourites() {
        backend.write("favorites-1-2026.json", "[11]") // of the stand-in login's account
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Five seconds of looper time let the splash start the intake, which is then read back
        // through nextStartedActivity and built.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        val intake = Robolectric.buildActivity(IntakeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
        awaitMain { intake.get().findViewById<View>(R.id.btnAccept) != null }
        // The privacy checkbox is ticked before Accept. After both clicks the intake shows the
        // page with the login button.
        intake.get().findViewById<View>(R.id.btnPrivacyCheckbox).performClick()
        intake.get().findViewById<View>(R.id.btnAccept).performClick()
        ShadowLooper.idleMainLooper()

        intake.get().findViewById<View>(R.id.btnLogin).performClick()
        val login = shadowOf(intake.get()).nextStartedActivity
        assertEquals(FacebookLoginActivity::class.java.name, login.component!!.className)
        // The intake is paused while the login activity runs and resumed after it, as when a login
        // screen covers it. After resuming, its next started activity must be MainActivity.
        intake.pause()
        Robolectric.buildActivity(FacebookLoginActivity::class.java, login).setup()
        intake.resume()
        ShadowLooper.idleMainLooper()
        assertEquals(MainActivity::class.java.name, shadowOf(intake.get()).nextStartedActivity.component!!.className)
        assertTrue(users.token.isValid())
        awaitMain { favorites.favorites == setOf("11") }
    }

    @Test
    fun theLocalFavouritesArePostedWhenTheAppGoesToTheBackground() {
        startLoggedIn()
        // Performance 12 is favourited only locally; the server's file for user 7 holds just 11.
        favorites.setFavorited(12, true)
        app.sendBroadcast(Intent(CoreApp.ACTION_UI_ENTER_BACKGROUND).setPackage(app.packageName))
        val stored = "http://127.0.0.1:8765/users/7/performances/2026/favorites"
        // The posted list must carry the new local 12 and must also keep 11, which came from the
        // server.
        awaitMain { URL(stored).readText().contains("\"performance\":12") }
        assertTrue(URL(stored).readText().contains("\"performance\":11"))
    }

    @Test
    fun theServersFavouritesReplaceTheLocalOnesAtTheNextUiLaunchAndRecommendationsFollow() {
        startLoggedIn()
        backend.write("favorites-7-2026.json", "[12]") // changed on another device
        launchUiAgain()
        // The server's [12] replaces the local set outright: 11 is gone, not merged in.
        awaitMain { favorites.favorites == setOf("12") }
        val recommendations = DataProviders.from(app).get(RecommendationsProvider::class.java)
        // Artist 2 comes from recommendations.json and is expected with the source "facebook".
        awaitMain { recommendations.recommendations.any { it.artistId == 2 && it.source == "facebook" } }
    }

    @Test
    fun anArtistListsTheFriendsWhoLikeItsPerformances() {
        val main = startLoggedIn()
        launchUiAgain()
        // Waits until the friends data has synced. Here 11 is Zed's performance and 10 its edition
        // day, both taken from show(11).
        awaitMain { users.whoLikesThisPerformance(11, 10).isNotEmpty() }
        val artist = open(main, "briterio://artists/1") as ArtistDetailActivity
        val widget = artist.findViewById<android.view.ViewGroup>(R.id.favorites_widget)
        awaitMain { texts(widget).contains("Ann") }
        // Ben likes only 12, Amy's performance, so he must not appear on artist 1's page.
        assertFalse(texts(widget).contains("Ben"))
    }
}
