/*
 * Tests the web page screens of an app whose edition names a partner page. Covers the credits link
 * to it, WebviewActivity's browser hand-off and in-app links, and the image viewer's share.
 * Screens the app starts are read from shadows and then built by the test, because Robolectric
 * does not launch them.
 */
package com.briterio.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.briterio.BriterioApp
import com.briterio.R
import com.briterio.base.tabs.MainActivity
import com.briterio.base.view.ImageViewActivity
import com.briterio.credits.view.CreditsActivity
import com.briterio.profile.view.ProfileFragment
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.open
import com.briterio.testing.editionWithTabs
import com.briterio.testing.startAppWithTabs
import com.briterio.webview.view.WebviewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class WebPagesTest {

    private val backend = CollectionsBackend(mapOf("edition.json" to editionWithTabs(""","partner_uri":"https://partner.example/festival"""")))

    @After
    fun tearDown() = backend.stop()

    @Test
    fun theCreditsLinkOpensThePartnerPage() {
        val main = startAppWithTabs()
        val credits = open(main, "briterio://credits") as CreditsActivity
        credits.findViewById<View>(R.id.img_partner).performClick()
        val page = shadowOf(credits).nextStartedActivity
        assertEquals(WebviewActivity::class.java.name, page.component!!.className)
        // The page opened is the edition's partner_uri, passed as the intent's data.
        assertEquals("https://partner.example/festival", page.dataString)
    }

    @Test
    fun aWebPageOpensInTheBrowserAndItsInAppLinksOpenTheirScreen() {
        val main = startAppWithTabs()
        val web = Robolectric.buildActivity(WebviewActivity::class.java,
            Intent(main, WebviewActivity::class.java).setData(Uri.parse("https://partner.example/festival"))).setup().get()
        val webView = web.findViewById<WebView>(R.id.webview)
        // The shadow records the URL the activity loaded into the WebView.
        assertEquals("https://partner.example/festival", shadowOf(webView).lastLoadedUrl)

        // "open in browser" hands the page to another app
        web.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(1, 0)
        // The menu item with id 1 starts an ACTION_VIEW intent for the same page.
        shadowOf(web).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            assertEquals("https://partner.example/festival", it.dataString)
        }

        // true means the WebView does not load the app's own scheme itself; instead an activity is
        // started for it.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "briterio://favourites"))
        val link = shadowOf(web).nextStartedActivity
        val target = main.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(MainActivity::class.java.name, target)
        val shown = Robolectric.buildActivity(MainActivity::class.java, link).setup().get()
        // Built from that link, MainActivity shows the profile fragment for favourites.
        awaitMain { shown.supportFragmentManager.fragments.any { it is ProfileFragment } }
    }

    @Test
    fun theImageViewerSharesTheShownImage() {
        val main = startAppWithTabs()
        // A real 20×10 PNG in the cache directory, so the viewer has a local file to load.
        val png = File(main.cacheDir, "photo.png").apply {
            FileOutputStream(this).use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val viewer = Robolectric.buildActivity(ImageViewActivity::class.java,
            Intent(main, ImageViewActivity::class.java).putExtra("URL", Uri.fromFile(png).toString())).setup().get()
        // Picasso's loader hands results over in timed batches: let the clock run while waiting
        awaitMain { ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); viewer.findViewById<android.widget.ImageView>(R.id.imageview).drawable != null || viewer.isFinishing }
        // The wait ends on either outcome; this tells a loaded image apart from a viewer that
        // closed.
        assertFalse(viewer.isFinishing)

        viewer.findViewById<View>(R.id.btn_share).performClick()
        val chooser = shadowOf(viewer).nextStartedActivity
        // The share goes through a chooser, which wraps the ACTION_SEND intent in EXTRA_INTENT.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val shared = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.briterio.provider", shared.authority)
        // The shared URI names a non-empty file in the viewer's external cache, which is what the
        // provider hands out.
        assertTrue(File(viewer.externalCacheDir, shared.lastPathSegment!!).length() > 0)
    }
}
