package co.selrania.android.collections.collections.observable

import android.database.Cursor
import co.selrania.android.orm.base.BaseEntity
import co.selrania.android.orm.base.BaseRepository

/**
 * The rows of a database cursor, each read into an entity by the repository when first asked for.
 * A null cursor is an empty collection. close() closes the cursor; the collection is empty after.
 */
open class CursorCollection<T : BaseEntity>(
    private val repository: BaseRepository<T>,
    cursor: Cursor?,
) : IObservableCollection<T>, Iterable<T> {

    var cursor: Cursor? = cursor
        private set

    private val items = HashMap<Int, T>()

    override fun size(): Int {
        val c = cursor ?: return 0
        return if (c.isClosed) 0 else c.count
    }

    override fun getItem(position: Int): T? {
        items[position]?.let { return it }
        val c = cursor ?: return null
        if (c.isClosed || !c.moveToPosition(position)) return null
        return repository.getObjectFromCursor(c).also { items[position] = it }
    }

    override fun iterator(): Iterator<T> = (0 until size()).asSequence().mapNotNull { getItem(it) }.iterator()

    fun close() {
        cursor?.close()
        cursor = null
        items.clear()
    }
}
