/*
 * Holds a point-of-interest category, filled from JSON through Gson and stored column by column by
 * the ORM. Its id is fixed_id as text. All display flags default to false and weight defaults to
 * Integer.MAX_VALUE when the data leaves them out.
 */
package com.briterio.pois.model.database.entity;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.pois.model.database.repository.CategoryRepository;
import com.google.gson.annotations.SerializedName;

@Entity(repositoryClass = CategoryRepository.class)
public class Category implements BaseEntity
{
	@Column
	@PrimaryKey
	public int fixed_id;

	@Column
	public String name;

	@Column
	public String color;

	@Column
	public String strokeColor;

	/**
	 * The JSON key "z-index" is not a legal Java name, so it is mapped explicitly. The queries
	 * order POIs by this value, highest first.
	 */
	@Column
	@SerializedName("z-index")
	public int zIndex;

	@Column
	public boolean show_marker = false;

	@Column
	public boolean show_polygon = false;

	@Column
	public boolean show_in_list = false;

	@Column
	public boolean clickable = false;

	@Column
	public boolean border = false;

	@Column
	public int weight = Integer.MAX_VALUE;

	/**
	 * Not a column, so it is carried only on deserialized objects and is not stored.
	 */
	public String deleted_at;
	public String modified_at = "";

	/**
	 * The ORM identifies a row by the text of fixed_id, so 7 becomes "7".
	 */
	@Override
	public String getId()
	{
		return String.valueOf(fixed_id);
	}
}
