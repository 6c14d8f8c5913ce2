/*
 * Small collection helpers: one sums a float picked from each element, and two join lists with a
 * separator element, either in place or into a new list.
 */
package co.selrania.android.collections.utils

inline fun <T> Iterable<T>.sumByFloat(selector: (T) -> Float): Float {
    var sum: Float = 0f
    for (element in this) {
        sum += selector(element)
    }
    return sum
}

/**
 * Appends the separator and then every item, but only when the iterable is non-empty. A null
 * separator is skipped. For example, [a] joined with [b, c] and "-" gives [a, -, b, c].
 */
fun <T> MutableList<T>.join(iterableToJoin: Iterable<T>, separator: T) {
    if (iterableToJoin.count() == 0) {
        return
    }
    separator?.let { add(it) }
    addAll(iterableToJoin)
}

fun <T> List<T>.join(separator: T): List<T> {
    return if (size == 0) {
        this
    } else {
        // Capacity is items plus separators: 3 items need 5 slots.
        val list = ArrayList<T>(size + size - 1)
        forEachIndexed { index, item ->
            list.add(item)
            /* avoid last dangling separator */
            if (index < size - 1)
                list.add(separator)
        }
        list
    }
}
