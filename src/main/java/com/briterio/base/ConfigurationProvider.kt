/*
 * Picks the display configuration for the current edition. getConfiguration reads the edition's
 * route_identifier on every call and returns a preset built lazily for each known identifier, or
 * the default otherwise.
 */
package com.briterio.base

import com.briterio.base.model.provider.DataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider

class ConfigurationProvider : DataProvider() {

    private val editionDataProvider by lazy {
        DataProviders.from(context).get(EditionDataProvider::class.java)
    }

    private val default = Configuration()

    // Add custom configurations below

    /**
     * ESNS 2020 Conference
     */
    private val esns2020conference by lazy(Esns2020conferenceConfiguration)

    private val sunrisefestival2021 by lazy {
        Configuration(
                lineupItemHeight = LineupItemHeight.Default,
                lineupSearchItemHeight = LineupItemHeight.Default,
                lineupItemStyle = LineupItemStyle.Grid(2),
                lineupSearchItemStyle = LineupItemStyle.Grid(2),
        )
    }

    /**
     * A null edition or an unmatched identifier gets the default. Each preset is built once and
     * then reused.
     */
    fun getConfiguration(): Configuration = when (editionDataProvider.edition?.route_identifier) {
        "esns2020conference" -> esns2020conference
        "sunrisefestival2021" -> sunrisefestival2021
        else -> default
    }
}
