/*
 * Wraps Uri.Builder. The scheme is fixed at construction, setPath splits off the first segment as
 * the authority, and setParam appends encoded query parameters in call order.
 */
package com.briterio.base.util;

import android.net.Uri;

/**
 * Builds the app's own links, scheme://path?param=value, for CoreApp.open.
 */
public class UriBuilder {

    private final Uri.Builder mBuilder;

    public UriBuilder(String scheme) {
        mBuilder = new Uri.Builder().scheme(scheme);
    }

    /** "artists/12" makes host "artists" and path "/12". */
    public UriBuilder setPath(String path) {
        int slash = path.indexOf('/');
        mBuilder.authority(slash < 0 ? path : path.substring(0, slash));
        if (slash >= 0) {
            mBuilder.path(path.substring(slash));
        }
        return this;
    }

    public UriBuilder setParam(String key, String value) {
        // Repeating a key appends a second value rather than replacing the first.
        mBuilder.appendQueryParameter(key, value);
        return this;
    }

    public Uri build() {
        return mBuilder.build();
    }
}
