/*
 * Stores a ticket type as an ORM entity and also as an object parsed from JSON by Gson. The API
 * sends its colour strings nested in styling, which has no Column. The sync code copies them into
 * the flat list_*_color columns before saving. getTitleColor and getValueColor later turn those
 * stored strings into colour ints.
 */
package com.briterio.tickettypes.entity

import android.graphics.Color

import co.selrania.android.orm.annotation.Column
import co.selrania.android.orm.annotation.Entity
import co.selrania.android.orm.annotation.PrimaryKey
import co.selrania.android.orm.base.BaseEntity
import co.selrania.android.orm.type.ImageSet

import com.google.gson.annotations.SerializedName

@Entity(repositoryClass = TicketTypeRepository::class)
class TicketType : BaseEntity {

    @Column
    @PrimaryKey
    var id: Int? = null

    /**
     * Calling toString on the nullable Int gives the text "null" when id is unset.
     */
    override fun getId(): String {
        return id.toString()
    }

    @Column
    var identifier : String? = null
    @Column
    var name: String? = null
    @Column
    var image: ImageSet? = null
    @Column
    @SerializedName("detail_image")
    var detailImage: ImageSet? = null
    @Column
    var list_title_color: String? = null
    @Column
    var list_value_color: String? = null
    /**
     * This has no Column, so it is filled only from JSON and is never persisted. Its colours
     * survive only through the two columns above.
     */
    var styling: TicketTypeStyling? = null

    @Column
    var published = true
    @Column
    var modified_at = ""
    @Column
    var deleted_at: String? = null

    /**
     * Returns null both when the colour is missing and when Color.parseColor throws. For example,
     * "#FF0000" parses to an int, but "#GG0000" gives null.
     */
    fun getTitleColor(): Int? {
        return try {
            if (list_title_color != null) {
                Color.parseColor(list_title_color)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Uses the same null-on-missing-or-invalid handling as getTitleColor, but for the value
     * colour.
     */
    fun getValueColor(): Int? {
        return try {
            if (list_value_color != null) {
                Color.parseColor(list_value_color)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    class TicketTypeStyling {

        var list_title_color: String? = null
        var list_value_color: String? = null
    }

    companion object {
        /**
         * This is the column name used by the provider's lookup by identifier.
         */
        const val COLUMN_IDENTIFIER = "identifier"
    }
}
