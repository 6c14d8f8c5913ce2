/*
 * Performance is a stored schedule slot linking an artist to a stage and an edition day, with ISO
 * 8601 start and end strings. The display methods parse those strings into Calendars through
 * getCal, optionally moving them into a given time zone. They then format the clock time in 24- or
 * 12-hour form following the device setting. A parenthesised zone name is appended only when that
 * zone's rules differ from the device default. getStartMillis and getEndMillis parse the same
 * strings into epoch milliseconds, treating missing or unparseable times as 0. isNow compares the
 * current time against those two values.
 */
package com.briterio.performers.model.database.entity;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.ManyToOne;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.base.LazyEntity;
import co.selrania.android.orm.type.ISO8601Date;

import com.briterio.base.R;
import com.briterio.performers.model.database.repository.PerformanceRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

@Entity(repositoryClass = PerformanceRepository.class)
public class Performance implements BaseEntity {

    /**
     * A static string that is not final; it is meant to be compared with artist_type values.
     */
    public static String SPECIAL_ARTIST_TYPE = "special";

    @Column
    @PrimaryKey
    public int id;
    @Column
    public String start_time;
    @Column
    public String end_time;
    @Column
    public String external_id;
    @Column
    public String name;

    /*
     * Artist
     */
    @Column
    public String artist_id;
    @Column
    public String artist_type;
    /**
     * Transient, so it is left out of serialisation; the ORM resolves it lazily from artist_id.
     * The stage link below works the same way through stage_id.
     */
    public transient @ManyToOne(mappedBy = "artist_id") LazyEntity<Artist> artist;

    /*
     * Appearance
     */
    @Column
    public String stage_id;
    @Column
    public String edition_day_id;
    @Column
    public boolean show_in_line_up = true;
    @Column
    public boolean show_in_schedule = true;
    @Column
    public boolean show_in_calendar = true;
    public boolean show_in_intake = true;
    public transient @ManyToOne(mappedBy = "stage_id") LazyEntity<Stage> stage;

    @Column
    public int priority;
    public boolean is_placeholder = false;
    public String updated_at = "";
    public String deleted_at;

    public boolean published = true;

    @Override
    public String getId() {
        return String.valueOf(id);
    }


    /**
     * With no zone id given, the Calendar keeps the zone from the ISO string. The result is null
     * when start_time is missing or cannot be parsed.
     */
    public Calendar getStartTimeCal() {

        return getCal(start_time, null);
    }


    public String getFormattedTimingInfo(Context context) {

        return getFormattedTimingInfo(context, null);
    }

    /**
     * Show start and end time
     */
    public String getFormattedTimingInfo(Context context, String timeZoneId) {

        // Example: in 24-hour mode, with start 20:00, end 21:30 and a zone unlike the device's,
        // this gives "20:00<sep>21:30 (zone)". The 12-hour form puts spaces around the separator.
        // The zone suffix is empty when the zone matches the device, which is why the result is
        // trimmed. If only the start parses, the bare start text is returned with no zone; if the
        // start fails, the result is null.
        Calendar start = getCal(start_time, timeZoneId);
        Calendar end = getCal(end_time, timeZoneId);
        String startText = getFormatted(context, start);
        String endText = getFormatted(context, end);
        String separator = context.getString(R.string.general_separator_starttime_endtime);

        if (!TextUtils.isEmpty(startText) && !TextUtils.isEmpty(endText)) {

            String info;

            if (DateFormat.is24HourFormat(context)) {
                info = startText + separator + endText + " " + getFormattedTimeZone(start);
            } else {
                info = startText + " " + separator + " " + endText + " " + getFormattedTimeZone(start);
            }

            return info.trim();
        }

        if (!TextUtils.isEmpty(startText)) {
            return startText;
        }

        return null;
    }


    /**
     * Unlike the start-and-end form, this always appends the zone suffix taken from timeZoneId.
     * When that zone matches the device, the suffix is empty and a trailing space remains.
     */
    public String getFormattedStartTimingInfo(Context context, String timeZoneId) {

        Calendar start = getCal(start_time, timeZoneId);
        String startText = getFormatted(context, start);

        if (!TextUtils.isEmpty(startText)) {
            String tz = getFormattedTimeZone(timeZoneId);
            return startText + " " + tz;
        }

        return null;
    }


    public String getFormattedTimeZone(String timeZoneId) {

        Calendar start = getCal(start_time, timeZoneId);
        return getFormattedTimeZone(start);
    }


    /**
     * Returns null for a null or unparseable time. timeZoneId changes only the zone used to read
     * the fields, not the instant itself.
     */
    private Calendar getCal(String time, String timeZoneId) {

        if (time == null) return null;

        Calendar calendar;
        try {
            calendar = ISO8601Date.ISO8601.toCalendar(time);
            if (timeZoneId!=null) {
                calendar.setTimeZone( TimeZone.getTimeZone(timeZoneId) );
            }
            return calendar;

        } catch (ParseException e) {
            return null;
        }
    }


    private String getFormatted(Context context, Calendar cal) {

        if (cal==null) return null;

        String format;
        if (DateFormat.is24HourFormat(context)) {
            format = "HH:mm";
        } else {
            format = "hh:mm a";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        // The formatter takes the Calendar's zone, so the time shown is in the zone chosen in
        // getCal and not the device default.
        dateFormat.setTimeZone(cal.getTimeZone());
        return dateFormat.format(cal.getTime());
    }


    private String getFormattedTimeZone(Calendar cal) {

        if (cal==null) return null;

        // hasSameRules compares offsets and daylight-saving rules, so a zone with a different name
        // but the same rules also gives an empty suffix.
        if (cal.getTimeZone().hasSameRules(TimeZone.getDefault())) return "";

        SimpleDateFormat dateFormat = new SimpleDateFormat("'('z')'");
        dateFormat.setTimeZone(cal.getTimeZone());
        return dateFormat.format(cal.getTime());
    }


    public long getStartMillis() {

        // A return of 0 means the start is missing or unparseable; getEndMillis uses the same
        // rule.
        if (start_time == null) return 0;

        try {


            Calendar start = ISO8601Date.ISO8601.toCalendar(start_time);
            return start.getTimeInMillis();
        } catch (ParseException e) {
            return 0;
        }
    }


    public long getEndMillis() {

        if (end_time == null) return 0;
        try {

            Calendar end = ISO8601Date.ISO8601.toCalendar(end_time);
            return end.getTimeInMillis();
        } catch (ParseException e) {

            return 0;
        }
    }


    public boolean isNow() {

        /*
         * If is now
         */
        long now = System.currentTimeMillis();
        // A missing end time reads as 0, so such a performance is never now. A missing start reads
        // as 0, so only the end time has to lie in the future.
        if (now >= getStartMillis() && now <= getEndMillis()) {
            return true;
        }

        return false;
    }

}
