/*
 * StageRepository picks which stages to show for an edition day. It selects Stage rows whose id
 * appears in a subquery over Performance, so each stage appears once however many performances it
 * has. The subqueries repeat the visibility rules of PerformanceRepository. The schedule queries
 * need show_in_schedule and a non-zero duration, while cursorFindAllForDay uses show_in_line_up.
 * When the tag clause from ArtistRepository.generateArtistTagSql is not empty, the subquery joins
 * Artist, so only stages with matching artists remain. Every query orders stages by priority and
 * returns an open Cursor for the caller to close.
 */
package com.briterio.performers.model.database.repository;

import android.database.Cursor;
import android.text.TextUtils;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;
import co.selrania.android.utils.StringUtils;

import com.briterio.performers.model.database.entity.Stage;

import java.util.Set;

public class StageRepository extends BaseRepository<Stage> {
    public StageRepository(BaseDatabaseManager dbManager) {
        super(dbManager);
    }

    /**
     * Lists the stages with at least one scheduled, non-zero-length performance that day, matching
     * the stages behind the rows of PerformanceRepository.cursorFindByDay.
     */
    public Cursor cursorFindForDay(int editionDayId, String slugs, String condition) {

        String tagSql = ArtistRepository.generateArtistTagSql(slugs, condition);

        String query;
        if (TextUtils.isEmpty(tagSql)) {
            query = "SELECT * FROM " +
                    mEntitySpec.name +
                    " WHERE " +
                    "_id IN (SELECT stage_id FROM Performance WHERE edition_day_id = ? " +
                    " AND show_in_schedule = 1 AND start_time != end_time) " +
                    "ORDER BY priority ASC";
        } else {


            // The tag clause begins with " AND", so it joins the subquery's WHERE directly. The
            // closing parenthesis after it ends the subquery.
            query = "SELECT " + mEntitySpec.name + ".* FROM " +
                    mEntitySpec.name +
                    " WHERE " +
                    "_id IN (SELECT stage_id FROM Performance LEFT JOIN Artist ON (Performance.artist_id = Artist._id) WHERE Performance.edition_day_id = ? " +
                    " AND Performance.show_in_schedule = 1 AND Performance.start_time != Performance.end_time" +
                    tagSql +
                    ") " +
                    "ORDER BY priority ASC";
        }

        // The day id is the only bind argument; the tag clause is already inside the SQL text.
        String[] queryArgs = {
                String.valueOf(editionDayId)
        };

        return mDatabaseManager.getDatabase().rawQuery(query, queryArgs);
    }


    /**
     * Narrows the schedule stages to those hosting at least one of the given performance ids.
     */
    public Cursor cursorFindFavoritesForDay(int editionDayId, Set<String> performanceIds, String slugs, String condition) {

        String tagSql = ArtistRepository.generateArtistTagSql(slugs, condition);

        // The ids are written into the SQL text by implode instead of being bound. This keeps the
        // day id as the only bind argument.
        String ids = "(" + StringUtils.implode(performanceIds, ", ", "'", "'") + ")";

        String query;
        if (TextUtils.isEmpty(tagSql)) {
            query = "SELECT * FROM " +
                    mEntitySpec.name +
                    " WHERE " +
                    "_id IN (SELECT stage_id FROM Performance WHERE edition_day_id = ? " +
                    " AND show_in_schedule = 1 AND start_time != end_time AND Performance._id IN " + ids + " ) " +
                    "ORDER BY priority ASC";
        } else {

            query = "SELECT " + mEntitySpec.name + ".* FROM " +
                    mEntitySpec.name +
                    " WHERE " +
                    "_id IN (SELECT stage_id FROM Performance LEFT JOIN Artist ON (Performance.artist_id = Artist._id) WHERE Performance.edition_day_id = ? " +
                    " AND Performance.show_in_schedule = 1 AND Performance.start_time != Performance.end_time AND Performance._id IN " + ids + tagSql + " ) " +
                    "ORDER BY priority ASC";
        }

        String[] queryArgs = {
                String.valueOf(editionDayId)
        };

        return mDatabaseManager.getDatabase().rawQuery(query, queryArgs);
    }


    /**
     * Uses show_in_line_up instead of the schedule flag and keeps zero-length performances. This
     * gives the stages behind the lineup queries.
     */
    public Cursor cursorFindAllForDay(int editionDayId, String slugs, String condition)  {

        String tagSql = ArtistRepository.generateArtistTagSql(slugs, condition);

        String query;
        if (TextUtils.isEmpty(tagSql)) {
            query = "SELECT * FROM " +
                    mEntitySpec.name +
                    " WHERE " +
                    "_id IN " +
                    "(SELECT stage_id FROM Performance WHERE edition_day_id = ? AND show_in_line_up = 1) " +
                    "ORDER BY priority ASC";
        } else {

            query = "SELECT " + mEntitySpec.name + ".* FROM " +
                    mEntitySpec.name +
                    " WHERE " +
                    "_id IN " +
                    "(SELECT Performance.stage_id FROM Performance LEFT JOIN Artist ON (Performance.artist_id = Artist._id) WHERE Performance.edition_day_id = ? AND Performance.show_in_line_up = 1 " + tagSql + " ) " +
                    "ORDER BY priority ASC";
        }

        String[] args = {
                String.valueOf(editionDayId)
        };
        return mDatabaseManager.getDatabase().rawQuery(query, args);
    }

    /**
     * Returns the same stage set as the untagged cursorFindForDay, with no tag options. SQLite
     * column names ignore case, so _Id matches _id.
     */
    public Cursor cursorFindAllWithPerformanceForDay(int editionDayId) {
        String query = "SELECT * FROM " +
                mEntitySpec.name +
                " WHERE " +
                "_Id IN (SELECT stage_id FROM Performance WHERE start_time != end_time AND edition_day_id = ? AND " +
                "show_in_schedule = 1) ORDER BY priority ASC";

        String[] args = {
                String.valueOf(editionDayId)
        };
        return mDatabaseManager.getDatabase().rawQuery(query, args);
    }
}
