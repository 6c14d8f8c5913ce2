/*
 * Holds one menu entry: name, priority, an icon as name or ImageSet, an optional ItemLink target,
 * and Android enablement with version bounds.
 */
package com.briterio.edition.model.database.entity

import co.selrania.android.orm.type.ImageSet

data class EditionMenuItem (
    var id: Int? = null,
    var name: String? = null,
    var priority: Int? = null,
    var icon_name: String? = null,
    var icon_image: ImageSet? = null,
    @JvmField var link: ItemLink? = null,
    var android_enabled: Boolean = true,
    var android_min_version: String? = null,
    var android_max_version: String? = null
)
