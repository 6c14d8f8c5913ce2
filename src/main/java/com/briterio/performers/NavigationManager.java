package com.briterio.performers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.briterio.base.INavigationManager;
import com.briterio.performers.presentation.ArtistDetailActivity;

import java.util.List;

/**
 * Opens ArtistDetailActivity for URIs "artists/<id>", passing the id and the "tracking",
 * "tracking.id" and "autoplay" parameters on as extras. "artists" without an id is left to the
 * lineup module, any other host is not handled.
 */
public class NavigationManager implements INavigationManager {

    @Override
    public boolean handle(Context context, Uri data, Bundle options, View... sharedViews) {
        Intent intent = getIntent(context, data, options);
        if (intent == null) {
            return false;
        }

        // The options bundle carries the shared-element transition, if any.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && options != null) {
            context.startActivity(intent, options);
        } else {
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public Intent getIntent(Context context, Uri data, Bundle options) {
        if (!"artists".equals(data.getHost())) {
            return null;
        }

        List<String> segments = data.getPathSegments();
        if (segments.isEmpty() || TextUtils.isEmpty(segments.get(0))) {
            return null;
        }

        Intent intent = new Intent(context, ArtistDetailActivity.class);
        intent.putExtra("artistId", segments.get(0));
        intent.putExtra("tracking", data.getQueryParameter("tracking"));
        intent.putExtra(ArtistDetailActivity.ARG_PERF_ID, data.getQueryParameter("tracking.id"));
        intent.putExtra("autoplay", data.getBooleanQueryParameter("autoplay", false));

        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
