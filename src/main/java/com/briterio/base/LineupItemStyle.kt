package com.briterio.base

/**
 * Spans count columns: List uses one, and GridWithHeader headers fill every column.
 */
sealed class LineupItemStyle private constructor(
  val totalSpan: Int,
  val headerSpan: Int,
  val itemSpan: Int
) {
  // Style List
  object List : LineupItemStyle(1, 1, 1)

  // Style Grid
  data class Grid(
    val columns: Int
  ) : LineupItemStyle(columns, 1, 1)

  // Style Grid with headers spanning all columns
  data class GridWithHeader(
    val columns: Int
  ) : LineupItemStyle(columns, columns, 1)
}
