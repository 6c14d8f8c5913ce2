/*
 * PerformanceRepository runs the raw SQL queries behind the schedule, lineup and calendar views
 * for one edition day. Each query can be narrowed by the tag clause from
 * ArtistRepository.generateArtistTagSql. When that clause is empty, the queries read Performance
 * alone. Otherwise they left-join Artist so the clause can test Artist.filterableTags, and they
 * select only Performance columns so rows still map to Performance. Schedule queries drop
 * zero-length performances, where start equals end, and those hidden from the schedule; lineup and
 * calendar queries use their own visibility flags. Methods returning a Cursor leave closing it to
 * the caller, while findDayWindow and hasLineup close their own.
 */
package com.briterio.performers.model.database.repository;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.android.orm.base.BaseRepository;
import co.selrania.android.orm.query.filter.EqualsFilter;
import co.selrania.android.orm.type.ISO8601Date;

import com.briterio.performers.model.database.entity.Performance;

import java.text.ParseException;

public class PerformanceRepository extends BaseRepository<Performance> {
    public PerformanceRepository(BaseDatabaseManager dbManager) {
        super(dbManager);
    }


    /**
     * Returns the earliest start and latest end, in epoch milliseconds, of the day's scheduled
     * performances. MIN and MAX compare the stored strings as text, so they follow time order when
     * all values share one ISO 8601 layout and offset.
     */
    public Pair<Long, Long> findDayWindow(int editionDayId, String slugs, String condition) {

        String tagSql = ArtistRepository.generateArtistTagSql(slugs, condition);

        String query;
        if (TextUtils.isEmpty(tagSql)) {

            query = "SELECT MIN(start_time), MAX(end_time) FROM " +
                    mEntitySpec.name +
                    " WHERE " +
                    "edition_day_id = ?" +
                    " AND " +
                    "start_time != end_time" +
                    " AND show_in_schedule=1 " +
                    "ORDER BY start_time ASC";

        } else {

            query = "SELECT MIN(Performance.start_time), MAX(Performance.end_time) FROM " +
                    mEntitySpec.name +
                    " LEFT JOIN Artist ON (Performance.artist_id = Artist._id) " +
                    " WHERE " +
                    "Performance.edition_day_id = ?" +
                    " AND " +
                    "Performance.start_time != Performance.end_time" +
                    " AND " +
                    "Performance.show_in_schedule=1 " +
                    tagSql +
                    "ORDER BY start_time ASC";
        }

        // The day id is the only bind argument; the tag clause is already written into the SQL
        // text.
        String[] queryArgs = {
                String.valueOf(editionDayId)
        };

        Cursor cursor = mDatabaseManager.getDatabase().rawQuery(query, queryArgs);

        // An aggregate query returns one row even when nothing matches, with NULL in both columns.
        // An empty day therefore relies on the catch blocks below to return null.
        if (!cursor.moveToFirst()) {

            cursor.close();
            return null;

        } else if (cursor.getCount()==0) {

            cursor.close();
            return null;
        }

        try {

            Long minStart = ISO8601Date.ISO8601.toCalendar(cursor.getString(0)).getTimeInMillis();
            Long maxEnd = ISO8601Date.ISO8601.toCalendar(cursor.getString(1)).getTimeInMillis();

            return new Pair<Long, Long>(minStart, maxEnd);

        } catch (ParseException e) {

            return null;

        } catch (NullPointerException e) {

            return null;

        } finally {
            // The finally block closes the cursor on every path, including the successful return.
            cursor.close();
        }
    }


    /**
     * Rows for the day's schedule come in start-time order. Performances without a stage_id are
     * left out.
     */
    public Cursor cursorFindByDay(int editionDayId, String slugs, String condition) {

        String tagSql = ArtistRepository.generateArtistTagSql(slugs, condition);

        String query;
        if (TextUtils.isEmpty(tagSql)) {

            query = "SELECT  * FROM " +
                    mEntitySpec.name +
                    " WHERE " +
                    "edition_day_id = ?" +
                    " AND " +
                    "start_time != end_time" +
                    " AND " +
                    "show_in_schedule = 1" +
                    " AND " +
                    "stage_id IS NOT NULL " +
                    "ORDER BY start_time ASC";
        } else {

            // Selecting Performance.* keeps Artist columns out of the row, including those with
            // the same names, such as name and priority.
            query = "SELECT  " +  mEntitySpec.name + ".* FROM " +
                    mEntitySpec.name +
                    " LEFT JOIN Artist ON (Performance.artist_id = Artist._id) " +
                    " WHERE " +
                    "Performance.edition_day_id = ?" +
                    " AND " +
                    "Performance.start_time != Performance.end_time" +
                    " AND " +
                    "Performance.show_in_schedule = 1" +
                    " AND " +
                    "Performance.stage_id IS NOT NULL " +
                    tagSql +
                    "ORDER BY start_time ASC";
        }

        String[] queryArgs = {
                String.valueOf(editionDayId)
        };

        return mDatabaseManager.getDatabase().rawQuery(query, queryArgs);

    }


    /**
     * Unlike the tag-filtered form, this ignores show_in_schedule and limits rows to the given
     * artist ids. An empty artistIds array makes makePlaceholders throw.
     */
    public Cursor cursorFindByDay(int editionDayId, String[] artistIds) {
        String query;

        query =  "SELECT  * FROM " +
                mEntitySpec.name +
                " WHERE " +
                "edition_day_id = ?" +
                " AND " +
                "start_time != end_time" +
                " AND " +
                "stage_id IS NOT NULL " +
                " AND artist_id IN (" +
                makePlaceholders(artistIds.length) +
                ") " +
                "ORDER BY start_time ASC";

        // day id first, then one argument per artist placeholder
        String[] queryArgs = new String[artistIds.length + 1];
        queryArgs[0] = String.valueOf(editionDayId);
        System.arraycopy(artistIds, 0, queryArgs, 1, artistIds.length);

        return mDatabaseManager.getDatabase().rawQuery(query, queryArgs);
    }



    /**
     * Runs the full lineup query only to count its rows. getCount is read whatever moveToFirst
     * returned, and the cursor is closed before returning.
     */
    public boolean hasLineup(int editionDayId, String slugs, String condition) {
        Cursor cursor = cursorFindLineup(editionDayId, slugs, condition);

        cursor.moveToFirst();

        boolean hasLineup = cursor.getCount() > 0;

        cursor.close();

        return hasLineup;
    }


    /**
     * The lineup uses show_in_line_up instead of the schedule flag and keeps zero-length
     * performances. Rows are ordered by priority, then start time, then name.
     */
    public Cursor cursorFindLineup(int editionDayId, String slugs, String condition) {

        String tagSql = ArtistRepository.generateArtistTagSql(slugs, condition);

        String query = "SELECT  " +  mEntitySpec.name + ".* FROM " +
                mEntitySpec.name +
                " LEFT JOIN Artist ON (Performance.artist_id = Artist._id) " +
                "WHERE " +
                "edition_day_id = ?" +
                " AND " +
                "Performance.show_in_line_up = 1 " +
                tagSql +
                "ORDER BY priority ASC, start_time ASC, name ASC";

        String[] args = {
                String.valueOf(editionDayId)
        };

        return mDatabaseManager.getDatabase().rawQuery(query, args);
    }


    /**
     * Returns the same lineup limited to one stage, with the stage id bound as the second
     * argument. Ties on priority and start time are sorted by artist name.
     */
    public Cursor cursorFindLineup(int editionDayId, int stageId, String slugs, String condition) {

        String tagSql = ArtistRepository.generateArtistTagSql(slugs, condition);

        String query = "SELECT  " +  mEntitySpec.name + ".* FROM " +
                mEntitySpec.name +
                " LEFT JOIN Artist ON (Performance.artist_id = Artist._id) " +
                "WHERE " +
                "edition_day_id = ?" +
                " AND " +
                "Performance.show_in_line_up = 1" +
                " AND " +
                "stage_id = ?" +
                " " +
                tagSql +
                "ORDER BY priority ASC, start_time ASC, Artist.name ASC";

        String[] args = {
                String.valueOf(editionDayId), String.valueOf(stageId)
        };

        return mDatabaseManager.getDatabase().rawQuery(query, args);
    }


    /**
     * The calendar view filters on show_in_calendar. The tag clause can sit before that condition
     * because it starts with AND and ends with a space.
     */
    public Cursor cursorFindCalendar(int editionDayId, String slugs, String condition) {

        String tagSql = ArtistRepository.generateArtistTagSql(slugs, condition);

        String query = "SELECT  " +  mEntitySpec.name + ".* FROM " +
                mEntitySpec.name +
                " LEFT JOIN Artist ON (Performance.artist_id = Artist._id) " +
                "WHERE " +
                "edition_day_id = ? " +
                tagSql +
                "AND Performance.show_in_calendar = 1 " +
                "ORDER BY priority ASC, start_time ASC, Artist.name ASC";

        String[] args = {
                String.valueOf(editionDayId)
        };

        return mDatabaseManager.getDatabase().rawQuery(query, args);
    }

    /**
     * An empty ids array returns null instead of a Cursor. Matching performances come in
     * start-time order.
     */
    public Cursor cursorFindPerformancesByArtistId(String[] ids) {

        if (ids.length == 0) {
            return null;
        }

        String query = "SELECT * FROM " +
                mEntitySpec.name +
                " WHERE artist_id IN (" +
                makePlaceholders(ids.length) +
                ") ORDER BY start_time ASC";

        return mDatabaseManager.getDatabase().rawQuery(query, ids);
    }

    public Cursor cursorFindPerformancesById(String[] ids) {
        if (ids.length == 0) {
            return null;
        }


        String query = "SELECT * FROM " +
                mEntitySpec.name +
                " WHERE _id IN (" +
                makePlaceholders(ids.length) +
                ") ORDER BY start_time ASC";

        return mDatabaseManager.getDatabase().rawQuery(query, ids);
    }

    /**
     * Builds "?,?" for len 2 and throws for any len below 1, the same as in ArtistRepository.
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
     * Deletes through the ORM filter every performance whose artist_id equals the given value.
     */
    public void deleteByArtistId(String artistId) {
        deleteByFilter(new EqualsFilter("artist_id", artistId));
    }
}
