package com.briterio.sponsors.model.repository;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;
import co.selrania.android.orm.util.Order;
import co.selrania.android.orm.util.OrderBy;

import com.briterio.base.model.database.DatabaseUtils;
import com.briterio.sponsors.model.entity.Sponsors;

import java.util.List;

public class SponsorsRepository extends BaseRepository<Sponsors> {
    public SponsorsRepository(BaseDatabaseManager databaseManager) {
        super(databaseManager);
    }

    /**
     * Sponsors by ascending priority, narrowed to the tag slugs when given (comma separated;
     * filterMode "or" matches any of them, anything else all of them).
     */
    public List<Sponsors> getOrdered(String tagsFilter, String filterMode) {
        return select()
                .where(DatabaseUtils.INSTANCE.getTagsFilter(tagsFilter, filterMode))
                .orderBy(OrderBy.create("priority", Order.ASC))
                .all();
    }
}
