/*
 * Repository for ServerCard rows; CardDataProvider empties and refills it on each successful card
 * sync and reads it back with findAll.
 */
package com.briterio.cards.model.database.repository;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;

import com.briterio.cards.model.database.entity.ServerCard;

public class ServerCardRepository extends BaseRepository<ServerCard> {

    public ServerCardRepository(BaseDatabaseManager dbManager) {
        super(dbManager);
    }
}
