/*
 * Paints the background behind a schedule RecyclerView as alternating one-hour bands in primary
 * and secondary colours, with a separator line at every hour and half hour. The hour height is
 * read from ScheduleScale once at construction. The bands are offset by the ScheduleLayoutManager
 * scroll position plus top padding, so they shift with the content.
 */
package com.briterio.schedule.view.scheduleview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.util.StyleUtil
import com.briterio.schedule.R
import com.briterio.schedule.util.ScheduleScale

class BackgroundItemDecorator(context: Context) : RecyclerView.ItemDecoration() {

    private val hourHeight: Float = ScheduleScale.getHourHeight(context)
    private val paintA = Paint().apply {
        color = StyleUtil.getColorFromStyle(context, R.style.schedule_container_primary, android.R.attr.background, 0xffeeeeee.toInt())
        style = Paint.Style.FILL
    }
    private val paintB = Paint().apply {
        color = StyleUtil.getColorFromStyle(context, R.style.schedule_container_secondary, android.R.attr.background, 0xffcccccc.toInt())
        style = Paint.Style.FILL
    }
    private val paintLine = Paint().apply {
        color = StyleUtil.getColorFromStyle(context, R.style.schedule_separator_line, android.R.attr.background, 0xffcccccc.toInt())
        style = Paint.Style.STROKE
        strokeWidth = 1f
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)

        // Without a ScheduleLayoutManager the offset is 0 and the bands start at the top.
        val y = (parent.layoutManager as? ScheduleLayoutManager)?.let { it.scrollY + parent.paddingTop } ?: 0
        val hourHeight = hourHeight
        // The offset is reduced modulo one band pair. For example, with hourHeight 100 and y 250,
        // drawing starts at 50.
        var y0 = y.toFloat() % (hourHeight * 2)

        // Each pass draws one light and one dark band and four lines, then steps down two hours
        // until it passes the parent's bottom edge.
        while (y0 < parent.height) {
            c.drawRect(0f, y0, parent.width.toFloat(), y0 + hourHeight, paintA)
            c.drawRect(0f, y0 + hourHeight, parent.width.toFloat(), y0 + hourHeight * 2, paintB)
            c.drawLine(0f, y0, parent.width.toFloat(), y0, paintLine)
            c.drawLine(0f, y0 + hourHeight / 2, parent.width.toFloat(), y0 + hourHeight / 2, paintLine)
            c.drawLine(0f, y0 + hourHeight, parent.width.toFloat(), y0 + hourHeight, paintLine)
            c.drawLine(0f, y0 + hourHeight * 1.5F, parent.width.toFloat(), y0 + hourHeight * 1.5F, paintLine)
            y0 += hourHeight * 2
        }
    }
}
