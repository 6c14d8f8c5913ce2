package com.briterio.edition.model.database.entity

import android.content.Context
import co.selrania.android.orm.type.ISO8601Date
import com.briterio.base.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Returns "" if either date is missing or unparsable. If start and adjusted end fall on the same
 * day, it returns one date; otherwise it fills {from} and {to} in the range template.
 */
fun Edition.getFormattedDates(
    context: Context,
    longFormat: () -> String = { context.getString(R.string.edition_select_item_dateformat) },
    rangeFormat: () -> String = { context.getString(R.string.edition_select_item_daterange) },
): String {
    val dateFormat = SimpleDateFormat(longFormat(), Locale.getDefault())

    val c1: Calendar
    val c2: Calendar

    try {
        // A null date throws here inside the try, so it also ends in the empty-string return.
        c1 = ISO8601Date.ISO8601.toCalendar(start_date!!)
        c2 = ISO8601Date.ISO8601.toCalendar(end_date!!)
    } catch (ex: Exception) {
        return ""
    }

    // Use the timezone data of the current edition, if available.
    time_zone?.let {
        // Both calendars switch zone before the shift and the day check, so the days are read in
        // the edition's zone.
        c1.timeZone = TimeZone.getTimeZone(it)
        c2.timeZone = TimeZone.getTimeZone(it)
    }

    // Pull the end date back by 8 hours so that the end time of the edition
    // is actually the end date for this range
    c2.add(Calendar.HOUR_OF_DAY, -8)

    // Check if the ranges are on different days, or the same day
    return if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
        dateFormat.format(c1.time)
    } else {
        // Example: start 10:00 on day 1 and end 03:00 on day 3 becomes 19:00 on day 2, so the
        // range reads day 1 to day 2.
        val d1 = dateFormat.format(c1.time)
        val d2 = dateFormat.format(c2.time)
        rangeFormat()
            .replace("{from}", d1)
            .replace("{to}", d2)
    }
}

fun Edition.getSplashBgFile(
    context: Context,
    imageUrl: String?,
): File? {
    val cachePath = context.externalCacheDir?.path
    if (imageUrl == null) return null
    // The name keys on alias and the URL's hashCode, so a changed image URL maps to a different
    // file.
    return File("$cachePath/splash_${edition_alias}_${imageUrl.hashCode()}.png")
}

fun Edition.getFeedBgFile(
    context: Context,
    imageUrl: String?,
): File? {
    val cachePath = context.externalCacheDir?.path
    if (imageUrl == null) return null
    return File("$cachePath/feed_bg_${edition_alias}_${imageUrl.hashCode()}.png")
}

fun Edition.getFeedHeroFile(
    context: Context,
    imageUrl: String?,
): File? {
    val cachePath = context.externalCacheDir?.path
    if (imageUrl == null) return null
    return File("$cachePath/feed_hero${edition_alias}_${imageUrl.hashCode()}.png")
}
