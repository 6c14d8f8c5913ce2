package com.briterio.base

sealed class LineupItemHeight(open val heightDp: Int) {
    /**
     * Compact lineup item height in dp.
     */
    object Small : LineupItemHeight(136)

    object Default : LineupItemHeight(216)

    /**
     * Custom(180).heightDp is 180; the given value is used as is.
     */
    data class Custom(override val heightDp: Int) : LineupItemHeight(heightDp)
}
