package com.briterio.base

/**
 * The conference edition lists its speakers in compact rows.
 */
object Esns2020conferenceConfiguration : () -> Configuration {
    override fun invoke() = Configuration(
        lineupItemHeight = LineupItemHeight.Small,
        lineupSearchItemHeight = LineupItemHeight.Small,
    )
}
