/*
 * ArtistRepository adds raw SQL queries over the Artist table on top of the ORM base repository
 * and returns Cursors that callers must close. It also holds generateArtistTagSql, which builds
 * the shared tag-filter clause. The performance and stage repositories append that clause to their
 * own queries after joining Artist.
 */
package com.briterio.performers.model.database.repository;

import android.database.Cursor;
import android.text.TextUtils;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;

import com.briterio.performers.model.database.entity.Artist;

public class ArtistRepository extends BaseRepository<Artist> {
    public ArtistRepository(BaseDatabaseManager dbManager) {
        super(dbManager);
    }


    /**
     * An empty ids array returns null instead of a Cursor, because makePlaceholders rejects zero;
     * callers must handle the null.
     */
    public Cursor cursorFindByArtistId(String[] ids) {
        if (ids.length == 0) {
            return null;
        }

        String query = "SELECT * FROM " +
                mEntitySpec.name +
                " WHERE _id IN (" +
                makePlaceholders(ids.length) +
                ")";
        return mDatabaseManager.getDatabase().rawQuery(query, ids);
    }

    public Cursor cursorSearch(String text) {

        // The query starts from Performance, so only artists with at least one performance are
        // found. DISTINCT folds together artists that have several performances. The text is
        // matched as a substring in any of the three columns.
        String query = "SELECT DISTINCT Artist.* FROM Performance LEFT JOIN Artist ON (Performance.artist_id = Artist._id) WHERE Artist.name LIKE ? OR Artist.biography LIKE ? OR Artist.searchableTags LIKE ?";
        String[] args = {"%" + text + "%", "%" + text + "%", "%" + text + "%"};

        return mDatabaseManager.getDatabase().rawQuery(query, args);
    }

    /**
     * Builds "?,?,?" for len 3. The initial capacity, len*2-1, is exactly the length of the
     * result.
     */
    String makePlaceholders(int len) {
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            StringBuilder sb = new StringBuilder(len * 2 - 1);
            sb.append("?");
            for (int i = 1; i < len; i++) {
                sb.append(",?");
            }
            return sb.toString();
        }
    }

    /**
     * Turns comma-separated slugs into LIKE tests on filterableTags. For example, "rock,pop" with
     * condition "or" gives " AND (Artist.filterableTags LIKE '%rock%' OR Artist.filterableTags
     * LIKE '%pop%' ) ". Any condition other than "or" joins the tests with AND. Null or empty
     * slugs give "", which callers test to pick a query without the join.
     */
    public static String generateArtistTagSql(String slugs, String condition) {

        String tagSql = "";

        if (slugs != null && !TextUtils.isEmpty(slugs)) {

            String filterSeperator = " AND ";
            if ("or".equals(condition)) {
                filterSeperator = " OR ";
            }

            String[] filterTags = slugs.split(",");
            tagSql = " AND (";
            for (int p = 0; p < filterTags.length; p++) {
                if (p!=0) tagSql += filterSeperator;
                // quotes are doubled so a slug cannot break out of the SQL literal
                tagSql += "Artist.filterableTags LIKE '%"+filterTags[p].replace("'", "''")+"%' ";
            }
            tagSql += ") ";
        }
        return tagSql;
    }
}
