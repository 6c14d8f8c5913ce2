package com.briterio;

import java.util.Arrays;
import java.util.List;

public final class BuildConfig {
    public static final String APPLICATION_ID = "be.appstrakt.extremabe";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String FLAVOR = "prod";
    public static final int VERSION_CODE = 900000;
    public static final String VERSION_NAME = "9.0.0";
    public static final List<String> AVAILABLE_MODULES=Arrays.asList(
        "com.briterio.permissions",
        "com.briterio.friendfinder",
        "com.briterio.tmlradio",
        "com.briterio.performers",
        "com.briterio.spotifyradio",
        "com.briterio.schedule",
        "com.briterio.musicplayer",
        "com.briterio.profile",
        "com.briterio.sponsors",
        "com.briterio.deezerradio",
        "com.briterio.facebookconnect",
        "com.briterio.practical",
        "com.briterio.fullmap",
        "com.briterio.cognitoconnect",
        "com.briterio.feed",
        "com.briterio.ar",
        "com.briterio.deezer",
        "com.briterio.albums",
        "com.briterio.calendar",
        "com.briterio.selectedition",
        "com.briterio.ticketscanner",
        "com.briterio.crowdconnected",
        "com.briterio.privacy",
        "com.briterio.ticket_default",
        "com.briterio.lineup",
        "com.briterio.basicmap",
        "com.briterio.spotify",
        "com.briterio.explore",
        "com.briterio.selectfavorites",
        "com.briterio.syncfavorites"
    );
    public static final com.briterio.core.CardsConfig CONFIG = new com.briterio.core.CardsConfig() {
    };
    public static final String[] DATA_CONNECTORS=new String[] {};
    public static final List<String> EXPLICIT_MODULES=Arrays.asList(
        "com.briterio.lineup",
        "com.briterio.calendar",
        "com.briterio.feed",
        "com.briterio.profile",
        "com.briterio.performers",
        "com.briterio.practical",
        "com.briterio.schedule",
        "com.briterio.facebookconnect",
        "com.briterio.syncfavorites",
        "com.briterio.privacy",
        "com.briterio.sponsors",
        "com.briterio.albums",
        "com.briterio.basicmap",
        "com.briterio.fullmap",
        "com.briterio.explore",
        "com.briterio.ticketscanner",
        ":identityproviders:SpotifyIdentityProvider",
        "com.briterio.musicplayer",
        "com.briterio.spotify",
        "com.briterio.spotifyradio"
    );
    public static final String[] IDENTITY_PROVIDERS=new String[] {"SpotifyIdentityProvider"};
}
