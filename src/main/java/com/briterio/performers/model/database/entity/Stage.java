/*
 * Stage is a stored venue area with a display priority, a colour string and a lazily loaded link
 * to a point of interest through poiId. Comparable sorting puts stages in ascending priority
 * order.
 */
package com.briterio.performers.model.database.entity;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.LazyEntity;

import com.briterio.performers.model.database.repository.StageRepository;
import com.briterio.pois.model.database.entity.Poi;
import com.google.gson.annotations.SerializedName;

@Entity(repositoryClass = StageRepository.class)
public class Stage implements BaseEntity, Comparable<Stage> {

    @Column
    @PrimaryKey
    public int id;
    @Column
    public String name;
    @Column
    public int priority;
    @Column
    @SerializedName("poi_id")
    public String poiId;
    public transient @ManyToOne(mappedBy = "poiId") LazyEntity<Poi> poi;
    @Column
    public String color;

    public boolean published = true;
    public String modified_at = "";
    public String deleted_at;

    /**
     * Stage ID
     */
    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public int compareTo(Stage stage) {
        // The subtraction sorts by ascending priority. For example, priorities 2 and 5 give -3, so
        // the stage with priority 2 sorts first.
        return priority - stage.priority;
    }
}
