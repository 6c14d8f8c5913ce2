/*
 * Extension helpers that control a window's system bars and screen brightness, choosing the
 * mechanism by the running API level. Turning immersive mode on or off works only from KitKat
 * upward; below that the call returns without effect. Reading the immersive state checks the
 * view-level fullscreen flag from Jelly Bean on, and the window layout flag before it. Brightness
 * reads and writes the window's layout parameters.
 */
@file:JvmName("WindowUtilsKt")

package co.selrania.android.utils

import android.annotation.TargetApi
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.JELLY_BEAN
import android.os.Build.VERSION_CODES.KITKAT
import android.view.View
import android.view.Window
import android.view.WindowManager

/**
 * Passing false clears every system UI flag on the decor view, not just the immersive ones.
 */
fun Window.setImmersive(value: Boolean) {
    if (SDK_INT < KITKAT)
        return

    setImmersiveKitkat(this, value)
}

/**
 * Reports true whenever the status bar is hidden as fullscreen, even if that flag was set by other
 * code and not by setImmersive.
 */
val Window.immersive: Boolean
    get() {
        if (SDK_INT >= KITKAT)
            return decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0

        return if (SDK_INT >= JELLY_BEAN)
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0
        else
            attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0
    }

var Window.brightness: Float
    get() = attributes.screenBrightness
    set(value) {
        with(attributes) {
            screenBrightness = value
            // Assigning the params back goes through Window.setAttributes, which tells the window
            // they changed; editing the object alone would not apply the new brightness.
            attributes = this
        }
    }

private fun setImmersiveJellyBean(window: Window) {
    // Sets fullscreen both on the view and as a window flag, replacing any other system UI flags
    // already on the decor view.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

@TargetApi(KITKAT)
private fun setImmersiveKitkat(window: Window, enabled: Boolean) {
    // Sticky immersive hides the status and navigation bars; a swipe shows them briefly and they
    // hide again. Assigning rather than OR-ing drops other flags.
    var flags = if (enabled) (0 or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) else 0x0
    window.decorView.systemUiVisibility = flags
}
