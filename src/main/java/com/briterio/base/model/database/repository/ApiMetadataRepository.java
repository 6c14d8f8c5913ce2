/*
 * Gives ApiMetadata rows the base ORM repository's queries and writes, unchanged.
 */
package com.briterio.base.model.database.repository;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;

import com.briterio.base.model.database.entity.ApiMetadata;

public class ApiMetadataRepository extends BaseRepository<ApiMetadata> {
    public ApiMetadataRepository(BaseDatabaseManager dbManager) {
        super(dbManager);
    }
}
