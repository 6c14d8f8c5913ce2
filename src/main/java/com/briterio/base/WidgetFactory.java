package com.briterio.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every module that has a widget to contribute should implement a WidgetFactory.
 */
public interface WidgetFactory {
    String RADIO_MUSIC_WIDGET = "radiowidget";
    String ARTIST_MUSIC_WIDGET = "artistwidget";
    String ARTIST_RECOMMENDATION_WIDGET = "artistrecommendationwidget";

    String FEATURETOGGLE = "featuretoggle";

    String FRIENDFINDER_WIDGET = "friendfinder_widget";

    String MUSIC_MORE_DIALOG = "musicmoredialog";
    String MUSIC_POPUP = "musicpopup";

    String FAVORITES_MUSIC_WIDGET = "favorites";

    String PROFILE_TICKETS_WIDGET = "profile_tickets_widget";

    /**
     * Generic content screen widget
     */
    String CONTENT_VIEW = "content_view";

    /**
     * Map extensions
     */
    public static final String MAP_EXT_WIDGET = "map_extensions";

    /**
     * favorite POIs
     */
    String FAVORITEPOISWIDGET = "favoritepois";
    /**
     * Feed widget
     */
    String FEED_WIDGET = "feedwidget";
    /**
     * CoreApp loads this by reflection as "<module>.WidgetFactory", so implementations need a
     * no-arg constructor; getWidget returns null for modules without one.
     */
    View build(Context context, String resource, ViewGroup parent, Bundle params);
    /**
     * Called at app start for each enabled module, with the Restring-wrapped context.
     */
    void init(Context context);
}
