/*
 * A row with a title, a description and a switch that shows and changes whether an
 * IdentityProvider is authenticated. configure binds the provider and sets the switch. Turning the
 * switch on runs the provider's authentication and then sets the switch to its result; turning it
 * off signs out. Changes made from code go through setChecked so they do not start authentication
 * again, and the switch is resynced from the provider whenever the window becomes visible.
 */
package com.briterio.profile.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import co.selrania.android.ui.util.activity
import com.briterio.base.util.StyleUtil
import com.briterio.identityprovider.IdentityProvider
import com.briterio.profile.R

class IdentityProviderToggleLayout : LinearLayoutCompat,
    CompoundButton.OnCheckedChangeListener {
    private var identityProvider: IdentityProvider? = null


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Configure views
        this.findViewById<SwitchCompat>(R.id.btnToggle).setOnCheckedChangeListener(this)
        // Tapping the title flips the switch, which fires onCheckedChanged just like a direct tap.
        this.findViewById<TextView>(R.id.txtTitle).setOnClickListener {
            this@IdentityProviderToggleLayout.findViewById<SwitchCompat>(R.id.btnToggle).toggle()
        }

        // Tint the switch thumb and track from the app styles
        val trackColor = StyleUtil.getColorFromStyle(this.context, R.style.settings_switch_off_tint, android.R.attr.background, resources.getColor(R.color.main_brand_color))
        val trackChecked = StyleUtil.getColorFromStyle(this.context, R.style.settings_switch_tint, android.R.attr.background, resources.getColor(R.color.main_brand_color))
        val thumbColor = StyleUtil.getColorFromStyle(this.context,  R.style.settings_switch_button, android.R.attr.background,   resources.getColor(R.color.main_brand_color))
        // Negating state_checked makes the first entry match unchecked states. The thumb gets the
        // same color in both states, while the track switches between the off and on tints.
        val colorStates = arrayOf(intArrayOf(-1 * android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked))

        val thumbStates = intArrayOf(
            thumbColor,
            thumbColor
        )
        val trackStates = intArrayOf(
            trackColor,
            trackChecked
        )

        this.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.btnToggle).setThumbTintList(ColorStateList(colorStates, thumbStates))
        this.findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.btnToggle).setTrackTintList(ColorStateList(colorStates, trackStates))
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Nothing happens before configure has set a provider.
        if (visibility == VISIBLE && identityProvider != null) {
            // Reset in case we just return from authentication
            this.setChecked(identityProvider!!.authenticated)
        }
    }

    fun configure(provider: IdentityProvider) {
        identityProvider = provider
        this.findViewById<TextView>(R.id.txtTitle).setText(provider.title)
        this.findViewById<TextView>(R.id.txtDescription).setText(provider.description)
        setChecked(provider.authenticated)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        val activity = this.activity
        // Without an Activity the handler returns, and the switch keeps its new state without the
        // provider being called.
        if (activity == null) {
            return
        }

        if (isChecked) {
            // Authenticate
            identityProvider?.authenticate(activity) {
                setChecked(it)
            }
        } else {
            // Deauthenticate
            identityProvider?.unauthenticate()
        }
    }

    fun refreshState() {
        // With no provider, the current switch state is kept.
        this.setChecked(identityProvider?.authenticated
            ?: this.findViewById<SwitchCompat>(R.id.btnToggle).isChecked)
    }

    fun setChecked(isChecked: Boolean) {
        // The listener is detached around the write so a change from code does not call
        // authenticate or unauthenticate.
        this.findViewById<SwitchCompat>(R.id.btnToggle)?.setOnCheckedChangeListener(null)
        this.findViewById<SwitchCompat>(R.id.btnToggle)?.isChecked = isChecked
        this.findViewById<SwitchCompat>(R.id.btnToggle)?.setOnCheckedChangeListener(this)
    }
}
