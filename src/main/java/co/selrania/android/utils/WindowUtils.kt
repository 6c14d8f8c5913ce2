/*
 * Gives Java callers a static way to switch a window into immersive mode.
 */
package co.selrania.android.utils

import android.view.Window

object WindowUtils {
    @JvmStatic
    fun setWindowImmersive(window: Window) {
        window.setImmersive(true)
    }
}
