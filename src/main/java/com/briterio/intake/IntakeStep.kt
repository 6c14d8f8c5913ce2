/*
 * One intake page a provider contributes, with its fragment class and display flags.
 */
package com.briterio.intake

import androidx.fragment.app.Fragment

data class IntakeStep (
    val priority: Int,
    val required: Boolean,
    val showIndicator: Boolean,
    val page: Class<out Fragment>
)
