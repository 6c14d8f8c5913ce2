package com.briterio.pois.model.database.repository;

import android.database.Cursor;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;

import com.briterio.pois.model.database.entity.Category;

public class CategoryRepository extends BaseRepository<Category>
{
	public CategoryRepository(BaseDatabaseManager databaseManager)
	{
		super(databaseManager);
	}

	/**
	 *  SELECT * FROM
	 *     DatabaseModels.Category
	 *  WHERE show_in_list = 1
	 *     AND DatabaseModels.Category._id IN (SELECT DISTINCT category_id FROM Poi WHERE published=1)
	 *  ORDER BY _id ASC
	 *
	 *  @return list of non-empty categories order by _id using cursor
	 */
	public Cursor cursorFindNonEmpty()
	{
		// Only publication counts here. Poi date ranges are not applied, so a category can be
		// listed while all its Pois are out of date. The caller owns the returned cursor.
		String queryString = "SELECT * FROM " + mEntitySpec.name + " " +
					 "WHERE show_in_list = 1 " +
					 "AND _id IN (SELECT DISTINCT category_id FROM Poi WHERE published=1) " +
					 "ORDER BY _id ASC";
		return mDatabaseManager.getDatabase().rawQuery(queryString, null);
	}
}
