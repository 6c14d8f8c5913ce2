/*
 * Repository for Practical entries that adds raw SQL cursors over the entity's table, named by
 * mEntitySpec.name. PracticalDataProvider wraps each cursor in a CursorCollection, which the
 * caller then closes.
 */
package com.briterio.practical.model.repository;

import android.database.Cursor;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;

import com.briterio.practical.model.entity.Practical;

public class PracticalRepository extends BaseRepository<Practical>
{
    public PracticalRepository(BaseDatabaseManager databaseManager)
    {
        super(databaseManager);
    }

    /**
     * The entries without a parent, by ascending priority, then title.
     */
    public Cursor cursorRoot()
    {
        // A null parent_id marks a root entry; COLLATE NOCASE sorts titles regardless of letter
        // case, so "apple" comes before "Banana" among entries of equal priority.
        return mDatabaseManager.getDatabase().rawQuery(
                "SELECT * FROM " + mEntitySpec.name + " WHERE parent_id IS NULL ORDER BY priority ASC, title COLLATE NOCASE ASC", null);
    }

    /**
     * The entries under the parent, by ascending priority, then title.
     */
    public Cursor cursorChildren(int parentId)
    {
        // The parent id is passed as a bound argument rather than joined into the SQL text.
        return mDatabaseManager.getDatabase().rawQuery(
                "SELECT * FROM " + mEntitySpec.name + " WHERE parent_id = ? ORDER BY priority ASC, title COLLATE NOCASE ASC",
                new String[]{String.valueOf(parentId)});
    }

    /**
     * Entries whose title or body contains q.
     */
    public Cursor cursorSearch(String q)
    {
        // q is wrapped in % on both sides, so "bus" matches any title or body containing "bus";
        // SQLite's LIKE ignores case for ASCII letters, and a % or _ typed in q acts as a
        // wildcard.
        String like = "%" + q + "%";
        return mDatabaseManager.getDatabase().rawQuery(
                "SELECT * FROM " + mEntitySpec.name + " WHERE title LIKE ? OR body LIKE ? ORDER BY title COLLATE NOCASE ASC",
                new String[]{like, like});
    }
}
