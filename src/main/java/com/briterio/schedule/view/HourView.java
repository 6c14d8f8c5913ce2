package com.briterio.schedule.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.briterio.base.util.StyleUtil;
import com.briterio.schedule.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One hour slot of the schedule's hour column, labelled with the hour it starts at in the
 * edition's time zone.
 */
public class HourView extends AppCompatTextView {

    public HourView(Context context) {
        super(context);
        init(context, null);
    }

    public HourView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        setTextColor(StyleUtil.getColorFromStyle(context, R.style.schedule_item_time, android.R.attr.textColor, 0xFF888888));
    }

    /**
     * Shows the time of timeMillis in the given zone; a null or empty zone id uses the device's.
     */
    public void bind(long timeMillis, String timeZoneId) {
        SimpleDateFormat format = new SimpleDateFormat(DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "h a", Locale.getDefault());
        if (!TextUtils.isEmpty(timeZoneId)) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        setText(format.format(new Date(timeMillis)));
    }
}
