/*
 * Shows a splash screen that prefers a branded image for the current edition, then after three
 * seconds moves on to either the intake flow or the app's home activity. While the activity is
 * started it subscribes to EditionDataProvider updates and retries the branded image until one has
 * loaded. The timer and the subscription both start in onStart and are cancelled in onStop, so
 * leaving the screen stops the countdown and returning begins a fresh three seconds.
 */
package com.briterio.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatImageView
import co.selrania.android.application.util.ScreenUtils
import com.briterio.R
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreActivity
import com.briterio.edition.model.database.entity.getSplashBgFile
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.intake.view.IntakeActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

/**
 * Shows the splash screen and then starts the next activity.
 */
class SplashActivity : CoreActivity() {

    /**
     * Set only after Picasso reports the branded image loaded, so later edition updates stop
     * triggering reloads.
     */
    private var brandedSplashShown = false

    private val dataProvider by lazy {
        DataProviders.from(this).get(EditionDataProvider::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.splash_activity)

        loadBrandedSplashImage()
    }

    override fun onStart() {
        super.onStart()

        dataProvider.subscribe(editionUpdateReceiver)

        timer.start()
    }

    override fun onStop() {
        super.onStop()

        dataProvider.unsubscribe(editionUpdateReceiver)

        timer.cancel()
    }

    private fun loadBrandedSplashImage() {

        val context: Context = this

        val dataProvider = DataProviders.from(context).get(EditionDataProvider::class.java)!!

        val edition = dataProvider.edition

        // show parent edition image if we do not have it for the app itself..
        val parentEdition = dataProvider.parentEdition

        val deviceW = ScreenUtils.getWidthPx(context)
        // The URL is chosen for the device width in pixels. It falls back to the parent edition's
        // splash image when the edition or its image is missing.
        val imageUrl = edition?.splash_image?.getUrl(deviceW) ?: parentEdition?.splash_image?.getUrl(deviceW)

        val file = edition?.getSplashBgFile(context, imageUrl)

        val imgView = findViewById<AppCompatImageView>(R.id.imgSplash)

        // Only a file already on disk is displayed. Otherwise the bundled bg_splash drawable is
        // shown until an edition update triggers another attempt.
        if (file != null && file.exists()) {
            Picasso.with(context).load(file).noFade().into(imgView, object : Callback {
                override fun onSuccess() {
                    brandedSplashShown = true
                    // show image with fade-in animation
                    imgView.alpha = 0f
                    imgView.animate().setDuration(400).alpha(1f).start()
                }

                override fun onError() {

                }
            })
        } else {
            imgView.setImageResource(R.drawable.bg_splash)
        }
    }

    private val editionUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // check for new splash image...
            if (!brandedSplashShown) {
                loadBrandedSplashImage()
            }
        }
    }

    /**
     * Starts the next activity and closes this one.
     */
    private fun startNextActivity() {
        val context: Context = this

        val intent: Intent = if (IntakeActivity.shouldShowIntake(context)) {
            Intent(context, IntakeActivity::class.java)
        }
        else {
            Intent(context, CoreApp.from(context).getHomeActivityClass())
        }

        // copy data
        intent.data = this.intent.data
        // The launching intent's data URI and extras are carried over, so the next activity
        // receives whatever the splash was started with.
        intent.putExtras(this.intent)

        startActivity(intent)
        finish()
    }

    private fun CountDownTimer.restart() {
        cancel()
        start()
    }

    /**
     * Interval and duration are both 3000 ms, so onTick does no work and onFinish fires once after
     * three seconds.
     */
    private val timer = object : CountDownTimer(3000, 3000) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            startNextActivity()
        }
    }
}
