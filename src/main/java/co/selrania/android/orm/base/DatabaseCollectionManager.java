package co.selrania.android.orm.base;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one BaseDatabaseManager per database file, so every caller of the same name shares
 * its repositories and open database.
 */
public class DatabaseCollectionManager {

    private static final DatabaseCollectionManager INSTANCE = new DatabaseCollectionManager();

    private final Map<String, BaseDatabaseManager> mManagers = new HashMap<>();

    private DatabaseCollectionManager() {
    }

    public static DatabaseCollectionManager getInstance() {
        return INSTANCE;
    }

    public synchronized BaseDatabaseManager buildDatabaseManager(Context context, String name) {
        String path = context.getDatabasePath(name).getAbsolutePath();
        BaseDatabaseManager manager = mManagers.get(path);
        if (manager == null || !manager.getDatabase().isOpen()) {
            manager = new BaseDatabaseManager(context, name);
            mManagers.put(path, manager);
        }
        return manager;
    }
}
