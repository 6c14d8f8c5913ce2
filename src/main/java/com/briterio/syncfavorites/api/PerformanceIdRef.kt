/*
 * One entry of the favorites response, holding a performance id as an integer.
 */
package com.briterio.syncfavorites.api

data class PerformanceIdRef(val performance: Int)
