package com.briterio.edition.model.database.entity

import com.google.gson.annotations.SerializedName

/**
 * Tag info
 */
data class Tag(
        @JvmField var slug: String?,
        @JvmField var name: String? = null,
        var priority: Int = 0,
        var visible: Boolean = true,
        @JvmField var filter: Boolean =true,
        val color: String? = null,
        @SerializedName("text_color")
        val textColor: String? = null

) {
}
