/*
 * Lets intake pages drive their host. Both helpers act only when the fragment is attached to an
 * IntakeActivity, and moveToNextPage returns whether that host was present.
 */
package com.briterio.intake

import com.briterio.base.view.CoreFragment
import com.briterio.intake.view.IntakeActivity

abstract class IntakeFragment : CoreFragment() {

    fun moveToNextPage(): Boolean {
        val activity = this.activity as? IntakeActivity

        activity?.moveToNextPage()

        return activity != null
    }

    fun setIndicatorShown(isShown: Boolean) {
        val activity = this.activity as? IntakeActivity

        activity?.setIndicatorShown(isShown)
    }
}
