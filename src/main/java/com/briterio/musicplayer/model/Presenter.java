package com.briterio.musicplayer.model;

import android.content.Context;

/**
 * Minimal presenter life cycle used by the music player presenters: created with a context, given
 * a view (or null to drop it) and stopped.
 */
public abstract class Presenter<V>
{
    private V mView;

    public void onCreate(Context context)
    {
    }

    public void onTakeView(V view)
    {
        this.mView = view;
    }

    public V getView()
    {
        return mView;
    }

    public void onStop()
    {
    }
}
