package com.briterio.base.view;

import com.briterio.edition.model.database.entity.EditionDate;

/**
 * One entry of the day selector: an edition date.
 */
public class EditionDateEntry
{
	private final EditionDate mDate;

	public EditionDateEntry(EditionDate date)
	{
		mDate = date;
	}

	public EditionDate getDate()
	{
		return mDate;
	}
}
