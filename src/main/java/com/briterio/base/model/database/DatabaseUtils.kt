package com.briterio.base.model.database

import co.selrania.android.orm.query.filter.AndFilter
import co.selrania.android.orm.query.filter.ContainsFilter
import co.selrania.android.orm.query.filter.IFilter
import co.selrania.android.orm.query.filter.OrFilter

@Suppress("MemberVisibilityCanPrivate")
object DatabaseUtils {
    /**
     * Helper function used to build a filter on the filterable tags.
     *
     * @param tagsFilter A comma separated list of slugs
     * @param filterMode The filter mode ("or" for OR, anything else for AND)
     * @return The filter, or null when no tags are given
     */
    fun getTagsFilter(
        tagsFilter: String?,
        filterMode: String?,
    ): IFilter? {
        // A null or empty list yields no filter at all rather than an empty OR/AND.
        if (tagsFilter.isNullOrEmpty()) return null

        // Slugs are split on commas and not trimmed. For example, "rock,pop" gives two
        // contains-filters on filterableTags, while "rock, pop" looks for " pop".
        val slugs = tagsFilter
            .split(",")
            .map {
                ContainsFilter("filterableTags", it)
            }
            .toTypedArray()

        // The match is case-sensitive: "OR" or null falls back to AND.
        return when (filterMode) {
            "or"  -> OrFilter(*slugs)
            else  -> AndFilter(*slugs)
        }
    }
}
