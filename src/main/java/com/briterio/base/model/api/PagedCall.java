package com.briterio.base.model.api;

import android.content.Context;

import co.selrania.android.orm.type.ISO8601Date;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import com.briterio.base.model.provider.ApiMetadataDataProvider;
import com.briterio.base.model.provider.DataProviders;

import java.text.ParseException;
import java.util.Calendar;

import retrofit.RetrofitError;

/**
 * Pages through a list call, newest changes first. Each item goes to onReceivedObject with the
 * date of the last sync of the key; paging stops when it returns true (the item was already
 * synced) or after the last page. The newest date announced is kept for the key once the call
 * succeeded, so a failed sync is fetched again whole next time. A failed page ends the call with
 * onFailure; onCompleted follows only a call that paged through without failing.
 */
public abstract class PagedCall<T> {

    private String mNewestDate;
    private Calendar mNewestCalendar;

    protected abstract ApiResult<T> onCall(int page);

    protected abstract boolean onReceivedObject(T object, Calendar modificationLimit);

    protected void onFailure(int page, RetrofitError error) {
        LoggingService log = ServiceProvider.get(LoggingService.class);
        if (log != null) {
            log.log(this, error);
        }
    }

    protected void onCompleted() {
    }

    protected void announceModificationDate(String date) {
        Calendar calendar = parse(date);
        if (calendar != null && (mNewestCalendar == null || calendar.after(mNewestCalendar))) {
            mNewestCalendar = calendar;
            mNewestDate = date;
        }
    }

    protected boolean isDateBeforeModifiedDate(String date, Calendar modificationLimit) {
        Calendar calendar = parse(date);
        return calendar != null && modificationLimit != null && calendar.before(modificationLimit);
    }

    public void start(Context context, Class<T> type, String key) {
        ApiMetadataDataProvider metadata = DataProviders.from(context).get(ApiMetadataDataProvider.class);
        Calendar limit = parse(metadata.getModificationDate(key));
        if (limit == null) {
            // nothing synced yet: every item is newer than the epoch
            limit = Calendar.getInstance();
            limit.setTimeInMillis(0);
        }
        int page = 1;
        boolean done = false;
        while (!done) {
            ApiResult<T> result;
            try {
                result = onCall(page);
            } catch (RetrofitError error) {
                onFailure(page, error);
                return;
            }
            if (result == null || result.data == null) {
                break;
            }
            for (T object : result.data) {
                if (onReceivedObject(object, limit)) {
                    done = true;
                    break;
                }
            }
            done = done || page >= result.last_page;
            page++;
        }
        if (mNewestDate != null && mNewestCalendar.after(limit)) {
            metadata.setModificationDate(key, mNewestDate);
        }
        onCompleted();
    }

    private static Calendar parse(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        try {
            return ISO8601Date.ISO8601.toCalendar(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
