package com.briterio.practical.model.entity;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.edition.model.database.entity.ItemLink;
import com.briterio.practical.model.repository.PracticalRepository;

/**
 * A practical information entry. Entries without a parent_id form the root list; the others are
 * listed under their parent. A leaf shows its body, or runs its link.
 */
@Entity(repositoryClass = PracticalRepository.class)
public class Practical implements BaseEntity
{
    @PrimaryKey @Column
    public String id;

    @Column
    public String title;

    @Column
    public String body;

    @Column
    public ItemLink link;

    @Column
    public Integer parent_id;

    @Column
    public int priority;

    public boolean published = true;

    public String deleted_at;

    public String modified_at = "";

    @Override
    public String getId()
    {
        return id;
    }
}
