/*
 * Holds three optional background image strings keyed by size and picks the smallest or largest
 * one present.
 */
package com.briterio.playlist.model.api

data class PlayerBackgroundImage (
    val `720`: String?,
    val `1080`: String?,
    val `1500`: String?
) {
    /**
     * With `720` null and `1080` set, this yields `1080`.
     */
    val lowest: String?
        get() = `720` ?: `1080` ?: `1500`
    val highest: String?
        get() = `1500` ?: `1080` ?: `720`
    companion object {
        @JvmStatic
        val EMPTY: PlayerBackgroundImage
            get() = PlayerBackgroundImage(
                null,
                null,
                null
            )
    }
}
