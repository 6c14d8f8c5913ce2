package com.briterio.facebookconnect

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils
import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.model.provider.DataProviders
import com.briterio.facebookconnect.model.manager.UserManager
import com.briterio.facebookconnect.view.FacebookIntakeFragment
import com.briterio.intake.IntakeStep
import com.facebook.FacebookSdk
import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * This Module is a PA Module that you can use to log a user in to your
 * app via Facebook.
 *
 * It sets up the Facebook SDK, refreshes an existing token when the UI starts and offers its
 * login step in the intake.
 */
class Module : IModule {
    companion object {
        const val PREF_SEEN_INTAKE = "Intake.Seen"
    }

    override fun onCreate(context: Context) {
        super.onCreate(context)

        // The application id is set before any sdkInitialize call below, so the SDK is never
        // initialized without it.
        FacebookSdk.setApplicationId(CoreApp.from(context).facebookAppId)

        // Initializes the SDK once if any running process is not the app's own package process.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        // Because of the break, sdkInitialize runs at most once, however many processes match.
        for (processInfo in manager.runningAppProcesses) {
            if (!TextUtils.equals(processInfo.processName, context.packageName)) {
                FacebookSdk.sdkInitialize(context)
                break
            }
        }
    }

    override fun onCreateWithUi(context: Context) {
        super.onCreateWithUi(context)

        val manager = DataProviders.from(context).get(UserManager::class.java)

        // Throws if no UserManager is registered. No refresh starts when no token is stored.
        val token = manager!!.token
        if (token.exists()) {
            // When the application starts, we refresh the token.
            manager.refreshTokenObservable()
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Subscriber<Any?>() {
                        override fun onCompleted() {}

                        // Refresh failures are ignored.
                        override fun onError(e: Throwable) {}

                        override fun onNext(t: Any?) {}
                    })
        }
    }

    override fun getIntakeSteps(context: Context): List<IntakeStep> {
        val seenIntake = getModuleSharedPrefs(context).getBoolean(PREF_SEEN_INTAKE, false)
        // Until the user logged in or skipped, the login step follows the privacy step; it is not
        // required, so Skip moves on and it alone never brings the intake back.
        return if (!seenIntake) listOf(IntakeStep(200, false, false, FacebookIntakeFragment::class.java)) else super.getIntakeSteps(context)
    }

    override fun handleData(context: Context, key: String?, data: Map<String, Any?>) {
        // Each cast throws if its key is missing or holds another type. Nothing is sent unless all
        // three strings are non-empty and expiresAt is not -1.
        if (key == "beatswitchsendaccesstoken") {
            val platform = data["platform"] as String
            val accessToken = data["accessToken"] as String
            val expirationTime = data["expiresAt"] as Long
            val refreshToken = data["refreshToken"] as String

            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(platform) && expirationTime != -1L && !TextUtils.isEmpty(refreshToken)) {
                val manager = DataProviders.from(context).get(UserManager::class.java)
                manager!!.sendAccessTokenToBeatswitch(context, accessToken, expirationTime, platform, refreshToken)
            }
        }

        // Runs for every key, including after a token was sent.
        super.handleData(context, key, data)
    }
}
