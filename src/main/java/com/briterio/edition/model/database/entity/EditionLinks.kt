package com.briterio.edition.model.database.entity

/**
 * The edition's own social accounts.
 */
data class EditionLinks(
    var instagram_user: String? = null
)
