/*
 * Backs a OneToMany field with a read-only list that queries the child repository the first time
 * any element or the size is asked for. After that the result is kept, so later changes to the
 * table do not show in this list.
 */
package co.selrania.android.orm.base;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.List;

/**
 * The entities whose mappedBy column equals an id, read on first use.
 */
class LazyList<T extends BaseEntity> extends AbstractList<T> {

    private final BaseDatabaseManager mDatabaseManager;
    private final Class<T> mEntityClass;
    private final String mMappedBy;
    private final String mId;
    /**
     * Null until the first query; an empty result is stored as an empty list, so it is never
     * queried again.
     */
    private List<T> mItems;

    LazyList(BaseDatabaseManager databaseManager, Class<T> entityClass, String mappedBy, String id) {
        mDatabaseManager = databaseManager;
        mEntityClass = entityClass;
        mMappedBy = mappedBy;
        mId = id;
    }

    @SuppressWarnings("unchecked")
    private synchronized List<T> items() {
        if (mItems == null) {
            HashMap<String, String> filter = new HashMap<>();
            filter.put(mMappedBy, mId);
            // One equality filter: rows whose mappedBy column equals the parent's id string.
            mItems = (List<T>) mDatabaseManager.getRepository(mEntityClass).findBy(filter);
        }
        return mItems;
    }

    @Override
    public T get(int index) {
        // AbstractList supplies iteration from get and size, and its add and remove throw
        // UnsupportedOperationException.
        return items().get(index);
    }

    @Override
    public int size() {
        return items().size();
    }
}
