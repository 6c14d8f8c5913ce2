/*
 * Queries the stored feed cards. It finds a card by the server id it was built from, which
 * CardDataProvider uses to match rebuilt cards to stored rows. It also opens a cursor over the
 * cards still shown, in display order.
 */
package com.briterio.cards.model.database.repository;

import android.database.Cursor;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;
import co.selrania.android.orm.query.filter.EqualsFilter;
import co.selrania.android.orm.util.Order;
import co.selrania.android.orm.util.OrderBy;

import com.briterio.cards.model.database.entity.Card;

public class CardRepository extends BaseRepository<Card> {

    public CardRepository(BaseDatabaseManager dbManager) {
        super(dbManager);
    }

    public Card findByServerId(String serverId) {
        // Returns the first match; the argument is the string form of a ServerCard id or a
        // recommended artist's id.
        return select().where(new EqualsFilter("serverId", serverId)).first();
    }

    /**
     * The cards the user has not swiped away, most important (lowest priority value) first.
     */
    public Cursor cursorFindVisible() {
        // Only rows whose hiddenByUser column holds 0 are kept; sorting by _id after priority
        // gives cards of equal priority a fixed order.
        return select()
                .where(new EqualsFilter("hiddenByUser", "0"))
                .orderBy(OrderBy.create("priority", Order.ASC), OrderBy.create("_id", Order.ASC))
                .cursor();
    }
}
