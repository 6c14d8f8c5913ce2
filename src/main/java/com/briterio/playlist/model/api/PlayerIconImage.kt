/*
 * Holds three optional icon image strings keyed by size and returns the smallest or largest one
 * present.
 */
package com.briterio.playlist.model.api

data class PlayerIconImage (
    val `50`: String?,
    val `75`: String?,
    val `100`: String?
) {
    val lowest: String?
        get() = `50` ?: `75` ?: `100`
    /**
     * Null only when all three sizes are null.
     */
    val highest: String?
        get() = `100` ?: `75` ?: `50`
    companion object {
        @JvmStatic
        val EMPTY: PlayerIconImage
            get() = PlayerIconImage(
                null,
                null,
                null
            )
    }
}
