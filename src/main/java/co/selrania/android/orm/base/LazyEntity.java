package co.selrania.android.orm.base;

/**
 * An entity read from its table on the first get(). A null id gives null.
 */
public class LazyEntity<T extends BaseEntity> {

    private final BaseDatabaseManager mDatabaseManager;
    private final Class<T> mEntityClass;
    private final String mId;
    private boolean mLoaded;
    private T mEntity;

    LazyEntity(BaseDatabaseManager databaseManager, Class<T> entityClass, String id) {
        mDatabaseManager = databaseManager;
        mEntityClass = entityClass;
        mId = id;
    }

    @SuppressWarnings("unchecked")
    public synchronized T get() {
        if (!mLoaded) {
            mEntity = mId == null ? null : (T) mDatabaseManager.getRepository(mEntityClass).findById(mId);
            mLoaded = true;
        }
        return mEntity;
    }
}
