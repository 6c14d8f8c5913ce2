/*
 * Draws a horizontal row of page-indicator dots from two bitmaps, with the dot at the current
 * position highlighted. Callers set the count and position through init. onMeasure derives the
 * width from the count, and onDraw centres the dots vertically and spaces them by the padding.
 */
package com.briterio.tutorial.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

import co.selrania.android.application.util.ScreenUtils

import com.briterio.base.R

class IndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private var max = 0
    private var position = 0
    private var pageIndicatorSize: Float = 0.toFloat()
    private var padding: Float = 0.toFloat()

    private lateinit var activePageIndicator: Bitmap
    private lateinit var inactivePageIndicator: Bitmap

    init {
        // In the layout editor this previews five dots with the third one active.
        if (isInEditMode) {
            init(5, 2)
        }
        padding = ScreenUtils.dp2px(context, 8f)

        activePageIndicator = BitmapFactory.decodeResource(resources, R.drawable.img_infobubble_page_active)
        inactivePageIndicator = BitmapFactory.decodeResource(resources, R.drawable.img_infobubble_page_inactive)
        // The active bitmap's width sets the dot size for both bitmaps and for both axes.
        pageIndicatorSize = activePageIndicator.width.toFloat()
    }

    /**
     * max is stored only when it exceeds one and position lies inside it, but position is always
     * stored, so a rejected call keeps the previous count.
     */
    fun init(max: Int, position: Int) {
        if (max > 1 && position > -1 && position < max) {
            this.max = max
        }
        this.position = position
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is two paddings plus one gap per extra dot, so max 3, size 10 px and padding 8
        // px give 8 + 8 + 18 * 2 = 52 px.
        val width = Math.round(padding + padding + (pageIndicatorSize + padding) * (max - 1))
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (max > 1) {
            val y = (height - pageIndicatorSize) / 2
            for (i in 0 until max) {
                val image = if (i == position) activePageIndicator else inactivePageIndicator
                // Each dot starts half a padding in and then steps by the dot size plus the
                // padding.
                val x = padding / 2 + (pageIndicatorSize + padding) * i
                canvas.drawBitmap(image, x, y, null)
            }
        }
    }
}
