package com.briterio.pois.model.database.repository;

import android.database.Cursor;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;

import com.briterio.pois.model.database.entity.Poi;

/**
 * Every query except cursorFindBy keeps only published Pois. All of them keep only Pois whose date
 * window contains now: a null bound is open and both bounds are exclusive. Comparing with
 * currentTimeMillis holds only if dates are stored as epoch milliseconds.
 */
public class PoiRepository extends BaseRepository<Poi>
{
	public PoiRepository(BaseDatabaseManager databaseManager)
	{
		super(databaseManager);
	}

	/**
	 * SELECT DatabaseModels.Poi.*
	 *	FROM DatabaseModels.Poi
	 *  WHERE   (DatabaseModels.Poi.start_date IS NULL
	 *           OR (DatabaseModels.Poi.start_date < currentDateTime))
	 *    AND   (DatabaseModels.Poi.end_date IS NULL
	 *          OR (DatabaseModels.Poi.end_date > currentDateTime))
	 *    AND   DatabaseModels.Poi.category_id = param
	 *    AND   DatabaseModels.Poi.published = 1
	 *  ORDER BY priority ASC, name COLLATE NOCASE ASC
	 *
	 * @param category_id
	 * @return list pois order by priority using cursor
	 */
	public Cursor cursorFindByCategory(int category_id)
	{
		// Taken once, so both bounds are checked against the same instant.
		long now = System.currentTimeMillis();

		String queryString = "SELECT " + mEntitySpec.name + ".* FROM " + mEntitySpec.name + " " +
							 "WHERE (start_date IS NULL " +
							 "OR start_date < " + now + ") " +
							 "AND (end_date is NULL " +
							 "OR end_date > " + now + ") " +
							 "AND published=1 " +
							 "AND category_id = ? " +
							 "ORDER BY priority ASC, name COLLATE NOCASE ASC";

		String[] selectionArgs = {String.valueOf(category_id)};

		return mDatabaseManager.getDatabase().rawQuery(queryString, selectionArgs);
	}

	/**
	 * SELECT DatabaseModels.Poi.*
	 *	FROM DatabaseModels.Poi LEFT JOIN DatabaseModels.Category
	 *		ON (DatabaseModels.Poi.category_id = DatabaseModels.Category._id)
	 *  WHERE   (DatabaseModels.Poi.start_date IS NULL
	 *		  OR (DatabaseModels.Poi.start_date < currentDateTime))
	 *    AND   (DatabaseModels.Poi.end_date IS NULL
	 *		  OR (DatabaseModels.Poi.end_date > currentDateTime))
	 *    AND   DatabaseModels.Poi.published = 1
	 *  ORDER BY DatabaseModels.Category.zIndex DESC
	 *
	 * @return list pois order by zIndex using cursor
	 */
	public Cursor cursorFindForMap()
	{
		long now = System.currentTimeMillis();

		// A LEFT JOIN keeps Pois with no matching category. Their Category.zIndex is NULL, which
		// SQLite sorts last in DESC order.
		String queryString = "SELECT " + mEntitySpec.name + ".* FROM " + mEntitySpec.name + " " +
							 "LEFT JOIN Category ON (Poi.category_id = Category._id) " +
							 "WHERE (Poi.start_date IS NULL " +
							 "OR Poi.start_date < " + now + ") " +
							 "AND (Poi.end_date IS NULL " +
							 "OR Poi.end_date > " + now + ") " +
							 "AND Poi.published=1 " +
							 "ORDER BY Category.zIndex DESC";

		return mDatabaseManager.getDatabase().rawQuery(queryString, null);
	}

	/**
	 * SELECT DatabaseModels.Poi.*
	 *	FROM DatabaseModels.Poi LEFT JOIN DatabaseModels.Category
	 *		ON (DatabaseModels.Poi.category_id = DatabaseModels.Category._id)
	 *  WHERE DatabaseModels.Category.show_in_list = 1
	 *    AND (DatabaseModels.Poi.start_date IS NULL
	 *       OR DatabaseModels.Poi.start_date < currentDateTime)
	 *    AND (DatabaseModels.Poi.end_date IS NULL
	 *	     OR DatabaseModels.Poi.end_date > currentDateTime)
	 *    AND DatabaseModels.Poi.published=1
	 *  ORDER BY Category.zIndex DESC
	 *
	 * @return list pois order by Category.zIndex using cursor
	 */
	public Cursor cursorFindForList()
	{
		long now = System.currentTimeMillis();

		// Filtering on Category.show_in_list drops Pois with no matching category, even with the
		// LEFT JOIN.
		String queryString = "SELECT " + mEntitySpec.name + ".* FROM " + mEntitySpec.name + " "
							 + "LEFT JOIN Category ON (Poi.category_id = Category._id) "
							 + "WHERE Category.show_in_list = 1 "
							 + "AND (Poi.start_date IS NULL "
							 + "OR Poi.start_date < " + now + ") "
							 + "AND (Poi.end_date IS NULL "
							 + "OR Poi.end_date > " + now + ") "
							 + "AND Poi.published=1 "
							 + "ORDER BY Category.zIndex DESC";

		return mDatabaseManager.getDatabase().rawQuery(queryString, null);


	}

	/**
	 * SELECT DatabaseModels.Poi.* FROM DatabaseModels.Poi
	 *	LEFT JOIN DatabaseModels.Category
	 *	  ON (DatabaseModels.Poi.category_id = DatabaseModels.Category._id)
	 *  WHERE (DatabaseModels.Poi.start_date IS NULL
	 *		 OR (DatabaseModels.Poi.start_date < currentDateTime))
	 *  AND   (DatabaseModels.Poi.end_date IS NULL
	 *	OR (DatabaseModels.Poi.end_date > currentDateTime))
	 *  AND   DatabaseModels.Poi.published=1
	 *  AND   (DatabaseModels.Poi.name LIKE %?% OR
	 *         DatabaseModels.Poi.searchableTags LIKE %?% OR
	 *	       (DatabaseModels.Category.name LIKE %?% AND DatabaseModels.Category.show_in_list=1))
	 *
	 * @param part
	 * @return list pois where name like @param using cursor
	 */
	public Cursor cursorSearch(String part)
	{
		long now = System.currentTimeMillis();

		// There is no ORDER BY, so the row order is not defined. A category name match counts only
		// for categories shown in the list.
		String queryString = "SELECT Poi.* FROM Poi " +
							 "LEFT JOIN Category ON (Poi.category_id = Category._id) " +
							 "WHERE (Poi.start_date IS NULL " +
							 "OR Poi.start_date < " + now + ") " +
							 "AND (Poi.end_date IS NULL " +
							 "OR Poi.end_date > " + now + ") " +
							 "AND Poi.published=1 " +
							 "AND (Poi.name LIKE ? " +
							 "OR Poi.searchableTags LIKE ? " +
							 "OR (Category.name LIKE ? " +
							 "AND Category.show_in_list=1))";

		// Example: "bar" becomes "%bar%". A % or _ inside part also acts as a wildcard. SQLite
		// LIKE ignores case for ASCII only.
		String expr = "%" + part + "%";
		String[] selectionArgs = {expr, expr, expr};

		return mDatabaseManager.getDatabase().rawQuery(queryString, selectionArgs);
	}

	/**
	 * SELECT DatabaseModels.Poi.* FROM	DatabaseModels.Poi
	 * WHERE DatabaseModels.Poi._id IN (?, ...)
	 *   AND (DatabaseModels.Poi.start_date IS NULL
	 *        OR DatabaseModels.Poi.start_date < currentDateTime)
	 *   AND (DatabaseModels.Poi.end_date IS NULL
	 *        OR DatabaseModels.Poi.end_date > currentDateTime)
	 *  ORDER BY category_id, name COLLATE NOCASE ASC
	 *
	 * @param ids of poi
	 * @return list pois from @param
	 */
	public Cursor cursorFindBy(String[] ids)
	{
		// An empty array returns null, not an empty cursor, so callers must check for it. Unlike
		// the other queries, this one does not filter on published.
		if (ids.length == 0) return null;

		long now = System.currentTimeMillis();

		String queryString = "SELECT * FROM " + mEntitySpec.name + " WHERE _id IN (" +
				makePlaceholders(ids.length) + ") " +
				"AND (start_date IS NULL " +
				"OR start_date < " + now + ") " +
				"AND (end_date is NULL " +
				"OR end_date > " + now + ") " +
				"ORDER BY category_id, name COLLATE NOCASE ASC";

		// The ids themselves are the bind arguments, one per placeholder. Very large arrays can
		// exceed SQLite's bound-parameter limit.
		return mDatabaseManager.getDatabase().rawQuery(queryString, ids);
	}


	/**
	 * Example: len 3 gives "?,?,?", whose 5 characters match the capacity len * 2 - 1. Below 1 it
	 * throws.
	 */
	String makePlaceholders(int len)
	{
		if (len < 1)
		{
			// It will lead to an invalid query anyway ..
			throw new RuntimeException("No placeholders");
		} else
		{
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++)
			{
				sb.append(",?");
			}
			return sb.toString();
		}
	}
}
