package com.briterio.cards.model.database.entity;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;

import com.briterio.cards.model.database.repository.ServerCardTypeRepository;

/**
 * A card type as the API serves it (resource "cardtypes"): its name ("Info", "Warning",
 * "Countdown", ...), whether its cards may be swiped away (2 = locked) and its priority before,
 * during and after the edition.
 */
@Entity(repositoryClass = ServerCardTypeRepository.class)
public class ServerCardType implements BaseEntity {

    @Column
    @PrimaryKey
    public String id;

    @Column
    public String card_type_name;

    @Column
    public int is_swipeable;

    @Column
    public int priority_before;
    @Column
    public int priority_during;
    @Column
    public int priority_after;

    @Override
    public String getId() {
        return id;
    }
}
