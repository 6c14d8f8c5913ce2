/*
 * Turns an edition menu entry into a tab-bar item, or null when the entry should not be shown.
 * Entries are dropped if the installed app version falls outside the entry's minimum or maximum
 * bound, if the id, name or link is missing, or if the entry is disabled for Android. A kept
 * item's order comes from the entry's priority. Running an item hands its own title to the link's
 * action.
 */
package com.briterio.base.tabs

import android.content.Context
import co.selrania.android.orm.type.ImageSet
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService
import com.briterio.base.util.VersionComparator
import com.briterio.edition.model.database.entity.EditionMenuItem
import com.briterio.edition.model.database.entity.ItemLink

data class TabbarItem(
    val id: Int,
    val title: String,
    val iconName: String?,
    val iconUrl: ImageSet?,
    val order: Int,
    var link: ItemLink,
) {
    companion object {
        const val TITLE = "nav_title"

        fun fromEditionMenuItem(context: Context, item: EditionMenuItem): TabbarItem? {
            val id = item.id
            val name = item.name
            val icon_name = item.icon_name
            val icon_image = item.icon_image
            val priority = item.priority
            val link = item.link

            // Any exception while reading the installed version is swallowed, and the bound checks
            // below then run against the fallback.
            val versionName: String = try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: Exception) {
                ""
            }

            // The same comparator checks both bounds with the arguments swapped: here the minimum
            // comes first, and in the maximum check the installed version comes first.
            if (item.android_min_version != null && !VersionComparator.isRequirementMet(item.android_min_version!!, versionName)) {
                ServiceProvider.get(LoggingService::class.java).log("MenuItem", "Skipping because the min/max version doesn't match")
                return null
            }

            if (item.android_max_version != null && !VersionComparator.isRequirementMet(versionName, item.android_max_version!!)) {
                ServiceProvider.get(LoggingService::class.java).log("MenuItem", "Skipping because the min/max version doesn't match")
                return null
            }

            // The item is only included if it is complete and enabled.
            if (id != null && name != null && link != null && item.android_enabled)
                // A missing priority becomes order 0, so such items sort together with items whose
                // priority is 0.
                return TabbarItem(
                    id,
                    name,
                    icon_name,
                    icon_image,
                    priority ?: 0,
                    link
                )
            else
                return null
        }
    }

    /**
     * The link gets the item's title together with the context.
     */
    fun executeAction(context: Context) = link.executeAction(context, title)
}
