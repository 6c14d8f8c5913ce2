/*
 * Holds three optional image strings keyed by size and picks the smallest or largest one present.
 */
package com.briterio.playlist.model.api

data class MusicPlaylistImage (
    val `100`: String?,
    val `300`: String?,
    val `640`: String?
) {
    val lowest: String?
        get() = `100` ?: `300` ?: `640`
    val highest: String?
        get() = `640` ?: `300` ?: `100`
    /**
     * Each access builds a fresh all-null instance.
     */
    companion object {
        @JvmStatic
        val EMPTY: MusicPlaylistImage
            get() = MusicPlaylistImage(
                null,
                null,
                null
            )
    }
}
