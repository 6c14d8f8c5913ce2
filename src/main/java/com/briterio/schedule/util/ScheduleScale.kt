/*
 * Derives the pixel height of one schedule hour from a dimension resource multiplied by a factor
 * read from a string resource. getHourScale divides that same base height by the milliseconds in
 * an hour, giving pixels per millisecond.
 */
package com.briterio.schedule.util

import android.content.Context
import android.text.TextUtils
import com.briterio.schedule.R

object ScheduleScale {

    fun getHourHeight(context: Context) =
        context.resources.getDimensionPixelSize(R.dimen.schedule_height_scale) * getScheduleScale(context)

    fun getHourScale(context: Context): Double =
        (context.resources.getDimensionPixelSize(R.dimen.schedule_height_scale) / (3600f * 1000f)).toDouble() * getScheduleScale(context)

    private fun getScheduleScale(context: Context): Float {

        val scheduleScale = context.getString(R.string.scheduleScale)
        // An empty or unparseable scheduleScale string falls back to a factor of 1, leaving the
        // dimension unscaled.
        return if (TextUtils.isEmpty(scheduleScale)) {
            1f
        } else {
            try {
                scheduleScale.toFloat()
            }
            catch (e: NumberFormatException) {
                1f
            }
        }
    }
}
