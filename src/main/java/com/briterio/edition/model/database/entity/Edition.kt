/*
 * Models an edition record and derives display state from its ISO 8601 start and end strings.
 * currentState compares the current clock with the parsed dates, and enabled_menu_items filters
 * menu items through Modules. The extension functions format the date range in the edition's own
 * time zone and build image cache file paths. Dates are parsed on every call, and any parse
 * failure becomes UNKNOWN or an empty string rather than an exception.
 */
package com.briterio.edition.model.database.entity

import android.content.Context
import co.selrania.android.orm.type.ISO8601Date
import co.selrania.android.orm.type.ImageSet
import com.briterio.base.Modules
import com.briterio.base.R
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

public data class Edition(
    @JvmField var name: String? = null,
    @JvmField var year: String? = null,
    @JvmField var start_date: String? = null,
    @JvmField var end_date: String? = null,
    @JvmField var time_zone: String? = null,
    var ar_enabled: Boolean = false,
    @JvmField var partner_uri: String? = null,
    @JvmField var static_map_bg_color: String? = null,
    @JvmField var static_map_image: ImageSet? = null,
    @JvmField var playlist_uri: String? = null,
    @JvmField var dates: List<EditionDate>? = null,
    @JvmField var children: List<Edition>? = null,
    @JvmField var edition_alias: String? = null,
    @JvmField var route_identifier: String? = null,
    @JvmField var sns_topic_arn: String? = null,
    var menu_items: List<EditionMenuItem>? = null,
    var more_header_image: ImageSet? = null,
    var more_header_link: ItemLink? = null,
    var custom_fields: Map<String, Any?>? = null,
    @JvmField var splash_image: ImageSet? = null,
    @JvmField var feed_background_image: ImageSet? = null,
    @JvmField var feed_hero_image: ImageSet? = null,
    var feed_background_color: String? = null,
    @JvmField var links: EditionLinks? = null,
    var priority: Int = 0,
    var app_icon: ImageSet? = null,
    var is_default_child: Boolean? = false
) {
    /**
     * Recomputed on every read from the system clock, so the result can change between reads; a
     * missing start or end date gives UNKNOWN.
     */
    val currentState: State
        get() {
            if (start_date == null || end_date == null)
                return State.UNKNOWN

            val currentMillis = System.currentTimeMillis()

            val startCalendar: Calendar
            val endCalendar: Calendar
            try {
                startCalendar = ISO8601Date.ISO8601.toCalendar(start_date!!)
                endCalendar = ISO8601Date.ISO8601.toCalendar(end_date!!)
            } catch (e: Exception) {
                //can happen if there are problems parsing the date
                //(e.g. not in ISO 8601 format)
                return State.UNKNOWN
            }

            // Both bounds are inclusive: with start 10:00 and end 18:00, a reading at exactly
            // 18:00 fails both comparisons and yields DURING.
            return when {
                currentMillis < startCalendar.timeInMillis -> State.BEFORE
                endCalendar.timeInMillis < currentMillis -> State.AFTER
                else -> State.DURING
            }

        }


    // Menu items whose module is not disabled
    @delegate:Transient
    val enabled_menu_items: List<EditionMenuItem> by lazy {
        // Evaluated once on first access, so later changes to menu_items are not reflected; a null
        // menu_items gives an empty list.
        menu_items?.filter { !Modules.moduleIsDisabled(it) } ?: listOf()
    }

    enum class State {
        UNKNOWN,
        BEFORE,
        DURING,
        AFTER
    }
}

fun Edition.getFormattedDates(
    context: Context,
    longFormat: () -> String = { context.getString(R.string.edition_select_item_dateformat) },
    rangeFormat: () -> String = { context.getString(R.string.edition_select_item_daterange) },
): String {
    // The pattern supplier is called on each invocation and formatted with the device's default
    // locale.
    val dateFormat = SimpleDateFormat(longFormat(), Locale.getDefault())

    val c1: Calendar
    val c2: Calendar

    try {
        // A null date throws at the !! and is caught together with parse errors, so either case
        // returns an empty string.
        c1 = ISO8601Date.ISO8601.toCalendar(start_date!!)
        c2 = ISO8601Date.ISO8601.toCalendar(end_date!!)
    } catch (ex: Exception) {
        return ""
    }

    // Use the timezone data of the current edition, if available.
    time_zone?.let {
        // Both calendars get the same zone so the day-of-year comparison below is made in one
        // zone; Java maps an unrecognised id to GMT.
        c1.timeZone = TimeZone.getTimeZone(it)
        c2.timeZone = TimeZone.getTimeZone(it)
    }

    // Pull the end date back by 8 hours so that the end time of the edition
    // is actually the end date for this range
    c2.add(Calendar.HOUR_OF_DAY, -8)

    // Check if the ranges are on different days, or the same day
    return if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)) {
        // Start day 5 at 10:00 and end day 6 at 04:00 become day 5 at 20:00 after the 8-hour
        // shift, so a single date is shown.
        dateFormat.format(c1.time)
    } else {
        val d1 = dateFormat.format(c1.time)
        val d2 = dateFormat.format(c2.time)
        // The {from} and {to} placeholders are replaced literally in the range template.
        rangeFormat()
            .replace("{from}", d1)
            .replace("{to}", d2)
    }
}

/**
 * Returns null only for a null URL; the URL's hashCode in the name sends a changed URL to a
 * different cached file.
 */
fun Edition.getSplashBgFile(
    context: Context,
    imageUrl: String?,
): File? {
    val cachePath = context.externalCacheDir?.path
    if (imageUrl == null) return null
    return File("$cachePath/splash_${edition_alias}_${imageUrl.hashCode()}.png")
}

/**
 * Same naming scheme as the splash file, with a feed_bg prefix.
 */
fun Edition.getFeedBgFile(
    context: Context,
    imageUrl: String?,
): File? {
    val cachePath = context.externalCacheDir?.path
    if (imageUrl == null) return null
    return File("$cachePath/feed_bg_${edition_alias}_${imageUrl.hashCode()}.png")
}

/**
 * Same naming scheme, with a feed_hero prefix.
 */
fun Edition.getFeedHeroFile(
    context: Context,
    imageUrl: String?,
): File? {
    val cachePath = context.externalCacheDir?.path
    if (imageUrl == null) return null
    return File("$cachePath/feed_hero${edition_alias}_${imageUrl.hashCode()}.png")
}
