package com.briterio.performers.model.database.entity;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.performers.model.database.repository.ReminderRepository;

/**
 * A scheduled reminder for a favourite performance, kept in the global database. The id is
 * assigned on insert.
 */
@Entity(repositoryClass = ReminderRepository.class)
public class Reminder implements BaseEntity {

    @Column
    @PrimaryKey(generate = true)
    public int id;

    @Column
    public int artist_id;

    @Column
    public int performance_id;

    @Column
    public String child_edition;

    /** The performance start, in epoch milliseconds. */
    @Column
    public long target_timestamp;

    @Override
    public String getId() {
        return String.valueOf(id);
    }
}
