package com.briterio.base

/**
 * ESNS 2020 Conference: a conference programme reads as a list of compact rows.
 */
object Esns2020conferenceConfiguration : () -> Configuration {
    override fun invoke(): Configuration = Configuration(
            lineupItemHeight = LineupItemHeight.Small,
            lineupSearchItemHeight = LineupItemHeight.Small,
            lineupItemStyle = LineupItemStyle.List,
            lineupSearchItemStyle = LineupItemStyle.List
    )
}
