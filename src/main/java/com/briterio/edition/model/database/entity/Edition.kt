package com.briterio.edition.model.database.entity

import co.selrania.android.orm.type.ISO8601Date
import co.selrania.android.orm.type.ImageSet
import com.briterio.base.Modules
import java.util.Calendar

public data class Edition(
    var name: String? = null,
    var year: String? = null,
    var start_date: String? = null,
    var end_date: String? = null,
    var time_zone: String? = null,
    var ar_enabled: Boolean = false,
    var partner_uri: String? = null,
    var static_map_bg_color: String? = null,
    var static_map_image: ImageSet? = null,
    var playlist_uri: String? = null,
    var dates: List<EditionDate>? = null,
    var children: List<Edition>? = null,
    var edition_alias: String? = null,
    var route_identifier: String? = null,
    var sns_topic_arn: String? = null,
    var menu_items: List<EditionMenuItem>? = null,
    var more_header_image: ImageSet? = null,
    var more_header_link: ItemLink? = null,
    var custom_fields: Map<String, Any?>? = null,
    var splash_image: ImageSet? = null,
    var feed_background_image: ImageSet? = null,
    var feed_hero_image: ImageSet? = null,
    var feed_background_color: String? = null,
    var links: EditionLinks? = null,
    var priority: Int = 0,
    var app_icon: ImageSet? = null,
    var is_default_child: Boolean? = false
) {
    /**
     * Evaluated against the current clock on every read and never cached.
     */
    val currentState: State
        get() {
            if (start_date == null || end_date == null)
                return State.UNKNOWN

            val currentMillis = System.currentTimeMillis()

            val startCalendar: Calendar
            val endCalendar: Calendar
            try {
                // The null check above already returned, but var properties cannot be smart-cast,
                // so !! is required.
                startCalendar = ISO8601Date.ISO8601.toCalendar(start_date!!)
                endCalendar = ISO8601Date.ISO8601.toCalendar(end_date!!)
            } catch (e: Exception) {
                //can happen if there are problems parsing the date
                //(e.g. not in ISO 8601 format)
                return State.UNKNOWN
            }

            // Both bounds are inclusive: a clock exactly at the start or end instant counts as
            // DURING.
            return when {
                currentMillis < startCalendar.timeInMillis -> State.BEFORE
                endCalendar.timeInMillis < currentMillis -> State.AFTER
                else -> State.DURING
            }

        }


    // Menu items whose module is not disabled
    @delegate:Transient
    val enabled_menu_items: List<EditionMenuItem> by lazy {
        // Computed once on first access, so later changes to menu_items are not seen. A null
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
