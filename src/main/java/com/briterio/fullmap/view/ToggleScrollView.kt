/*
 * Wraps a ScrollView so that scrolling can be switched off while vertical flings still reach
 * caller-supplied callbacks. Every touch goes to a gesture detector first, whose only acting
 * listener method is onFling. The touch is then handed to ScrollView only while scrollingEnabled
 * is true.
 */
package com.briterio.fullmap.view

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ScrollView

import androidx.core.view.GestureDetectorCompat

class ToggleScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs), GestureDetector.OnGestureListener {
    private val gestureDetector = GestureDetectorCompat(context, this)

    var onSwipeUp: (()->Unit)? = null
    var onSwipeDown: (()->Unit)? = null

    var scrollingEnabled = true

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) = true
    override fun onShowPress(e: MotionEvent?) = Unit
    override fun onSingleTapUp(e: MotionEvent?) = true
    override fun onDown(e: MotionEvent?) = true
    override fun onLongPress(e: MotionEvent?) = Unit
    /**
     * Returning true takes every touch sequence away from child views, so all events arrive at
     * onTouchEvent below.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?) = true

    override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
        // Screen y grows downward, so a negative velocity is an upward fling. A velocity of
        // exactly zero calls neither callback.
        if (velocityY < 0) {
            onSwipeUp?.invoke()
        }else if(velocityY > 0) {
            onSwipeDown?.invoke()
        }
        return true
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            // The detector sees events even when scrolling is disabled, so the swipe callbacks
            // keep firing.
            gestureDetector.onTouchEvent(ev)
        }
        return if (scrollingEnabled) {
            super.onTouchEvent(ev)
        } else {
            // never false
            true
        }
    }
}
