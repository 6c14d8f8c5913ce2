/*
 * Repository for ServerCardType rows; CardDataProvider counts them to decide whether sync must
 * fetch types, then indexes them by id and by name.
 */
package com.briterio.cards.model.database.repository;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;

import com.briterio.cards.model.database.entity.ServerCardType;

public class ServerCardTypeRepository extends BaseRepository<ServerCardType> {

    public ServerCardTypeRepository(BaseDatabaseManager dbManager) {
        super(dbManager);
    }
}
