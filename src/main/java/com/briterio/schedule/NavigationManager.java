/*
 * Routes URIs whose host is "schedule" to the schedule screen. getIntent builds the launch intent,
 * and handle starts it after telling the application which menu item is now current. For any other
 * host, getIntent returns null and handle returns false without starting anything.
 */
package com.briterio.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.briterio.base.CoreApp;
import com.briterio.base.INavigationManager;
import com.briterio.schedule.presentation.ScheduleActivity;

public class NavigationManager implements INavigationManager {

    @Override
    public boolean handle(Context context, Uri data, Bundle options, View... sharedViews) {
        if ("schedule".equals(data.getHost())) {
            Intent intent = getIntent(context, data, options);
            ((CoreApp) context.getApplicationContext()).announceMenuitemChange("com.briterio.schedule");

            // The startActivity overload that takes an options bundle needs API 16 (JELLY_BEAN),
            // so older devices or a null bundle fall back to a plain start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && options != null) {
                context.startActivity(intent, options);
            } else {
                context.startActivity(intent);
            }

            return true;
        }

        return false;
    }

    @Override
    public Intent getIntent(Context context, Uri data, Bundle options) {
        if ("schedule".equals(data.getHost())) {
            Intent intent = new Intent(context, ScheduleActivity.class);

            // A context that is not an Activity has no task to launch into, so Android requires
            // the new-task flag there.
            if (! (context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // If a ScheduleActivity is already in the back stack, the activities above it are
            // cleared and that instance is reused rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }
        return null;
    }
}
