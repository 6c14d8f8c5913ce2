package com.briterio.base

/**
 * How the lineup and the artist lists are laid out: row heights and column styles. The lineup
 * reads lineupStyle, the artists list (and search results) exploreLineupStyle.
 */
data class Configuration(
        val lineupItemHeight: LineupItemHeight = LineupItemHeight.Default,
        val lineupSearchItemHeight: LineupItemHeight = LineupItemHeight.Default,
        val lineupItemStyle: LineupItemStyle = LineupItemStyle.GridWithHeader(2),
        val lineupSearchItemStyle: LineupItemStyle = LineupItemStyle.Grid(2)
) {
    val lineupStyle: LineupItemStyle
        get() = lineupItemStyle

    val exploreLineupStyle: LineupItemStyle
        get() = lineupSearchItemStyle
}
