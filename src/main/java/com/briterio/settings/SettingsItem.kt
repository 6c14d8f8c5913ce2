package com.briterio.settings

import android.view.View

/**
 * Groups the view and the section to which it belongs to.
 */
data class SettingsItem(
    /** An integer that defines the priority of the item to be displayed inside its section. */
    val priority: Int,
    /** The name of the section */
    val section: String,
    /** The view to display in this item */
    val view: View
)
