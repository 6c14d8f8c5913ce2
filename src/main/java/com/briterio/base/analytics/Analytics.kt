@file:JvmName("Analytics")

package com.briterio.base.analytics

/*
 * Provides access to the BriterioAnalytics singleton instance.
 * Ensure [analyticsEnvironment] is initialized before accessing [analytics].
 */

/**
 * The shared analytics environment responsible for configuring tracking setup.
 * Must be initialized before accessing [analytics].
 */
lateinit var analyticsEnvironment: AnalyticsEnvironment

/**
 * The singleton [BriterioAnalytics] instance initialized lazily.
 */
val analytics: BriterioAnalytics by lazy {
    // Reads analyticsEnvironment on first access; if it is still unset, lateinit throws
    // UninitializedPropertyAccessException.
    BriterioAnalytics(analyticsEnvironment)
}
