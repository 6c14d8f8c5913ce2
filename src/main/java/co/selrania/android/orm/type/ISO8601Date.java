/*
 * Wraps a time in epoch milliseconds and links it to three forms: ISO 8601 text in JSON through
 * the nested Gson adapter, an INTEGER column through the nested Serializer, and a Calendar through
 * the ISO8601 parser. The adapter's read calls ISO8601.toCalendar and keeps only its milliseconds,
 * while write produces UTC text with a trailing Z. The Serializer never parses ISO text; it stores
 * and reads the decimal milliseconds.
 */
package co.selrania.android.orm.type;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import co.selrania.android.orm.serializer.core.SerializableTextFieldType;

/**
 * A point in time that arrives as ISO 8601 text and is stored as epoch milliseconds, so queries
 * can compare it with System.currentTimeMillis().
 */
@JsonAdapter(ISO8601Date.GsonAdapter.class)
public class ISO8601Date {

    /**
     * Set once in the constructor; every other form of the date is derived from this value.
     */
    private final long mTimeInMillis;

    public ISO8601Date(long timeInMillis) {
        mTimeInMillis = timeInMillis;
    }

    public long getTimeInMillis() {
        return mTimeInMillis;
    }

    /**
     * ISO 8601 text parsing.
     */
    public static final class ISO8601 {

        // date, optional time with optional seconds and fraction, optional Z or +hh:mm / +hhmm
        private static final Pattern FORMAT = Pattern.compile(
                "(\\d{4}-\\d{2}-\\d{2})(?:[T ](\\d{2}:\\d{2})(:\\d{2})?(?:[.,]\\d+)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

        private ISO8601() {
        }

        /**
         * For example "2024-07-19T21:30:00+02:00" or "2024-07-19T19:30:00Z". Text without a zone
         * is read in the device zone. A null string throws NullPointerException.
         */
        public static Calendar toCalendar(String iso8601) throws ParseException {
            // Trimming lets surrounding spaces through, but matches() needs the whole string to
            // fit, so trailing text is rejected with error offset 0.
            Matcher matcher = FORMAT.matcher(iso8601.trim());
            if (!matcher.matches()) {
                throw new ParseException("Not an ISO 8601 date: " + iso8601, 0);
            }
            // A missing time becomes midnight and missing seconds become ":00", so "2024-07-19"
            // parses as "2024-07-19T00:00:00". A fraction is matched but never used, so the
            // milliseconds always come out as zero.
            String time = matcher.group(2) == null ? "00:00" : matcher.group(2);
            String seconds = matcher.group(3) == null ? ":00" : matcher.group(3);
            String zone = matcher.group(4);

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling
            // them over into the next year.
            format.setLenient(false);
            if (zone == null) {
                format.setTimeZone(TimeZone.getDefault());
            } else if ("Z".equals(zone)) {
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
            } else {
                // "+02:00" gives hours "+02" and minutes "00", so the zone is "GMT+02:00"; "+0530"
                // gives "GMT+05:30", and a bare "+02" gives "GMT+02:00".
                String hours = zone.substring(0, 3);
                String minutes = zone.length() > 3 ? zone.substring(zone.length() - 2) : "00";
                format.setTimeZone(TimeZone.getTimeZone("GMT" + hours + ":" + minutes));
            }

            // The returned calendar is in the device zone; only its instant comes from the parsed
            // text.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(matcher.group(1) + "T" + time + seconds));
            return calendar;
        }
    }

    /**
     * Stores the date as its epoch milliseconds in an INTEGER column.
     */
    public static class Serializer extends SerializableTextFieldType<ISO8601Date> {

        @Override
        public boolean canSerialize(Class<?> clazz) {
            return ISO8601Date.class.equals(clazz);
        }

        @Override
        public ISO8601Date deserialize(String value) {
            // The column text is read as decimal milliseconds, so text that is not a number throws
            // NumberFormatException.
            return new ISO8601Date(Long.parseLong(value));
        }

        @Override
        public String serialize(Object object) {
            return String.valueOf(((ISO8601Date) object).getTimeInMillis());
        }

        @Override
        public String getColumnType() {
            // Overrides the TEXT default so the stored milliseconds compare and sort as numbers,
            // not as strings.
            return "INTEGER";
        }
    }

    /**
     * Reads the ISO 8601 text that the API sends; an unparsable date reads as null.
     */
    static class GsonAdapter extends TypeAdapter<ISO8601Date> {

        @Override
        public void write(JsonWriter out, ISO8601Date value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            // The output is UTC to the second, so 0 ms writes "1970-01-01T00:00:00Z"; any
            // milliseconds are dropped, and toCalendar can read the text back.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            out.value(format.format(value.getTimeInMillis()));
        }

        @Override
        public ISO8601Date read(JsonReader in) throws IOException {
            // A JSON null has to be consumed with nextNull before returning, or the reader stays
            // on that token.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            try {
                // nextString also accepts a JSON number token; its text then fails the pattern and
                // reads as null.
                return new ISO8601Date(ISO8601.toCalendar(in.nextString()).getTimeInMillis());
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
