/*
 * Base for providers that keep the application context handed to onCreate; getContext returns null
 * until onCreate has run.
 */
package com.briterio.base.model.provider;

import android.content.Context;

public abstract class DataProvider {

    private Context mContext;

    public void onCreate(Context applicationContext) {
        this.mContext = applicationContext.getApplicationContext();
    }

    protected Context getContext() {
        return mContext;
    }

}
