package com.briterio.facebookconnect.model.database.entity

/**
 * A friend of the logged-in user, as the user service lists them: performances holds the ids of
 * the performances the friend marked as favourite in the edition.
 */
data class Friend(
    val id: Long,
    val name: String?,
    val picture: String?,
    val performances: List<Int>?
)
