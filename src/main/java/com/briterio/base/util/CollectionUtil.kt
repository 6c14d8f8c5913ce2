/*
 * Concatenates the inner lists in order into one new list.
 */
package com.briterio.base.util

fun <T> List<List<T>>.flattenList(): List<T> {
    val result = ArrayList<T>()
    for (i in this) {
        result.addAll(i);
    }
    return result
}
