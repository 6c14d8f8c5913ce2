/*
 * Database repository for Reminder entities; every query and write it offers comes from
 * BaseRepository, working over the database manager given to the constructor.
 */
package com.briterio.performers.model.database.repository;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;

import com.briterio.performers.model.database.entity.Reminder;

public class ReminderRepository extends BaseRepository<Reminder> {
    public ReminderRepository(BaseDatabaseManager dbManager) {
        super(dbManager);
    }
}
