package com.briterio.facebookconnect

import android.content.Intent
import android.view.View
import com.briterio.BriterioApp
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.facebookconnect.model.manager.UserManager
import com.briterio.facebookconnect.view.FacebookIntakeActivity
import com.briterio.facebookconnect.view.settings.FacebookLoginActivity
import com.briterio.performers.model.provider.ArtistDataProvider
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.performers.presentation.ArtistDetailActivity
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

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class FacebookConnectTest {

    private fun show(id: Int) = """{"id":$id,"name":"Show $id","stage_id":"1","edition_day_id":"10"}"""

    private val backend = CollectionsBackend(mapOf(
        "edition.json" to editionWithTabs(),
        "artists.json" to """[
            {"id":1,"name":"Zed","modified_at":"2026-01-01T00:00:00Z","performances":[${show(11)}]},
            {"id":2,"name":"Amy","modified_at":"2026-01-01T00:00:00Z","performances":[${show(12)}]}]""",
        "friends.json" to """[{"id":5,"name":"Ann","performances":[11]},{"id":6,"name":"Ben","performances":[12]}]""",
        "favorites-7-2026.json" to "[11]",
        "recommendations.json" to """[{"id":2}]"""))

    private val app = RuntimeEnvironment.getApplication()
    private val users get() = DataProviders.from(app).get(UserManager::class.java)
    private val favorites get() = DataProviders.from(app).get(FavoritesDataProvider::class.java)

    @After
    fun tearDown() = backend.stop()

    /** The app started, its lineup synced, and user 7 logged in through the stand-in login step. */
    private fun startLoggedIn() = startAppWithTabs().also { main ->
        awaitMain { DataProviders.from(main).get(ArtistDataProvider::class.java).find("2") != null }
        Robolectric.buildActivity(FacebookLoginActivity::class.java, Intent(main, FacebookLoginActivity::class.java).putExtra("user_id", 7L)).setup()
    }

    /** What the app does at its next UI launch. */
    private fun launchUiAgain() = app.sendBroadcast(Intent(CoreApp.ACTION_UILAUNCH).setPackage(app.packageName))

    @Test
    fun theIntakeLogsInThroughTheLoginStepOrSkips() {
        startApp()
        val skipped = Robolectric.buildActivity(FacebookIntakeActivity::class.java).setup().get()
        skipped.findViewById<View>(R.id.btnSkip).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(skipped.isFinishing)
        assertFalse(users.token.exists())

        val intake = Robolectric.buildActivity(FacebookIntakeActivity::class.java).setup()
        intake.get().findViewById<View>(R.id.btnLogin).performClick()
        val login = shadowOf(intake.get()).nextStartedActivity
        assertEquals(FacebookLoginActivity::class.java.name, login.component!!.className)
        intake.pause()
        Robolectric.buildActivity(FacebookLoginActivity::class.java, login).setup()
        ShadowLooper.idleMainLooper()
        intake.resume()
        ShadowLooper.idleMainLooper()
        assertTrue(users.token.isValid())
        assertTrue(intake.get().isFinishing)
    }

    @Test
    fun theLocalFavouritesArePostedWhenTheAppGoesToTheBackground() {
        startLoggedIn()
        favorites.setFavorited(12, true)
        app.sendBroadcast(Intent(CoreApp.ACTION_UI_ENTER_BACKGROUND).setPackage(app.packageName))
        val stored = "http://127.0.0.1:8765/users/7/performances/2026/favorites"
        awaitMain { URL(stored).readText().contains("\"performance\":12") }
        assertFalse(URL(stored).readText().contains("\"performance\":11"))
    }

    @Test
    fun theServersFavouritesReplaceTheLocalOnesAtTheNextUiLaunchAndRecommendationsFollow() {
        startLoggedIn()
        favorites.setFavorited(12, true)
        launchUiAgain()
        awaitMain { favorites.favorites == setOf("11") }
        val recommendations = DataProviders.from(app).get(RecommendationsProvider::class.java)
        awaitMain { recommendations.recommendations.any { it.artistId == 2 && it.source == "facebook" } }
    }

    @Test
    fun anArtistListsTheFriendsWhoLikeItsPerformances() {
        val main = startLoggedIn()
        launchUiAgain()
        awaitMain { users.whoLikesThisPerformance(11, 10).isNotEmpty() }
        val artist = open(main, "briterio://artists/1") as ArtistDetailActivity
        val widget = artist.findViewById<android.view.ViewGroup>(R.id.favorites_widget)
        awaitMain { texts(widget).contains("Ann") }
        assertFalse(texts(widget).contains("Ben"))
    }
}
