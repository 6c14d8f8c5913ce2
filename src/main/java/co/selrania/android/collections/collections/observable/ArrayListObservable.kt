package co.selrania.android.collections.collections.observable

/**
 * An in-memory IObservableCollection holding a copy of the given items.
 */
open class ArrayListObservable<T>(items: Collection<T>) : IObservableCollection<T>, Iterable<T> {

    private val list = ArrayList(items)

    override fun size(): Int = list.size

    override fun getItem(position: Int): T? = list.getOrNull(position)

    fun add(item: T) {
        list.add(item)
    }

    override fun iterator(): Iterator<T> = list.iterator()
}
