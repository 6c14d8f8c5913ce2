/*
 * Holds a sponsor record that is stored through the ORM annotations and SponsorsRepository. Before
 * each insert or update, onPrePersist rebuilds filterableTags from the tag slugs, giving queries a
 * single text column to match.
 */
package com.briterio.sponsors.model.entity;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.type.ImageSet;

import com.briterio.edition.model.database.entity.ItemLink;
import com.briterio.edition.model.database.entity.Tag;
import com.briterio.edition.model.database.entity.Tags;
import com.briterio.sponsors.model.repository.SponsorsRepository;

@Entity(repositoryClass = SponsorsRepository.class)
public class Sponsors implements BaseEntity
{
    public static final int ORPHAN = -1;

    @PrimaryKey @Column
    public int id;

    @Column
    public int priority;

    @Column
    public String title;

    @Column
    public ItemLink link;

    @Column
    public ImageSet image;

    @Column
    public Tags tags;

    @Column
    public String filterableTags;

    public boolean published = true;

    public String deleted_at;

    public String modified_at = "";

    @Override
    public String getId()
    {
        return String.valueOf(id);
    }

    @PrePersist
    @PreUpdate
    public void onPrePersist()
    {
        // The string is reset first, so stale slugs never survive an update. Slugs "gold" and
        // "local" give " gold local", with a leading space; null or empty tags give "".
        this.filterableTags = "";

        if (this.tags != null && !this.tags.isEmpty())
        {
            for (Tag tag: this.tags)
                this.filterableTags += " " + tag.slug;
        }
    }
}
