package com.briterio.base

/**
 * How an edition shows its lineup: the row height and style of the lineup and of the artist
 * search/explore list.
 */
data class Configuration(
    val lineupItemHeight: LineupItemHeight = LineupItemHeight.Default,
    val lineupSearchItemHeight: LineupItemHeight = LineupItemHeight.Default,
    val lineupItemStyle: LineupItemStyle = LineupItemStyle.List,
    val lineupSearchItemStyle: LineupItemStyle = LineupItemStyle.List,
)
