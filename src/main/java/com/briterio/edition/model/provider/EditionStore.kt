/*
 * Stores an Edition as JSON text in key-value storage and tracks which edition, the parent or one
 * of its children, is selected by route identifier. Writing editionData sorts the dates of the
 * parent and of each child by start_date before serializing. Reading parses the stored text again
 * on each access.
 */
package com.briterio.edition.model.provider

import android.content.Context
import com.briterio.core.Key
import com.briterio.core.Prefs
import com.briterio.core.PrefsStorage
import com.briterio.core.Storage
import com.briterio.edition.model.database.entity.Edition
import com.briterio.edition.model.database.entity.EditionDate
import com.google.gson.Gson

class EditionStore @JvmOverloads constructor(private val context: Context, storage: Storage = PrefsStorage(context)) {

    private val gson by lazy { Gson() }

    var rawEditionData: String? by Prefs(storage, Key.EDITION_DATA)
        private set

    var selectedEditionId: String? by Prefs(storage, Key.SELECTED_EDITION, "default")

    var editionData: Edition?
        get() = rawEditionData?.let { gson.fromJson(it, Edition::class.java) }
        set(value) {
            rawEditionData = gson.toJson(
                    value?.copy(
                            dates = value.dates?.sortedBy { it.start_date },
                            children = value.children?.map{ edition ->
                                edition.copy(
                                        dates = edition.dates?.sortedWith(object : Comparator<EditionDate>{
                                            // compareValues orders a null start_date before any
                                            // non-null one, which matches the sortedBy used for
                                            // the parent's dates.
                                            override fun compare(first: EditionDate?, second: EditionDate?): Int {
                                                return compareValues(first?.start_date, second?.start_date)
                                            }
                                        })
                                )
                            }
                    )
            )
        }

    var selectedEdition: Edition?
        get() {
            val route = selectedEditionId
            val edition = editionData
            // If the stored id is "default" or equals the parent's route, the parent is returned.
            // If it matches no child, the result is null.
            return when {
                //No edition selected yet
                route == null -> editionData

                //The main edition or the default one is selected
                route == edition?.route_identifier.toString() || route == "default" -> editionData

                //Otherwise look it up among the child editions
                else -> editionData?.children?.find { child -> child.route_identifier.toString() == route }
            }
        }
        set(value) {
            selectedEditionId = value?.let { it.route_identifier.toString() }
        }

    val shouldSelectEdition: Boolean
        get() {
            // With no children there is nothing to choose, so no selection is asked for.
            if (editionData?.children.isNullOrEmpty()) return false

            // True while the parent is selected or the selected edition is not found among the
            // children, so a child has yet to be picked.
            return editionData?.route_identifier == selectedEdition?.route_identifier ||
                    editionData?.children?.find { child -> child.route_identifier == selectedEdition?.route_identifier } == null
        }
}
