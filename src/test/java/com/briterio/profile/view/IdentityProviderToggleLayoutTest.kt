package com.briterio.profile.view

import android.app.Activity
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.briterio.identityprovider.IdentityProvider
import com.briterio.profile.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdentityProviderToggleLayoutTest {

    /** A provider whose sign-in answers with the given result, as a login screen would. */
    private class Provider(var result: Boolean) : IdentityProvider() {
        override val title = "Music service"
        override val description = "Connect to save playlists"
        override val showInSettings = true
        override val priority = 1
        override var authenticated = false
        var logins = 0

        override fun authenticate(activity: Activity, callback: (Boolean) -> Unit) {
            logins++
            authenticated = result
            callback(result)
        }

        override fun unauthenticate() {
            authenticated = false
        }
    }

    @Test
    fun theSwitchLogsInAndOutAndShowsTheOutcome() {
        // the battery state a device broadcasts sticky, which the app reads when its UI starts
        RuntimeEnvironment.getApplication().sendStickyBroadcast(android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED))
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        val toggle = LayoutInflater.from(activity).inflate(R.layout.profile_li_identity_toggle, null) as IdentityProviderToggleLayout
        activity.setContentView(toggle)
        val switch = toggle.findViewById<SwitchCompat>(R.id.btnToggle)
        val provider = Provider(result = false)

        toggle.configure(provider)
        assertEquals("Music service", toggle.findViewById<TextView>(R.id.txtTitle).text.toString())
        assertFalse(switch.isChecked)

        // A failed sign-in puts the switch back
        switch.performClick()
        assertEquals(1, provider.logins)
        assertFalse(switch.isChecked)

        // Tapping the title works as the switch; a successful sign-in keeps it on
        provider.result = true
        toggle.findViewById<TextView>(R.id.txtTitle).performClick()
        assertEquals(2, provider.logins)
        assertTrue(switch.isChecked)

        // Off logs out; state set from code never starts a login
        switch.performClick()
        assertFalse(provider.authenticated)
        toggle.setChecked(true)
        assertEquals(2, provider.logins)
        toggle.refreshState()
        assertFalse(switch.isChecked)
    }
}
