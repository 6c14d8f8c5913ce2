/*
 * Base activity that routes resources through Restring, sets layout direction from the app's
 * chosen locale, and reports notification opens to analytics. It also wires a toolbar with home
 * and search actions. Subclasses call injectViews after setting their layout; setToolbarTitle
 * depends on it. Going home uses one intent, built from the app's home activity class and shared
 * by all instances through the companion.
 */
package com.briterio.base.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.ViewPumpAppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.briterio.base.CoreApp
import com.briterio.base.R
import com.briterio.base.analytics.analytics
import com.briterio.search.view.SearchActivity
import dev.b3nedikt.restring.Restring
import java.util.Locale

open class CoreActivity : AppCompatActivity() {
    @JvmField protected var mToolbarTitle: TextView? = null
    var toolbar: Toolbar? = null
        protected set
    @JvmField protected var mAutomaticallyAddToolbarPadding = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val configuration = resources.configuration
        // A null current locale falls back to the device default locale for layout direction.
        val locale = CoreApp.from(this).getCurrentLocale()?.let{ Locale(it) }
        configuration.setLayoutDirection(locale ?: Locale.getDefault())
        createConfigurationContext(configuration)

        // This runs only on first creation, so a recreation such as a rotation does not report the
        // same notification open twice.
        if(savedInstanceState == null) {
            val cameFromPushNotification = intent.getBooleanExtra("Notification.From.PushNotification", false)
            if(cameFromPushNotification) {
                // Missing extras are sent as empty strings.
                analytics.trackPushNotificationOpened(
                    intent.getStringExtra("Notification.Extra.ID") ?: "",
                    intent.getStringExtra("Notification.Extra.Title") ?: "",
                    intent.getStringExtra("Notification.Extra.Body") ?: "",
                    intent.getStringExtra("Notification.Extra.Source") ?: ""
                )
            } else {
                // Reminder opens are checked only when the push notification flag is absent.
                if(intent.getBooleanExtra("Notification.From.Reminder", false)) {
                    analytics.trackReminderNotificationOpened(
                        intent.getStringExtra("Notification.Extra.ID") ?: "",
                        intent.getStringExtra("Notification.Extra.Title") ?: ""
                    )
                }
            }
        }
    }

    /**
     * The delegate is built once, on first request, so every getDelegate call returns the same
     * wrapper. super.getDelegate() supplies the base delegate, because calling the overridden
     * getDelegate here would recurse.
     */
    private val appCompatDelegate: AppCompatDelegate by lazy {
        ViewPumpAppCompatDelegate(
            baseDelegate = super.getDelegate(),
            baseContext = this,
            wrapContext = { baseContext ->
                Restring.wrapContext(baseContext)
            }
        )
    }

    override fun getDelegate(): AppCompatDelegate {
        return appCompatDelegate
    }

    /**
     * Looks up the toolbar and its title view, and sets the toolbar
     * as the support action bar when it is present.
     */
    protected fun injectViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if(toolbar != null) {
            setSupportActionBar(toolbar)
            // The default title is hidden, since the separate title view filled by setToolbarTitle
            // shows it instead.
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        // This is assigned even when null, so a layout without a toolbar leaves toolbar null.
        this.toolbar = toolbar
        mToolbarTitle = findViewById(R.id.txt_toolbar_title)
    }

    fun setToolbarTitle(title: String?) {
        // Does nothing until injectViews has found a title view.
        mToolbarTitle?.text = title
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var result = true
        when (item.itemId) {
            android.R.id.home -> {
                supportFinishAfterTransition()
            }
            R.id.action_search -> {
                val activityToLaunch = Intent(this, SearchActivity::class.java)
                val searchOptions = Bundle()
                // Pass the center of the search action to the search screen
                val view = findViewById<View>(item.itemId)
                val pos = IntArray(2)
                view.getLocationInWindow(pos)
                // These are the icon's centre in window coordinates; for pos (100, 40) and a 48 by
                // 48 view this gives cx 124 and cy 64.
                searchOptions.putInt("cx", pos[0] + view.width / 2)
                searchOptions.putInt("cy", pos[1] + view.height / 2)
                activityToLaunch.putExtras(searchOptions)
                startActivity(activityToLaunch)
            }
            else -> result = super.onOptionsItemSelected(item)
        }
        // Returns true for the home and search cases; other items get the superclass answer.
        return result
    }

    fun goHome() {
        // A copy is made so the flags below never land on the cached shared intent.
        val intent = Intent(homeIntent)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        // CLEAR_TASK together with NEW_TASK starts home in a fresh task with the back stack
        // cleared; finish then closes this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    protected val homeIntent: Intent
        get() {
            // Built on first use from this activity's context and reused by every later instance.
            if (Companion.homeIntent == null) {
                Companion.homeIntent = Intent(this, CoreApp.from(this).getHomeActivityClass())
            }
            return Companion.homeIntent!!
        }

    protected fun isHomeActivity(sourceActivity: Activity): Boolean {
        val homeActivityClass: Class<*> = CoreApp.from(this).getHomeActivityClass()
        return TextUtils.equals(sourceActivity.javaClass.name, homeActivityClass.name)
    }

    companion object {
        // Cached intent for the home activity
        private var homeIntent: Intent? = null
    }
}
