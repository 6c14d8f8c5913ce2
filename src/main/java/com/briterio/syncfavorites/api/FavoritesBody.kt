/*
 * Request body for posting favorites: every favorited performance id as an integer.
 */
package com.briterio.syncfavorites.api

data class FavoritesBody(
		val performances: List<Int>
)
