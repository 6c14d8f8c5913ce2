/*
 * One row per API key: id holds the key and is the primary key, and date holds the stored date
 * text. The entity annotation makes ApiMetadataRepository its repository.
 */
package com.briterio.base.model.database.entity;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.base.model.database.repository.ApiMetadataRepository;

/**
 * The last modification date seen for one API key, e.g. "artists".
 */
@Entity(repositoryClass = ApiMetadataRepository.class)
public class ApiMetadata implements BaseEntity {

    @Column
    @PrimaryKey
    public String id;

    @Column
    public String date;

    @Override
    public String getId() {
        // The key itself serves as the entity id, so rows are looked up by key.
        return id;
    }
}
