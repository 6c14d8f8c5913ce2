/*
 * Process-wide registry that creates each DataProvider subclass lazily by reflection, calls its
 * onCreate with the application context, and caches it by class. The singleton is built on the
 * first from call, and the context passed on later calls is ignored.
 */
package com.briterio.base.model.provider;

import android.content.Context;

import androidx.fragment.app.Fragment;

import java.util.HashMap;

public class DataProviders {

    private static DataProviders sInstance;

    public static DataProviders from(Context context) {
        if(sInstance == null) {
            sInstance = new DataProviders(context);
        }

        return sInstance;
    }

    public static DataProviders from(Fragment fragment) {
        return from(fragment.getActivity());
    }


    private HashMap<Class<? extends DataProvider>, DataProvider> mDataProviders;

    private Context mContext;

    private DataProviders(Context context) {
        mContext = context.getApplicationContext();
        mDataProviders = new HashMap<>();
    }

    /**
     * Provider classes need an accessible no-argument constructor. If reflection fails, null is
     * returned and nothing is cached, so the next call tries again.
     */
    @SuppressWarnings("unchecked")
    public <T extends DataProvider> T get(Class<T> providerClass) {
        if(mDataProviders.containsKey(providerClass) && mDataProviders.get(providerClass) != null) {
            return (T) mDataProviders.get(providerClass);
        } else {
            try {
                T t = providerClass.newInstance();
                t.onCreate(mContext);
                mDataProviders.put(providerClass, t);
                return t;
            } catch (InstantiationException | IllegalAccessException e) {
                return null;
            }
        }
    }

}
