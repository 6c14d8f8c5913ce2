package co.selrania.android.collections.collections.observable

/**
 * A read-only, indexed collection that adapters bind their items from.
 */
interface IObservableCollection<T> {

    fun size(): Int

    fun getItem(position: Int): T?

    val size: Int
        get() = size()
}
