/*
 * Holds a point of interest, filled from JSON and stored through the ORM. Before each insert or
 * update, the tags are flattened into two space-joined strings that SQL LIKE searches can match.
 * Coordinates and the AR marker are stored as JSON text columns. Callers rebuild them into object
 * fields with the deserialize methods and a Gson of their own. The category is loaded lazily
 * through category_id, and selected is in-memory UI state only.
 */
package com.briterio.pois.model.database.entity;

import android.content.Context;
import android.text.TextUtils;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.LazyEntity;
import co.selrania.android.orm.type.ISO8601Date;
import co.selrania.android.orm.type.ImageSet;

import com.briterio.edition.model.database.entity.Tag;
import com.briterio.edition.model.database.entity.Tags;
import com.briterio.pois.model.database.repository.PoiRepository;
import com.briterio.pois.model.pojo.ArMarker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Vector;

@Entity(repositoryClass = PoiRepository.class)
public class Poi implements BaseEntity
{
	private static final String TAG_SPLITTER = ";-;";

	@Column
	@PrimaryKey
	public int id;

	@Column
	public String name;

	@Column
	public ImageSet list_image;

	@Column
	public String body;

	@Column
	public boolean is_partner = false;

	@Column
	public boolean published = false;

	@Column
	public ISO8601Date start_date;

	@Column
	public ISO8601Date end_date;

	/**
	 * Read from the JSON key "stage_id". It stays null when that key is absent.
	 */
	@Column
	@SerializedName("stage_id")
	public String stageId = null;

	@Column
	public ImageSet marker_image;

	@Column
	public ImageSet overlay_image;

	@Column
	public ImageSet back_ground_image;

	/**
	 * Marked transient, so Gson neither reads nor writes it. The ORM resolves it from the
	 * category_id column.
	 */
	@ManyToOne(mappedBy = "category_id")
	public transient LazyEntity<Category> category;

	/*	Category helper	 */
	@Column
	public String category_id;

	@Column
	public String near;

	public String deleted_at;

	public String modified_at = "";

	@Column
	public int priority;

	@Column
	public Tags tags;

	/* This tags filled on @PrePersist and @PreUpdate for internal use */
	@Column
	public String searchableTags;
	@Column
	public String filterableTags;

	/*	Multi & geo objects coordinates	 */
	@Column
	public String serializedCoordinates;

	/**
	 * Not a column. It is filled from serializedCoordinates by deserializeCoordinates.
	 */
	@SerializedName("coordinates")
	public List<LatLng> coordinatesList;

	@SerializedName("ar_marker")
	public ArMarker arMarker;

	@Column
	public String serializedArMarker;

	//helper, true while this Poi is selected (not a persisted property!)
	public boolean selected = false;

	@Override
	public String getId()
	{
		return String.valueOf(id);
	}

	/**
	 * A null, empty or "[]" value yields an empty Vector rather than null, so callers can iterate
	 * without a check. Other text is parsed with a TypeToken, because List<LatLng> is a generic
	 * type.
	 */
	public void deserializeCoordinates(Gson gson)
	{
		// check for empty or "[]"
		if (!TextUtils.isEmpty(serializedCoordinates) && !TextUtils.equals("[]", serializedCoordinates))
		{
			coordinatesList = gson.fromJson(serializedCoordinates, new TypeToken<List<LatLng>>()
			{
			}.getType());
		} else
		{
			coordinatesList = new Vector<>();
		}
	}

	/**
	 * When the stored text is empty, arMarker keeps whatever value it already had.
	 */
	public void deserializeArMarker(Gson gson)
	{
		if (!TextUtils.isEmpty(serializedArMarker))
			arMarker = gson.fromJson(serializedArMarker, ArMarker.class);
	}

	/**
	 * Rebuilds both strings from scratch on each save. Every tag adds its slug to filterableTags,
	 * while only tags with filter set add their name to searchableTags. Example: tag A (filter
	 * true, slug "a") and tag B (filter false, slug "b") give searchableTags " A" and
	 * filterableTags " a b".
	 */
	@PrePersist
	@PreUpdate
	public void onPrePersist()
	{
		searchableTags = "";
		filterableTags = "";
		if (tags != null && !tags.isEmpty())
		{
			for (Tag tag : tags)
			{
				if (tag.filter)
				{
					searchableTags = searchableTags + " " + tag.name;
				}
				filterableTags = filterableTags + " " + tag.slug;
			}
		}
	}

	/**
	 * Builds the path from the external cache directory, then the id, the suffix and ".png". For
	 * id 12 and suffix "marker" that is "<cache>/12.marker.png". Any exception, such as no
	 * external cache directory being available, returns null, so callers must check for null.
	 */
	public File getCacheFile(Context context, String suffix)
	{
		try
		{
			return new File(context.getApplicationContext().getExternalCacheDir().getPath() + "/" + id + "." + suffix
					+ ".png");
		} catch (Exception e)
		{
			return null;
		}
	}
}
