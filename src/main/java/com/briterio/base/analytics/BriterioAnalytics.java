/*
 * Turns app interactions into string key/value payloads and hands each payload to an analytics
 * tracker fetched from an injected environment. Every track method builds up to three fresh
 * LinkedHashMap payloads. Each payload is filled with fixed event names, caller arguments (names
 * mostly lowercased, ids mostly as given) and, for Tealium payloads, values read from the
 * environment such as language, selected edition, push token and user id. Payloads go to the
 * tracker key "firebase_1" with the call types screen, custom_event, login or search, and to a
 * second key with the types view or event. Every put sits in its own try/catch, so a null argument
 * drops only its key, while the tracker lookup and track calls are unguarded. The nested enums fix
 * the wire strings callers may pass for screens, modes and types.
 */
package com.briterio.base.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only the environment given to the constructor. Every method asks it for trackers and
 * context at call time, so each payload carries whatever language, edition, token or user id the
 * environment returns at that moment. Apart from that reference, no state is shared between calls:
 * each payload map is created inside one method call and handed off. This means a track method can
 * be called at any point with no setup order beyond construction.
 */
public final class BriterioAnalytics {


    //region Members
    private AnalyticsEnvironment sEnvironment;


    //endregion


    public enum TutorialViewScreenName {
        /**
         * These are the screens accepted by trackTutorialView. The string each constant carries,
         * not its Java name, is what gets sent. For example, POI_LIST goes out as "poi list", with
         * a space, as selected_page_name.
         */
        NEWSFEED("newsfeed"),
        LINEUP("lineup"),
        CALENDAR("calendar"),
        MAP("map"),
        FAVOURITES("favourites"),
        SCHEDULE("schedule"),
        REORDER("reorder"),
        POI_LIST("poi list");

        /**
         * This value is set once from the constant's argument and never changes. Renaming a
         * constant leaves the payload alone, but editing this string changes what analytics
         * receives for every event that uses the constant.
         */
        private final String value;

        /**
         * Enum constructors run once per constant, when the enum class is initialised. This binds
         * each constant to its wire string before any track method can read it.
         */
        TutorialViewScreenName(String value) {
            this.value = value;
        }

        /**
         * The track methods call getValue rather than name(), so the payload holds "poi list" and
         * not "POI_LIST". The same holds for every nested enum in this class.
         */
        public String getValue() {
            return value;
        }
    }


    /**
     * These are the outcomes reported by trackTicketAdded. One value ends up in three places:
     * ticket_scanned_result of the first Firebase event, ticket_add_result of the second, and
     * ticket_scanned_result of the Tealium event. Multiword values use underscores, so
     * VALIDATION_REQUIRED sends "validation_required".
     */
    public enum TicketAddedResult {
        VALID("valid"),
        INVALID("invalid"),
        VALIDATION_REQUIRED("validation_required");

        private final String value;

        TicketAddedResult(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * This records how a ticket reached trackTicketAdded. Only the second Firebase payload there
     * carries it, under ticket_add_method, so neither the ticket_scanned event nor the Tealium
     * event records the method.
     */
    public enum TicketAddedMethod {
        SCANNER("scanner"),
        LINK("link");

        private final String value;

        TicketAddedMethod(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * trackScheduleOrientationChanged sends this as device_orientation. The enum limits callers to
     * the two lowercase strings, so no other orientation text can reach that key.
     */
    public enum ScheduleOrientationChangedOrientation {
        PORTRAIT("portrait"),
        LANDSCAPE("landscape");

        private final String value;

        ScheduleOrientationChangedOrientation(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * This has the same three strings as PermissionAcceptedPermissionType but is a separate type.
     * trackPermissionDeclined only accepts this enum, so passing a constant from the accepted enum
     * does not compile.
     */
    public enum PermissionDeclinedPermissionType {
        CAMERA("camera"),
        LOCATION("location"),
        NOTIFICATIONS("notifications");

        private final String value;

        PermissionDeclinedPermissionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * trackPermissionAccepted takes this type and writes its value under two keys:
     * request_permission_accepted_type and the shared permission_type.
     */
    public enum PermissionAcceptedPermissionType {
        CAMERA("camera"),
        LOCATION("location"),
        NOTIFICATIONS("notifications");

        private final String value;

        PermissionAcceptedPermissionType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * These are the origins for trackPerformanceSelected. Multiword values here are separated by
     * spaces ("recommendation card", "my profile", "mini schedule"). The reminder enums below use
     * hyphens or joined words, so the same screen reaches analytics under different strings
     * depending on which event names it.
     */
    public enum PerformanceSelectedScreenName {
        SCHEDULE("schedule"),
        LINEUP("lineup"),
        CALENDAR("calendar"),
        RECOMMENDATION_CARD("recommendation card"),
        MY_PROFILE("my profile"),
        RELATED_ARTIST("related artist"),
        MINI_SCHEDULE("mini schedule"),
        SEARCH("search");

        private final String value;

        PerformanceSelectedScreenName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * trackPerformanceReminderRemove takes this type. Its strings are identical to
     * PerformanceReminderAddScreenName, written with hyphens ("facebook-card") or as joined words
     * ("minischedule", "favouritesectiontwirl"). Because the two are separate types, a constant
     * from the add enum cannot be passed to the remove method.
     */
    public enum PerformanceReminderRemoveScreenName {
        INTAKE("intake"),
        FACEBOOK_CARD("facebook-card"),
        SUGGESTION_CARD("suggestion-card"),
        RECOMMENDATION_CARD("recommendation-card"),
        BIO("bio"),
        SCHEDULE("schedule"),
        MINISCHEDULE("minischedule"),
        LINEUP("lineup"),
        CALENDAR("calendar"),
        PROFILE("profile"),
        FAVOURITESECTIONTWIRL("favouritesectiontwirl");

        private final String value;

        PerformanceReminderRemoveScreenName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * These are the origins passed to trackPerformanceReminderAdd. The chosen value is written
     * twice, as selected_page_name and as performance_favourited_screen. For example,
     * FACEBOOK_CARD sends "facebook-card" to both keys.
     */
    public enum PerformanceReminderAddScreenName {
        INTAKE("intake"),
        FACEBOOK_CARD("facebook-card"),
        SUGGESTION_CARD("suggestion-card"),
        RECOMMENDATION_CARD("recommendation-card"),
        BIO("bio"),
        SCHEDULE("schedule"),
        MINISCHEDULE("minischedule"),
        LINEUP("lineup"),
        CALENDAR("calendar"),
        PROFILE("profile"),
        FAVOURITESECTIONTWIRL("favouritesectiontwirl");

        private final String value;

        PerformanceReminderAddScreenName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * There are five music player screen enums: this one and the TrackStart, Previous, Play and
     * Next enums. All five carry the same four values. Each track method accepts only its own
     * enum, so a caller must pick the constant from the matching type even though the sent string
     * is the same.
     */
    public enum MusicplayerTrackStopScreenName {
        NEWSFEED("newsfeed"),
        ARTIST_DETAIL("artist detail"),
        FAVOURITES("favourites"),
        PLAYLIST("playlist");

        private final String value;

        MusicplayerTrackStopScreenName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * trackMusicplayerTrackStart takes this enum. ARTIST_DETAIL sends "artist detail" with a
     * space, and that exact string lands in both music_player_track_start_screen and
     * music_player_screen.
     */
    public enum MusicplayerTrackStartScreenName {
        NEWSFEED("newsfeed"),
        ARTIST_DETAIL("artist detail"),
        FAVOURITES("favourites"),
        PLAYLIST("playlist");

        private final String value;

        MusicplayerTrackStartScreenName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * This is the screen passed to trackMusicplayerPrevious. It is written to
     * music_player_previous_screen and to the shared music_player_screen key.
     */
    public enum MusicplayerPreviousScreenName {
        NEWSFEED("newsfeed"),
        ARTIST_DETAIL("artist detail"),
        FAVOURITES("favourites"),
        PLAYLIST("playlist");

        private final String value;

        MusicplayerPreviousScreenName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * This is the screen passed to trackMusicplayerPlay. It is written to music_player_play_screen
     * and to music_player_screen.
     */
    public enum MusicplayerPlayScreenName {
        NEWSFEED("newsfeed"),
        ARTIST_DETAIL("artist detail"),
        FAVOURITES("favourites"),
        PLAYLIST("playlist");

        private final String value;

        MusicplayerPlayScreenName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * This is the screen passed to trackMusicplayerNext. It fills music_player_next_screen and
     * music_player_screen.
     */
    public enum MusicplayerNextScreenName {
        NEWSFEED("newsfeed"),
        ARTIST_DETAIL("artist detail"),
        FAVOURITES("favourites"),
        PLAYLIST("playlist");

        private final String value;

        MusicplayerNextScreenName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * trackMenuMoreHeaderSelected sends this link kind as link_type. Only the Firebase payload
     * there carries it; the Tealium payload records the URL instead. NONE still sends the string
     * "none", so a header without a link is reported with an explicit value rather than by leaving
     * the key out.
     */
    public enum MenuMoreHeaderSelectedLinkType {
        NONE("none"),
        LINK("link"),
        BROWSER_LINK("browser_link"),
        INTERNAL_LINK("internal_link"),
        EXTERNAL_APP("external_app");

        private final String value;

        MenuMoreHeaderSelectedLinkType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * This is the target mode for trackDynamicMapSwitchMode, sent as dynamic_map_switch_mode.
     * STATIC_MAP sends "static map" with a space, while the matching screen method writes the name
     * with underscores ("static_map_view").
     */
    public enum DynamicMapSwitchModeMode {
        MAP("map"),
        STATIC_MAP("static map"),
        AR("ar");

        private final String value;

        DynamicMapSwitchModeMode(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * This is the service chosen in trackCardTappedSocialConnect. Its value fills both
     * card_social_connect_service and social_link, so DEEZER sends "deezer" twice in one payload.
     */
    public enum CardTappedSocialConnectService {
        SPOTIFY("spotify"),
        DEEZER("deezer"),
        FACEBOOK("facebook");

        private final String value;

        CardTappedSocialConnectService(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * trackArtistSelected takes this enum. It has the same space-separated values as
     * PerformanceSelectedScreenName plus ARTISTS, which sends "artists".
     */
    public enum ArtistSelectedScreenName {
        SCHEDULE("schedule"),
        LINEUP("lineup"),
        CALENDAR("calendar"),
        RECOMMENDATION_CARD("recommendation card"),
        MY_PROFILE("my profile"),
        RELATED_ARTIST("related artist"),
        MINI_SCHEDULE("mini schedule"),
        SEARCH("search"),
        ARTISTS("artists");

        private final String value;

        ArtistSelectedScreenName(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /**
     * This is the social or streaming destination for trackArtistClickSocialLink. Its value
     * appears three times across that method's two payloads: social_link in Firebase, and
     * event_label and social_network_name in Tealium. Values are single lowercase words with no
     * separators, for example APPLEMUSIC sends "applemusic" and RESIDENTADVISOR sends
     * "residentadvisor".
     */
    public enum ArtistClickSocialLinkLink {
        WEBSITE("website"),
        FACEBOOK("facebook"),
        TWITTER("twitter"),
        LINKEDIN("linkedin"),
        REDDIT("reddit"),
        INSTAGRAM("instagram"),
        TIKTOK("tiktok"),
        SNAPCHAT("snapchat"),
        YOUTUBE("youtube"),
        VIMEO("vimeo"),
        SPOTIFY("spotify"),
        DEEZER("deezer"),
        APPLEMUSIC("applemusic"),
        TIDAL("tidal"),
        SOUNDCLOUD("soundcloud"),
        ANGHAMI("anghami"),
        TWITCH("twitch"),
        RESIDENTADVISOR("residentadvisor");

        private final String value;

        ArtistClickSocialLinkLink(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }



    //region Constructor
    public BriterioAnalytics(AnalyticsEnvironment sEnvironment) {
        // The environment is stored without a null check. A null here does not fail during
        // construction. It fails later, as a NullPointerException from the first getTracker call
        // in any track method, because those calls sit outside the try blocks. The earlier
        // environment reads inside the puts are swallowed.
        this.sEnvironment = sEnvironment;
    }
    //endregion


    public void trackAcceptTermsConditions() {
        // This sends one Firebase custom_event whose only key is event_name. Every custom_event
        // payload in this class puts event_name first, and since the map is a LinkedHashMap, the
        // tracker sees the keys in the order they were put.
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        // Each put is wrapped in its own try/catch that swallows any Exception. Here the value is
        // a constant, so nothing can throw. Elsewhere the same pattern means a failing toLowerCase
        // or getValue on a null input drops just that one key, and the remaining puts and the
        // track call still run.
        try {eventData.put("event_name", "terms_conditions_accepted");} catch(Exception ignored) {}

        // The tracker lookup and the track call are not inside any try. An exception from
        // getTracker or track, or a null returned by getTracker, therefore reaches the caller of
        // this method.
        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This sends three payloads in a fixed order: a Firebase screen hit, a Firebase page_view
     * custom_event, then a Tealium view. Each one starts from a new map, so no key from an earlier
     * payload carries into a later one.
     */
    public void trackAlbumDetailView(String albumName, String albumId) {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        // The album name becomes part of the screen path. For example, albumName "Summer Hits"
        // gives "album_detail_view/summer hits". If albumName is null, toLowerCase throws inside
        // the try, the key is skipped, and the screen call below still goes out with an empty map.
        try {eventData.put("screen_name", "album_detail_view/" + albumName.toLowerCase());} catch(Exception ignored) {}

        // The screen hit uses call type "screen", and page_view below uses "custom_event", both on
        // the same Firebase key. The tracker separates them by that first argument, not by map
        // contents.
        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        // page_name is the constant "album_detail_view" with no album suffix. Per-album detail
        // appears only in screen_name and in the album_id and album_name keys below.
        try {eventData.put("page_name", "album_detail_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Album Detail");} catch(Exception ignored) {}
        // Ids are passed through as given while names are lowercased, so an id like "A12B" keeps
        // its case. A null id is stored as a null value rather than dropped, because LinkedHashMap
        // accepts null values and nothing in this put throws.
        try {eventData.put("album_id", albumId);} catch(Exception ignored) {}
        // This uses the same lowercasing as the screen path above. With a null albumName, both
        // this key and the screen name are lost, while album_id survives.
        try {eventData.put("album_name", albumName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        // Tealium payloads use their own vocabulary. view_title and tealium_event repeat the view
        // name, screen_name drops the _view suffix, and page_section "albums" is the section
        // trackAlbumsView also reports.
        try {eventData.put("view_title", "album_detail_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "album_detail_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "album_detail");} catch(Exception ignored) {}
        try {eventData.put("page_section", "albums");} catch(Exception ignored) {}
        try {eventData.put("page_subsection", "album_detail");} catch(Exception ignored) {}
        // The language code is read from the environment on every call. If it is null, toLowerCase
        // throws, and only page_lang is dropped from this view.
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        // The edition route identifier is stored exactly as the environment returns it, with no
        // lowercasing, unlike the language code one line above.
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("album_id", albumId);} catch(Exception ignored) {}
        // Tealium names the album key album_title, while the Firebase payload above calls it
        // album_name. Both hold the same lowercased string.
        try {eventData.put("album_title", albumName.toLowerCase());} catch(Exception ignored) {}
        // countent_id repeats the album id. Keep the exact key name when editing, since other
        // Tealium payloads in this class use the same key for their content id.
        try {eventData.put("countent_id", albumId);} catch(Exception ignored) {}
        // push_token and cognito_user_id appear only in Tealium view payloads in this class. They
        // are stored as returned, so a null token or user id is sent as a null value.
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        // Tealium views go to the second tracker key with call type "view". Tealium events
        // elsewhere use type "event" on the same key.
        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This is Firebase only: a single album_item_select custom_event. itemType is not lowercased,
     * unlike the two titles, so "Video" and "video" arrive as different values.
     */
    public void trackAlbumItemSelected(String albumName, String albumId, String itemTitle, String itemId, String itemType) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "album_item_select");} catch(Exception ignored) {}
        try {eventData.put("album_id", albumId);} catch(Exception ignored) {}
        try {eventData.put("album_name", albumName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("album_item_id", itemId);} catch(Exception ignored) {}
        // If itemTitle is null, only album_item_title is lost. The item id and item type are put
        // in separate try blocks and are still sent.
        try {eventData.put("album_item_title", itemTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("album_item_type", itemType);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This builds exactly the same keys as trackAlbumItemSelected and differs only in event_name.
     * Downstream, that first key is the only thing that tells a share from a selection.
     */
    public void trackAlbumItemShare(String albumName, String albumId, String itemTitle, String itemId, String itemType) {
        Map<String, String> eventData;

        // Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "album_item_share");} catch(Exception ignored) {}
        try {eventData.put("album_id", albumId);} catch(Exception ignored) {}
        try {eventData.put("album_name", albumName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("album_item_id", itemId);} catch(Exception ignored) {}
        try {eventData.put("album_item_title", itemTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("album_item_type", itemType);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This is the list counterpart of trackAlbumDetailView: the same three payloads, but with no
     * ids. The screen name is the plain constant "albums_view", and the Tealium view has no
     * page_subsection or countent_id.
     */
    public void trackAlbumsView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        // With no argument to append, screen_name and page_name hold the same string here.
        try {eventData.put("screen_name", "albums_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "albums_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Albums");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "albums_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "albums_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "albums");} catch(Exception ignored) {}
        try {eventData.put("page_section", "albums");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This sends a single Firebase custom_event tagged with the app version and battery level.
     * String.valueOf turns the int 85 into "85". No range check stops values below 0 or above 100
     * from being sent as given.
     */
    public void trackAppBackground(String appVersion, int batteryPercentage) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "briterio_app_background");} catch(Exception ignored) {}
        // appVersion is neither lowercased nor checked. A null version is stored as a null value
        // rather than dropped, because only a toLowerCase or getValue call can throw in these
        // puts.
        try {eventData.put("app_version", appVersion);} catch(Exception ignored) {}
        try {eventData.put("battery_percentage", String.valueOf(batteryPercentage));} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * Same shape as trackAppBackground, with event_name "briterio_app_foreground".
     */
    public void trackAppForeground(String appVersion, int batteryPercentage) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "briterio_app_foreground");} catch(Exception ignored) {}
        try {eventData.put("app_version", appVersion);} catch(Exception ignored) {}
        // String.valueOf on an int never throws, so battery_percentage is present in every
        // foreground payload.
        try {eventData.put("battery_percentage", String.valueOf(batteryPercentage));} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * Same shape as trackAppBackground, with event_name "briterio_app_launch".
     */
    public void trackAppLaunch(String appVersion, int batteryPercentage) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "briterio_app_launch");} catch(Exception ignored) {}
        try {eventData.put("app_version", appVersion);} catch(Exception ignored) {}
        // As in the background and foreground methods, the battery level is sent as plain decimal
        // text, so 7 becomes "7" with no padding or percent sign.
        try {eventData.put("battery_percentage", String.valueOf(batteryPercentage));} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This records an upgrade as one Firebase custom_event holding both versions as given. No
     * comparison is made, so equal versions, or nulls stored as null values, are sent unchanged.
     */
    public void trackAppVersionUpdated(String appVersion, String previousAppVersion) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "briterio_app_version_updated");} catch(Exception ignored) {}
        try {eventData.put("app_version", appVersion);} catch(Exception ignored) {}
        try {eventData.put("previous_app_version", previousAppVersion);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This sends a Firebase custom_event and a Tealium event. The artist id and lowercased name
     * are written twice in the Firebase map: under the generic artist_* keys and under the
     * event-specific artist_detail_social_* keys.
     */
    public void trackArtistClickSocialLink(String artistName, String artistId, ArtistClickSocialLinkLink link) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "artist_detail_social");} catch(Exception ignored) {}
        try {eventData.put("artist_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_name", artistName.toLowerCase());} catch(Exception ignored) {}
        // If link is null, getValue throws and social_link is skipped. The same happens to
        // event_label and social_network_name in the Tealium map, while the artist fields still go
        // out in both.
        try {eventData.put("social_link", link.getValue());} catch(Exception ignored) {}
        try {eventData.put("artist_detail_social_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_detail_social_name", artistName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        // Tealium events follow a fixed order. event_title and tealium_event share one name, then
        // come event_category, event_action, event_label and event_type, then page_lang and
        // current_edition, and finally the event-specific keys.
        try {eventData.put("event_title", "artist_click_social_link");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "artist_click_social_link");} catch(Exception ignored) {}
        try {eventData.put("event_category", "artists");} catch(Exception ignored) {}
        try {eventData.put("event_action", "social_link");} catch(Exception ignored) {}
        try {eventData.put("event_label", link.getValue());} catch(Exception ignored) {}
        // event_type is the constant "click" in this Tealium event, as in every other Tealium
        // event of this class. It is not derived from any input.
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("artist_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_name", artistName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("social_network_name", link.getValue());} catch(Exception ignored) {}
        // countent_id takes the artist id. artist_id above holds the same id.
        try {eventData.put("countent_id", artistId);} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This uses the same three-payload layout as trackAlbumDetailView, with artist fields. The
     * screen path uses the lowercased name, not the id. For example, "Night Owl" gives
     * "artist_detail_view/night owl", so two artists with the same name share one screen name.
     */
    public void trackArtistDetailView(String artistName, String artistId) {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "artist_detail_view/" + artistName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "artist_detail_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Artist Detail");} catch(Exception ignored) {}
        try {eventData.put("artist_id", artistId);} catch(Exception ignored) {}
        // If artistName is null, this key and both lowercased artist_name puts fail independently.
        // artist_id is still sent in the Firebase and Tealium payloads.
        try {eventData.put("artist_name", artistName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "artist_detail_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "artist_detail_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "artist_detail");} catch(Exception ignored) {}
        try {eventData.put("page_section", "artists");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("artist_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_name", artistName.toLowerCase());} catch(Exception ignored) {}
        // page_subsection is put after the artist keys here, whereas the album view puts it right
        // after page_section. The LinkedHashMap keeps that order in the payload.
        try {eventData.put("page_subsection", "artist_detail");} catch(Exception ignored) {}
        try {eventData.put("countent_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This sends a Firebase custom_event plus a Tealium event. The Tealium event_label is the
     * lowercased artist name, so label and artist_name hold the same string whenever the name is
     * not null.
     */
    public void trackArtistFavouriteAdd(String artistName, String artistId) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "artist_favourited");} catch(Exception ignored) {}
        try {eventData.put("artist_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_name", artistName.toLowerCase());} catch(Exception ignored) {}
        // The id and name are repeated under artist_favourited_* keys, next to the generic
        // artist_* keys that other artist events also use.
        try {eventData.put("artist_favourited_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_favourited_name", artistName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "artist_favourited");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "artist_favourited");} catch(Exception ignored) {}
        try {eventData.put("event_category", "artists");} catch(Exception ignored) {}
        // event_action is the only category-level field that separates adding from removing.
        // trackArtistFavouriteRemove sends "remove_favourite", with the other keys built the same
        // way.
        try {eventData.put("event_action", "add_favourite");} catch(Exception ignored) {}
        try {eventData.put("event_label", artistName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("artist_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_name", artistName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("countent_id", artistId);} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This mirrors trackArtistFavouriteAdd. The event names become artist_unfavourited, and the
     * Firebase-specific keys become artist_unfavourited_*.
     */
    public void trackArtistFavouriteRemove(String artistName, String artistId) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "artist_unfavourited");} catch(Exception ignored) {}
        try {eventData.put("artist_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_name", artistName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("artist_unfavourited_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_unfavourited_name", artistName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "artist_unfavourited");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "artist_unfavourited");} catch(Exception ignored) {}
        try {eventData.put("event_category", "artists");} catch(Exception ignored) {}
        try {eventData.put("event_action", "remove_favourite");} catch(Exception ignored) {}
        try {eventData.put("event_label", artistName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("artist_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_name", artistName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("countent_id", artistId);} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This is Firebase only. The screen value is written twice, as the shared selected_page_name
     * and as artist_selected_screen. With name SEARCH, both keys hold "search".
     */
    public void trackArtistSelected(String artistName, String artistId, ArtistSelectedScreenName name) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "artist_selected");} catch(Exception ignored) {}
        try {eventData.put("artist_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_name", artistName.toLowerCase());} catch(Exception ignored) {}
        // A null name drops both screen keys, each in its own try. The four artist keys are still
        // sent.
        try {eventData.put("selected_page_name", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("artist_selected_id", artistId);} catch(Exception ignored) {}
        try {eventData.put("artist_selected_name", artistName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("artist_selected_screen", name.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This artist list view sends the same three payloads as trackAlbumsView. Its Tealium view
     * shares page_section "artists" with trackArtistDetailView and the artist events.
     */
    public void trackArtistsView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "artists_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "artists_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Artists");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "artists_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "artists_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "artists");} catch(Exception ignored) {}
        try {eventData.put("page_section", "artists");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This sends the Firebase custom_event calendar_select_day plus the Tealium event
     * calendar_pick_day. The start date is lowercased as plain text, so it is sent in whatever
     * format the caller produced: digits are unchanged, while a spelled-out month loses its
     * capital.
     */
    public void trackCalendarPickDay(String editionDayId, String editionDayName, String editionDayStartDate) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "calendar_select_day");} catch(Exception ignored) {}
        try {eventData.put("edition_day_id", editionDayId);} catch(Exception ignored) {}
        // editionDayName is lowercased but editionDayId is not. A null name drops only this key.
        try {eventData.put("edition_day_name", editionDayName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("edition_day_start_date", editionDayStartDate.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "calendar_pick_day");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "calendar_pick_day");} catch(Exception ignored) {}
        try {eventData.put("event_category", "calendar");} catch(Exception ignored) {}
        try {eventData.put("event_action", "pick_day");} catch(Exception ignored) {}
        // The same lowercased start date fills event_label here and calendar_pick_date below.
        // countent_id takes the day id, not the date.
        try {eventData.put("event_label", editionDayStartDate.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("calendar_pick_date", editionDayStartDate.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("countent_id", editionDayId);} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This sends three payloads. The date argument is used only for the Firebase screen path. The
     * day id and name go to the page_view event, and the Tealium view takes just the day id as
     * countent_id.
     */
    public void trackCalendarView(String editionDayId, String editionDayName, String date) {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        // The date is lowercased and appended after a slash. For example, date "Day 1" gives
        // "calendar_view/day 1". A null date leaves the screen map empty, but it is still tracked.
        try {eventData.put("screen_name", "calendar_view/" + date.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "calendar_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Calendar");} catch(Exception ignored) {}
        try {eventData.put("edition_day_id", editionDayId);} catch(Exception ignored) {}
        try {eventData.put("edition_day_name", editionDayName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "calendar_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "calendar_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "calendar");} catch(Exception ignored) {}
        try {eventData.put("page_section", "calendar");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("countent_id", editionDayId);} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This sends a single Firebase card_swiped event. card_swiped_info joins id, type and title
     * with slashes. For example, cardId "42", cardType "Video" and cardTitle "Opening Night" give
     * "42/video/opening night".
     */
    public void trackCardSwiped(String cardId, String cardTitle, String cardTypeId, String cardType) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "card_swiped");} catch(Exception ignored) {}
        try {eventData.put("card_id", cardId);} catch(Exception ignored) {}
        try {eventData.put("card_title", cardTitle.toLowerCase());} catch(Exception ignored) {}
        // cardTypeId is sent as given, next to the lowercased cardType further down. The payload
        // therefore holds both the type id and the type text.
        try {eventData.put("card_type_id", cardTypeId);} catch(Exception ignored) {}
        // One expression builds the whole value. A null cardType or cardTitle throws during
        // toLowerCase and drops card_swiped_info entirely. A null cardId does not throw, because
        // string concatenation turns it into the text "null", giving "null/video/opening night".
        try {eventData.put("card_swiped_info", cardId + "/" + cardType.toLowerCase() + "/" + cardTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("card_swiped_id", cardId);} catch(Exception ignored) {}
        try {eventData.put("card_swiped_title", cardTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("card_swiped_type", cardType.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This uses the same Firebase keys as trackCardSwiped under card_selected_* names, plus a
     * Tealium card_click event. cardTypeId goes only to Firebase; the Tealium map carries the
     * lowercased type as card_type.
     */
    public void trackCardTapped(String cardId, String cardTitle, String cardTypeId, String cardType) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "card_selected");} catch(Exception ignored) {}
        try {eventData.put("card_id", cardId);} catch(Exception ignored) {}
        try {eventData.put("card_title", cardTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("card_type_id", cardTypeId);} catch(Exception ignored) {}
        // This is built the same way as card_swiped_info. A null title or type loses the whole
        // joined string, but card_selected_id and the other separate keys remain.
        try {eventData.put("card_selected_info", cardId + "/" + cardType.toLowerCase() + "/" + cardTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("card_selected_id", cardId);} catch(Exception ignored) {}
        try {eventData.put("card_selected_title", cardTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("card_selected_type", cardType.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "card_click");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "card_click");} catch(Exception ignored) {}
        try {eventData.put("event_category", "cards");} catch(Exception ignored) {}
        try {eventData.put("event_action", "interact");} catch(Exception ignored) {}
        // The Tealium label is the lowercased title. card_title below repeats it inside the same
        // map.
        try {eventData.put("event_label", cardTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        // Tealium reuses card_id and card_title, which were already sent to Firebase. They go into
        // a separate map, so nothing overwrites anything.
        try {eventData.put("card_id", cardId);} catch(Exception ignored) {}
        try {eventData.put("card_title", cardTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("card_type", cardType.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("countent_id", cardId);} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This is Firebase only, with the service value under two keys. With DEEZER, both
     * card_social_connect_service and social_link are "deezer". social_link is the same key
     * trackArtistClickSocialLink uses.
     */
    public void trackCardTappedSocialConnect(CardTappedSocialConnectService service) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "card_social_connect");} catch(Exception ignored) {}
        try {eventData.put("card_social_connect_service", service.getValue());} catch(Exception ignored) {}
        try {eventData.put("social_link", service.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This third card event has the same layout as trackCardSwiped and is named card_seen. Only
     * the Firebase map is sent; no Tealium event goes out for visibility.
     */
    public void trackCardVisible(String cardId, String cardTitle, String cardTypeId, String cardType) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "card_seen");} catch(Exception ignored) {}
        try {eventData.put("card_id", cardId);} catch(Exception ignored) {}
        try {eventData.put("card_title", cardTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("card_type_id", cardTypeId);} catch(Exception ignored) {}
        // As with the other card info strings, a null type or title drops this joined value, while
        // card_seen_id and card_id still go out.
        try {eventData.put("card_seen_info", cardId + "/" + cardType.toLowerCase() + "/" + cardTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("card_seen_id", cardId);} catch(Exception ignored) {}
        try {eventData.put("card_seen_title", cardTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("card_seen_type", cardType.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This sends a minimal Firebase custom_event carrying only event_name. No login status call is
     * made for a password reset.
     */
    public void trackCognitoForgotPasswordClick() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "cognito_forgot_password");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This sends a Firebase event plus a Tealium event. The failed, skip and success methods add a
     * Firebase "login" status call; no such call is made here.
     */
    public void trackCognitoLoginClick() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "cognito_login");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        // The Tealium side uses sso names (sso_login_click, category "sso"), while the Firebase
        // side uses cognito_ names. Joining the two sources requires mapping between these names.
        try {eventData.put("event_title", "sso_login_click");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "sso_login_click");} catch(Exception ignored) {}
        try {eventData.put("event_category", "sso");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_click");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This makes two Firebase calls: a named custom_event, then a "login" call whose map has no
     * event_name, only login_type and login_status. No Tealium event is sent for a failed login.
     */
    public void trackCognitoLoginFailed() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "cognito_login_failed");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        // The login_type/login_status pairs form the shared login vocabulary across this class.
        // Type is "cognito", "deezer", "facebook" or "spotify". Status is "success", "failed",
        // "cancelled" or "logout".
        try {eventData.put("login_type", "cognito");} catch(Exception ignored) {}
        try {eventData.put("login_status", "failed");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);
    }


    /**
     * A skip is reported with login_status "cancelled". That is the same status the LoginCancelled
     * methods use, so in login reports only the custom_event name and the Tealium label
     * "login_skip" tell a skip from a cancel.
     */
    public void trackCognitoLoginSkip() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "cognito_login_skip");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "cognito");} catch(Exception ignored) {}
        try {eventData.put("login_status", "cancelled");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "sso_login_skip");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "sso_login_skip");} catch(Exception ignored) {}
        try {eventData.put("event_category", "sso");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_skip");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This makes three calls: the custom_event, a login call with status "success", and the
     * Tealium event sso_login_successfull. Its event_label "login_success" matches the label the
     * Facebook and Spotify success methods send.
     */
    public void trackCognitoLoginSuccessfull() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "cognito_login_success");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "cognito");} catch(Exception ignored) {}
        try {eventData.put("login_status", "success");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "sso_login_successfull");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "sso_login_successfull");} catch(Exception ignored) {}
        try {eventData.put("event_category", "sso");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_success");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This sends a screen hit plus a page_view event, with no Tealium view. page_display_name
     * "Cognito Login" is the human-readable label, and page_name repeats the screen name.
     */
    public void trackCognitoLoginView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "cognito_login_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "cognito_login_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Cognito Login");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This sends a single event_name payload. No login status call is made when registration
     * starts.
     */
    public void trackCognitoRegisterClick() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "cognito_register");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * The Deezer login methods send Firebase payloads only: a named custom_event, then a login
     * call with type "deezer". None of them sends a Tealium event.
     */
    public void trackDeezerLoginCancelled() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "deezer_login_cancel");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "deezer");} catch(Exception ignored) {}
        try {eventData.put("login_status", "cancelled");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);
    }


    /**
     * This is the failure counterpart: event deezer_login_failed, with login_status "failed" in
     * the second call.
     */
    public void trackDeezerLoginFailed() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "deezer_login_failed");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "deezer");} catch(Exception ignored) {}
        try {eventData.put("login_status", "failed");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);
    }


    /**
     * This is the success counterpart: event deezer_login_success, with login_status "success".
     */
    public void trackDeezerLoginSuccessfull() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "deezer_login_success");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "deezer");} catch(Exception ignored) {}
        try {eventData.put("login_status", "success");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);
    }


    /**
     * Logout is reported through the same "login" call type, with login_status "logout". The
     * custom_event name is deezer_logout.
     */
    public void trackDeezerLogoutClick() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "deezer_logout");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "deezer");} catch(Exception ignored) {}
        try {eventData.put("login_status", "logout");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);
    }


    /**
     * This sends a screen hit and page_view for the AR mode. The suffix "/ar" is part of both
     * screen_name and page_name, whereas detail views such as trackAlbumDetailView keep page_name
     * without a suffix.
     */
    public void trackDynamicMapArView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "dynamic_map_view/ar");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "dynamic_map_view/ar");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Dynamic Map > AR");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This is the map-mode view. Like the AR view, it uses the suffixed page_name. It also adds a
     * Tealium view named dynamicmap_view, which the AR view does not send.
     */
    public void trackDynamicMapMapView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "dynamic_map_view/map");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "dynamic_map_view/map");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Dynamic Map > Map");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "dynamicmap_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "dynamicmap_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "dynamicmap");} catch(Exception ignored) {}
        try {eventData.put("page_section", "dynamicmap");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This is Firebase only and carries the destination mode's value, for example "static map" for
     * STATIC_MAP. A null mode leaves the payload with event_name alone.
     */
    public void trackDynamicMapSwitchMode(DynamicMapSwitchModeMode mode) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "dynamic_map_switch");} catch(Exception ignored) {}
        try {eventData.put("dynamic_map_switch_mode", mode.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This reports an edition change to both destinations. Firebase gets identifiers and aliases,
     * with the aliases written twice: as previous/new_edition_alias and as
     * edition_switch_previous/new. The Tealium event uses identifiers only.
     */
    public void trackEditionSelect(String newEditionIdentifier, String newEditionAlias, String previousEditionIdentifier, String previousEditionAlias) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "edition_switch");} catch(Exception ignored) {}
        try {eventData.put("new_edition_identifier", newEditionIdentifier);} catch(Exception ignored) {}
        try {eventData.put("new_edition_alias", newEditionAlias);} catch(Exception ignored) {}
        try {eventData.put("previous_edition_identifier", previousEditionIdentifier);} catch(Exception ignored) {}
        try {eventData.put("previous_edition_alias", previousEditionAlias);} catch(Exception ignored) {}
        // edition_switch_previous holds the previous alias, not the identifier, so it equals
        // previous_edition_alias whenever that alias is set.
        try {eventData.put("edition_switch_previous", previousEditionAlias);} catch(Exception ignored) {}
        try {eventData.put("edition_switch_new", newEditionAlias);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "edition_select");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "edition_select");} catch(Exception ignored) {}
        try {eventData.put("event_category", "edition");} catch(Exception ignored) {}
        try {eventData.put("event_action", "select");} catch(Exception ignored) {}
        // event_label is the new edition identifier. The Tealium map has previous_edition and
        // new_edition but no current_edition, so this method reads only the language from the
        // environment.
        try {eventData.put("event_label", newEditionIdentifier);} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("previous_edition", previousEditionIdentifier);} catch(Exception ignored) {}
        try {eventData.put("new_edition", newEditionIdentifier);} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This sends three payloads. Firebase names the screen edition_switch_view, while Tealium
     * names it edition_select_view. The Tealium view reads only the language from the environment:
     * it has no current_edition, push_token or cognito_user_id.
     */
    public void trackEditionSelectView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "edition_switch_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "edition_switch_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Edition Switcher");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "edition_select_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "edition_select_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "edition_select");} catch(Exception ignored) {}
        try {eventData.put("page_section", "edition_select");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This follows the full Facebook pattern: a custom_event, a login call with type "facebook",
     * then a Tealium event under category "facebook". The Tealium event_label is "login_cancel",
     * and the event_title is facebook_login_cancelled.
     */
    public void trackFacebookLoginCancelled() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "facebook_login_cancel");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "facebook");} catch(Exception ignored) {}
        try {eventData.put("login_status", "cancelled");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "facebook_login_cancelled");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "facebook_login_cancelled");} catch(Exception ignored) {}
        try {eventData.put("event_category", "facebook");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_cancel");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This reports the click only: a Firebase event_name payload and a Tealium event labelled
     * "login_click", with no login status call.
     */
    public void trackFacebookLoginClick() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "facebook_login");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "facebook_login_click");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "facebook_login_click");} catch(Exception ignored) {}
        try {eventData.put("event_category", "facebook");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_click");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This is the failure case of the three-call pattern. login_status is "failed", and the
     * Tealium event_title, tealium_event and event_label all name the failure.
     */
    public void trackFacebookLoginFailed() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "facebook_login_failed");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "facebook");} catch(Exception ignored) {}
        try {eventData.put("login_status", "failed");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "facebook_login_failed");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "facebook_login_failed");} catch(Exception ignored) {}
        try {eventData.put("event_category", "facebook");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_failed");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * Skip and cancel both send login_status "cancelled". This one is set apart by the event_name
     * facebook_login_skip and the Tealium event_label "login_skip".
     */
    public void trackFacebookLoginSkip() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "facebook_login_skip");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "facebook");} catch(Exception ignored) {}
        try {eventData.put("login_status", "cancelled");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "facebook_login_skip");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "facebook_login_skip");} catch(Exception ignored) {}
        try {eventData.put("event_category", "facebook");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_skip");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This is the success case. The login call carries "success", and the Tealium event title
     * facebook_login_successfull follows the same pattern as the sso and spotify success events.
     */
    public void trackFacebookLoginSuccessfull() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "facebook_login_success");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "facebook");} catch(Exception ignored) {}
        try {eventData.put("login_status", "success");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "facebook_login_successfull");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "facebook_login_successfull");} catch(Exception ignored) {}
        try {eventData.put("event_category", "facebook");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_success");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This sends a screen hit and page_view only. No Tealium view is sent for this screen.
     */
    public void trackFacebookLoginView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "facebook_login_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "facebook_login_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Facebook Login");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * Logout goes through three calls. The Tealium event_action here is "logout", whereas the
     * other Facebook Tealium events use "login".
     */
    public void trackFacebookLogoutClick() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "facebook_logout");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "facebook");} catch(Exception ignored) {}
        try {eventData.put("login_status", "logout");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "facebook_logout_click");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "facebook_logout_click");} catch(Exception ignored) {}
        try {eventData.put("event_category", "facebook");} catch(Exception ignored) {}
        try {eventData.put("event_action", "logout");} catch(Exception ignored) {}
        try {eventData.put("event_label", "logout_click");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * Firebase names this screen my_favourite_performances_view, while page_display_name says
     * "Favourite Artists". The Tealium view is the shared favourites_view, told apart from the
     * places tab only by page_subsection "artists".
     */
    public void trackFavouritesArtistsView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "my_favourite_performances_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "my_favourite_performances_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Favourite Artists");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "favourites_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "favourites_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "favourites");} catch(Exception ignored) {}
        try {eventData.put("page_section", "favourites");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("page_subsection", "artists");} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This uses the same Tealium view_title, screen_name and page_section as
     * trackFavouritesArtistsView. page_subsection "places" is the only Tealium difference, while
     * the Firebase names use pois.
     */
    public void trackFavouritesPlacesView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "my_favourite_pois_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "my_favourite_pois_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Favourite Places");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "favourites_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "favourites_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "favourites");} catch(Exception ignored) {}
        try {eventData.put("page_section", "favourites");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("page_subsection", "places");} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This sends a screen hit and page_view only, with no Tealium view. screen_name and page_name
     * are the same constant.
     */
    public void trackFavouritesSelectView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "select_favourite_performances_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "select_favourite_performances_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Favourite Performances Select");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * screen_name "my_friends_view" and page_name "friends_view" differ. Screen reports and
     * page_view events therefore list this screen under different names.
     */
    public void trackFriendFinderView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "my_friends_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "friends_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Friend Finder");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This sends a single event_name payload, with no details about the request.
     */
    public void trackFriendfinderRequestLocation() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "friend_finder_request_location");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * Duration is formatted with String.valueOf(float). 2f gives "2.0 hours" in
     * friend_finder_share_location_duration and "2.0" in the _hours key, and 1.5f gives "1.5
     * hours" and "1.5".
     */
    public void trackFriendfinderShareLocation(float durationHours, int amount) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "friend_finder_share_location");} catch(Exception ignored) {}
        try {eventData.put("friend_finder_share_location_duration", String.valueOf(durationHours) + " hours");} catch(Exception ignored) {}
        // amount is an int, so this put cannot fail. No check rejects zero or negative counts.
        try {eventData.put("friend_finder_share_location_amount", String.valueOf(amount));} catch(Exception ignored) {}
        try {eventData.put("friend_finder_share_location_duration_hours", String.valueOf(durationHours));} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This has the same structure as trackCalendarPickDay, with lineup_ names. The lowercased
     * start date fills both event_label and lineup_pick_date, and countent_id takes the day id.
     */
    public void trackLineupPickDay(String editionDayId, String editionDayName, String editionDayStartDate) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "lineup_select_day");} catch(Exception ignored) {}
        try {eventData.put("edition_day_id", editionDayId);} catch(Exception ignored) {}
        try {eventData.put("edition_day_name", editionDayName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("edition_day_start_date", editionDayStartDate.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "lineup_pick_day");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "lineup_pick_day");} catch(Exception ignored) {}
        try {eventData.put("event_category", "lineup");} catch(Exception ignored) {}
        try {eventData.put("event_action", "pick_day");} catch(Exception ignored) {}
        try {eventData.put("event_label", editionDayStartDate.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("lineup_pick_date", editionDayStartDate.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("countent_id", editionDayId);} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This is Firebase only. Unlike most ids in this class, stageId is lowercased too, so
     * "STAGE-A" is sent as "stage-a". A null stageId drops stage_id but keeps stage_name.
     */
    public void trackLineupSelectStage(String stageId, String stageName) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "lineup_select_stage");} catch(Exception ignored) {}
        try {eventData.put("stage_id", stageId.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("stage_name", stageName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This uses the same layout as trackCalendarView. The date only extends the screen path: date
     * "Day 1" gives "lineup_view/day 1".
     */
    public void trackLineupView(String editionDayId, String editionDayName, String date) {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "lineup_view/" + date.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "lineup_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Lineup");} catch(Exception ignored) {}
        try {eventData.put("edition_day_id", editionDayId);} catch(Exception ignored) {}
        try {eventData.put("edition_day_name", editionDayName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "lineup_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "lineup_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "lineup");} catch(Exception ignored) {}
        try {eventData.put("page_section", "lineup");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("countent_id", editionDayId);} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This shares event_name menu_item_selected with trackMenuMoreItemSelected. menu_item_in_more
     * is the only key that separates them: "false" here and "true" there.
     */
    public void trackMenuItemSelected(String menuItemId, String menuItemName) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "menu_item_selected");} catch(Exception ignored) {}
        try {eventData.put("menu_item_id", menuItemId);} catch(Exception ignored) {}
        try {eventData.put("menu_item_name", menuItemName.toLowerCase());} catch(Exception ignored) {}
        // The flag is sent as the text "false" because the payload is a map of strings.
        try {eventData.put("menu_item_in_more", "false");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * Firebase gets the link type and the URL. The Tealium event has no link type and puts the
     * URL, unchanged, in event_label.
     */
    public void trackMenuMoreHeaderSelected(MenuMoreHeaderSelectedLinkType linkType, String linkUrl) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "menu_more_header_selected");} catch(Exception ignored) {}
        try {eventData.put("link_type", linkType.getValue());} catch(Exception ignored) {}
        // linkUrl is neither lowercased nor encoded. A null URL is stored as a null value in both
        // payloads.
        try {eventData.put("link_url", linkUrl);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "more_header_click");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "more_header_click");} catch(Exception ignored) {}
        try {eventData.put("event_category", "more");} catch(Exception ignored) {}
        try {eventData.put("event_action", "header_select");} catch(Exception ignored) {}
        try {eventData.put("event_label", linkUrl);} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This sets menu_item_in_more to "true", so the same event name can be split by where the item
     * was selected.
     */
    public void trackMenuMoreItemSelected(String menuItemId, String menuItemName) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "menu_item_selected");} catch(Exception ignored) {}
        try {eventData.put("menu_item_id", menuItemId);} catch(Exception ignored) {}
        try {eventData.put("menu_item_name", menuItemName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("menu_item_in_more", "true");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * Firebase calls the screen menu_more_view, while Tealium calls it more_view with screen_name
     * and page_section "more".
     */
    public void trackMenuMoreView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "menu_more_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "menu_more_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "More Menu");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "more_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "more_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "more");} catch(Exception ignored) {}
        try {eventData.put("page_section", "more");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This sends a Firebase custom_event plus a Tealium event. On the Firebase side, artist, track
     * and screen are each written twice: under action-specific keys (music_player_next_*) and
     * under the music_player_* keys that all five player methods share.
     */
    public void trackMusicplayerNext(MusicplayerNextScreenName name, String artist, String track) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "music_player_next");} catch(Exception ignored) {}
        try {eventData.put("music_player_next_artist", artist.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_next_track", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_next_screen", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("music_player_screen", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("music_player_artist", artist.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track", track.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "musicplayer_next");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "musicplayer_next");} catch(Exception ignored) {}
        try {eventData.put("event_category", "musicplayer");} catch(Exception ignored) {}
        try {eventData.put("event_action", "next");} catch(Exception ignored) {}
        // The Tealium label is the lowercased track title. The artist appears only as
        // track_artist.
        try {eventData.put("event_label", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("track_title", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("track_artist", artist.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This has the same shape as trackMusicplayerNext, with the play_ keys and the Tealium action
     * "play".
     */
    public void trackMusicplayerPlay(MusicplayerPlayScreenName name, String artist, String track) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "music_player_play");} catch(Exception ignored) {}
        try {eventData.put("music_player_play_artist", artist.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_play_track", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_play_screen", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("music_player_screen", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("music_player_artist", artist.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track", track.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "musicplayer_play");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "musicplayer_play");} catch(Exception ignored) {}
        try {eventData.put("event_category", "musicplayer");} catch(Exception ignored) {}
        try {eventData.put("event_action", "play");} catch(Exception ignored) {}
        try {eventData.put("event_label", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("track_title", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("track_artist", artist.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This has the same shape as trackMusicplayerNext, with the previous_ keys and the Tealium
     * action "previous".
     */
    public void trackMusicplayerPrevious(MusicplayerPreviousScreenName name, String artist, String track) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "music_player_previous");} catch(Exception ignored) {}
        try {eventData.put("music_player_previous_artist", artist.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_previous_track", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_previous_screen", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("music_player_screen", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("music_player_artist", artist.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track", track.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "musicplayer_previous");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "musicplayer_previous");} catch(Exception ignored) {}
        try {eventData.put("event_category", "musicplayer");} catch(Exception ignored) {}
        try {eventData.put("event_action", "previous");} catch(Exception ignored) {}
        try {eventData.put("event_label", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("track_title", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("track_artist", artist.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This adds an info string that joins artist and track with " - ". For example, artist "Night
     * Owl" and track "First Light" give "night owl - first light", written as both
     * music_player_track_start_info and music_player_track_info.
     */
    public void trackMusicplayerTrackStart(MusicplayerTrackStartScreenName name, String artist, String track) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "music_player_track_start");} catch(Exception ignored) {}
        try {eventData.put("music_player_track_start_artist", artist.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track_start_track", track.toLowerCase());} catch(Exception ignored) {}
        // The whole concatenation is in one try. A null artist or a null track drops this info key
        // even when the other one is present.
        try {eventData.put("music_player_track_start_info", artist.toLowerCase() + " - " + track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track_start_screen", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("music_player_screen", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("music_player_artist", artist.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track_info", artist.toLowerCase() + " - " + track.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "musicplayer_track_start");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "musicplayer_track_start");} catch(Exception ignored) {}
        try {eventData.put("event_category", "musicplayer");} catch(Exception ignored) {}
        try {eventData.put("event_action", "track_start");} catch(Exception ignored) {}
        try {eventData.put("event_label", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("track_title", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("track_artist", artist.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This works like trackMusicplayerTrackStart, plus the seconds played formatted with
     * String.valueOf: 95 gives "95" under both music_player_track_stop_played and
     * music_player_seconds_played. The Tealium event does not carry the seconds.
     */
    public void trackMusicplayerTrackStop(MusicplayerTrackStopScreenName name, String artist, String track, int secondsPlayed) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "music_player_track_stop");} catch(Exception ignored) {}
        try {eventData.put("music_player_track_stop_artist", artist.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track_stop_track", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track_stop_info", artist.toLowerCase() + " - " + track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track_stop_screen", name.getValue());} catch(Exception ignored) {}
        // No range check applies. A zero or negative secondsPlayed is sent as given.
        try {eventData.put("music_player_track_stop_played", String.valueOf(secondsPlayed));} catch(Exception ignored) {}
        try {eventData.put("music_player_screen", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("music_player_artist", artist.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_track_info", artist.toLowerCase() + " - " + track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("music_player_seconds_played", String.valueOf(secondsPlayed));} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "musicplayer_track_stop");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "musicplayer_track_stop");} catch(Exception ignored) {}
        try {eventData.put("event_category", "musicplayer");} catch(Exception ignored) {}
        try {eventData.put("event_action", "track_stop");} catch(Exception ignored) {}
        try {eventData.put("event_label", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("track_title", track.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("track_artist", artist.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * Firebase calls this view news_feed_view, while the Tealium view is homepage_view, with
     * screen_name "homepage" and page_section "home".
     */
    public void trackNewsFeedView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "news_feed_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "news_feed_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "News Feed");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "homepage_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "homepage_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "homepage");} catch(Exception ignored) {}
        try {eventData.put("page_section", "home");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This is Firebase only, with event performance_favourited. The screen value goes into
     * selected_page_name and performance_favourited_screen; for example, FACEBOOK_CARD sends
     * "facebook-card" to both.
     */
    public void trackPerformanceReminderAdd(String performanceName, String performanceId, PerformanceReminderAddScreenName name) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "performance_favourited");} catch(Exception ignored) {}
        try {eventData.put("performance_id", performanceId);} catch(Exception ignored) {}
        try {eventData.put("performance_name", performanceName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("selected_page_name", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("performance_favourited_id", performanceId);} catch(Exception ignored) {}
        try {eventData.put("performance_favourited_name", performanceName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("performance_favourited_screen", name.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This mirrors trackPerformanceReminderAdd, using performance_unfavourited names and its own
     * screen enum, which has the same strings.
     */
    public void trackPerformanceReminderRemove(String performanceName, String performanceId, PerformanceReminderRemoveScreenName name) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "performance_unfavourited");} catch(Exception ignored) {}
        try {eventData.put("performance_id", performanceId);} catch(Exception ignored) {}
        try {eventData.put("performance_name", performanceName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("selected_page_name", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("performance_unfavourited_id", performanceId);} catch(Exception ignored) {}
        try {eventData.put("performance_unfavourited_name", performanceName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("performance_unfavourited_screen", name.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This is Firebase only. PerformanceSelectedScreenName uses spaces, so RECOMMENDATION_CARD
     * arrives here as "recommendation card", whereas the reminder methods send
     * "recommendation-card".
     */
    public void trackPerformanceSelected(String performanceName, String performanceId, PerformanceSelectedScreenName name) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "performance_selected");} catch(Exception ignored) {}
        try {eventData.put("performance_id", performanceId);} catch(Exception ignored) {}
        try {eventData.put("performance_name", performanceName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("selected_page_name", name.getValue());} catch(Exception ignored) {}
        try {eventData.put("performance_selected_id", performanceId);} catch(Exception ignored) {}
        try {eventData.put("performance_selected_name", performanceName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("performance_selected_screen", name.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This is Firebase only. The type is written to an event-specific key and to permission_type,
     * the key trackPermissionDeclined also fills.
     */
    public void trackPermissionAccepted(PermissionAcceptedPermissionType type) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "request_permission_accepted");} catch(Exception ignored) {}
        try {eventData.put("request_permission_accepted_type", type.getValue());} catch(Exception ignored) {}
        try {eventData.put("permission_type", type.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This mirrors trackPermissionAccepted, with request_permission_declined names.
     * permission_type is the key both outcomes share.
     */
    public void trackPermissionDeclined(PermissionDeclinedPermissionType type) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "request_permission_declined");} catch(Exception ignored) {}
        try {eventData.put("request_permission_declined_type", type.getValue());} catch(Exception ignored) {}
        try {eventData.put("permission_type", type.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This uses the same three-payload layout as trackAlbumDetailView. The lowercased playlist
     * name extends the screen path, and the id fills playlist_id and countent_id.
     */
    public void trackPlaylistDetailView(String playlistName, String playlistId) {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        // For example, "Chill Mix" gives "playlist_detail_view/chill mix". A null name leaves the
        // screen map empty but still tracked.
        try {eventData.put("screen_name", "playlist_detail_view/" + playlistName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "playlist_detail_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Playlist Detail");} catch(Exception ignored) {}
        try {eventData.put("playlist_id", playlistId);} catch(Exception ignored) {}
        try {eventData.put("playlist_name", playlistName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "playlist_detail_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "playlist_detail_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "playlist_detail");} catch(Exception ignored) {}
        try {eventData.put("page_section", "playlists");} catch(Exception ignored) {}
        try {eventData.put("page_subsection", "playlist_detail");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("playlist_id", playlistId);} catch(Exception ignored) {}
        try {eventData.put("playlist_name", playlistName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("countent_id", playlistId);} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This sends a list view with the three usual payloads and no arguments. The Tealium
     * page_section "playlists" matches the detail view's section.
     */
    public void trackPlaylistsView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "playlists_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "playlists_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Playlists");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "playlists_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "playlists_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "playlists");} catch(Exception ignored) {}
        try {eventData.put("page_section", "playlists");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This is Firebase only. The id and lowercased name go to the shared poi_* keys and to
     * poi_favourited_*.
     */
    public void trackPoiFavouriteAdd(String poiName, String poiId) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "poi_favourited");} catch(Exception ignored) {}
        try {eventData.put("poi_id", poiId);} catch(Exception ignored) {}
        try {eventData.put("poi_name", poiName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("poi_favourited_id", poiId);} catch(Exception ignored) {}
        try {eventData.put("poi_favourited_name", poiName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This mirrors trackPoiFavouriteAdd, with poi_unfavourited names.
     */
    public void trackPoiFavouriteRemove(String poiName, String poiId) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "poi_unfavourited");} catch(Exception ignored) {}
        try {eventData.put("poi_id", poiId);} catch(Exception ignored) {}
        try {eventData.put("poi_name", poiName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("poi_unfavourited_id", poiId);} catch(Exception ignored) {}
        try {eventData.put("poi_unfavourited_name", poiName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * The category name extends the screen path; for example, "Food & Drinks" gives
     * "poi_list_view/food & drinks". The category id becomes the Tealium countent_id.
     */
    public void trackPoiListView(String poiCategoryId, String poiCategoryName) {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "poi_list_view/" + poiCategoryName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "poi_list_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "POI List");} catch(Exception ignored) {}
        try {eventData.put("poi_category_id", poiCategoryId);} catch(Exception ignored) {}
        try {eventData.put("poi_category_name", poiCategoryName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "poi_list_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "poi_list_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "poi_list");} catch(Exception ignored) {}
        try {eventData.put("page_section", "pois");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("countent_id", poiCategoryId);} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This sends a Firebase custom_event and a Tealium view, with call type "view" rather than
     * "event". The Tealium map has no screen_name, push_token or cognito_user_id, and its
     * page_section is the capitalised constant "Products".
     */
    public void trackPoiSelected(String poiName, String poiId) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "poi_selected");} catch(Exception ignored) {}
        try {eventData.put("poi_id", poiId);} catch(Exception ignored) {}
        try {eventData.put("poi_name", poiName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("poi_selected_id", poiId);} catch(Exception ignored) {}
        try {eventData.put("poi_selected_name", poiName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "poi_detail_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "poi_detail_view");} catch(Exception ignored) {}
        try {eventData.put("page_section", "Products");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("poi_id", poiId);} catch(Exception ignored) {}
        try {eventData.put("poi_name", poiName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * The page title extends the screen path and is lowercased in every payload that carries it.
     * Tealium names this view content_page_view and repeats pageId as content_page_id and
     * countent_id.
     */
    public void trackPracticalView(String pageId, String pageTitle) {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "practical_view/" + pageTitle.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "practical_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Page");} catch(Exception ignored) {}
        try {eventData.put("page_id", pageId);} catch(Exception ignored) {}
        try {eventData.put("page_title", pageTitle.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "content_page_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "content_page_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "content_page");} catch(Exception ignored) {}
        try {eventData.put("page_section", "pages");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("content_page_id", pageId);} catch(Exception ignored) {}
        try {eventData.put("content_page_title", pageTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("countent_id", pageId);} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This sends three payloads. The first two are Firebase custom_events: notification_opened
     * with the opened title, and push_notification_opened with the notification title and source.
     * The third is a Tealium event labelled with the notification title.
     */
    public void trackPushNotificationOpened(String notificationId, String notificationTitle, String openedTitle, String notificationSource) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "notification_opened");} catch(Exception ignored) {}
        // openedTitle appears only in this first payload. The later payloads use notificationTitle
        // instead.
        try {eventData.put("notification_opened_title", openedTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("notification_id", notificationId);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "push_notification_opened");} catch(Exception ignored) {}
        try {eventData.put("notification_id", notificationId);} catch(Exception ignored) {}
        try {eventData.put("notification_title", notificationTitle.toLowerCase());} catch(Exception ignored) {}
        // The source is lowercased. A null source drops only this key, and the id and title stay.
        try {eventData.put("notification_source", notificationSource.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "push_notification_opened");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "push_notification_opened");} catch(Exception ignored) {}
        try {eventData.put("event_category", "notifications");} catch(Exception ignored) {}
        try {eventData.put("event_action", "open");} catch(Exception ignored) {}
        try {eventData.put("event_label", notificationTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("notification_id", notificationId);} catch(Exception ignored) {}
        // Tealium names the title notification_name. event_label above repeats the same lowercased
        // text.
        try {eventData.put("notification_name", notificationTitle.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This is Firebase only, under event push_notification_received. It uses the same id, title
     * and source keys as the second payload of trackPushNotificationOpened.
     */
    public void trackPushNotificationReceived(String notificationId, String notificationTitle, String notificationText, String notificationSource) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "push_notification_received");} catch(Exception ignored) {}
        try {eventData.put("notification_id", notificationId);} catch(Exception ignored) {}
        try {eventData.put("notification_title", notificationTitle.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("notification_source", notificationSource.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This is Firebase only. Both region id and name are lowercased, so a null regionId drops
     * region_id but keeps region_name.
     */
    public void trackRegionOnEnterNotificationOpened(String regionId, String regionName) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "region_on_enter_notification_opened");} catch(Exception ignored) {}
        try {eventData.put("region_id", regionId.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("region_name", regionName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This is the exit counterpart. Only event_name differs from
     * trackRegionOnEnterNotificationOpened.
     */
    public void trackRegionOnExitNotificationOpened(String regionId, String regionName) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "region_on_exit_notification_opened");} catch(Exception ignored) {}
        try {eventData.put("region_id", regionId.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("region_name", regionName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This sends two Firebase custom_events: reminder_opened with just the lowercased artist name,
     * then reminder_notification_opened with the artist id and name.
     */
    public void trackReminderNotificationOpened(String artistId, String artistName) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "reminder_opened");} catch(Exception ignored) {}
        try {eventData.put("reminder_opened_artist", artistName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "reminder_notification_opened");} catch(Exception ignored) {}
        // Here the artist id is lowercased, unlike the artist events earlier in this class, which
        // send artist_id unchanged.
        try {eventData.put("artist_id", artistId.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("artist_name", artistName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This sends Firebase schedule_edit_stages plus a Tealium event. The method takes no input,
     * and the Tealium map has no event_label key.
     */
    public void trackScheduleEditStageSelect() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "schedule_edit_stages");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "schedule_edit_stage_select");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "schedule_edit_stage_select");} catch(Exception ignored) {}
        try {eventData.put("event_category", "schedule");} catch(Exception ignored) {}
        try {eventData.put("event_action", "stage_select");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This is Firebase only and carries one value from the enum. device_orientation is "portrait"
     * or "landscape", or absent when orientation is null.
     */
    public void trackScheduleOrientationChanged(ScheduleOrientationChangedOrientation orientation) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "schedule_orientation_changed");} catch(Exception ignored) {}
        try {eventData.put("device_orientation", orientation.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This has the same shape as trackCalendarPickDay. The Tealium names use pick_date (event
     * schedule_pick_date, action "pick_date"), while the Firebase event is schedule_select_day.
     */
    public void trackSchedulePickDay(String editionDayId, String editionDayName, String editionDayStartDate) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "schedule_select_day");} catch(Exception ignored) {}
        try {eventData.put("edition_day_id", editionDayId);} catch(Exception ignored) {}
        try {eventData.put("edition_day_name", editionDayName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("edition_day_start_date", editionDayStartDate.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "schedule_pick_date");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "schedule_pick_date");} catch(Exception ignored) {}
        try {eventData.put("event_category", "schedule");} catch(Exception ignored) {}
        try {eventData.put("event_action", "pick_date");} catch(Exception ignored) {}
        try {eventData.put("event_label", editionDayStartDate.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("schedule_pick_date", editionDayStartDate.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("countent_id", editionDayId);} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This uses the same layout as trackCalendarView. The date only extends the screen path, and
     * the day id becomes the Tealium countent_id.
     */
    public void trackScheduleView(String editionDayId, String editionDayName, String date) {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "schedule_view/" + date.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "schedule_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Schedule");} catch(Exception ignored) {}
        try {eventData.put("edition_day_id", editionDayId);} catch(Exception ignored) {}
        try {eventData.put("edition_day_name", editionDayName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "schedule_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "schedule_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "schedule");} catch(Exception ignored) {}
        try {eventData.put("page_section", "schedule");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("countent_id", editionDayId);} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This makes three calls: a named custom_event, a Firebase "search" call whose map holds only
     * search_term, and a Tealium event. The term is never lowercased, so "Jazz" and "jazz" arrive
     * as different values.
     */
    public void trackSearchAction(String searchTerm) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "search_action");} catch(Exception ignored) {}
        try {eventData.put("search_action_terms", searchTerm);} catch(Exception ignored) {}
        try {eventData.put("search_term", searchTerm);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Search Event
        eventData = new LinkedHashMap<>();
        // This second map has no event_name. The call type "search" is what identifies it to the
        // tracker.
        try {eventData.put("search_term", searchTerm);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("search", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "search_action");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "search_action");} catch(Exception ignored) {}
        try {eventData.put("event_category", "search");} catch(Exception ignored) {}
        try {eventData.put("event_action", "search");} catch(Exception ignored) {}
        try {eventData.put("event_label", searchTerm);} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        // search_keyword repeats the term already sent as event_label. A null term is stored as
        // null in every key that carries it.
        try {eventData.put("search_keyword", searchTerm);} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This sends the search screen's three payloads. Tealium uses screen_name and page_section
     * "search".
     */
    public void trackSearchView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "search_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "search_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Search");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "search_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "search_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "search");} catch(Exception ignored) {}
        try {eventData.put("page_section", "search");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * Firebase names this view settings_view. In Tealium, view_title and tealium_event are
     * "setting_view", while screen_name and page_section are "settings".
     */
    public void trackSettingsView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "settings_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "settings_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Settings");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "setting_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "setting_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "settings");} catch(Exception ignored) {}
        try {eventData.put("page_section", "settings");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * Firebase uses sponsor_* keys, while Tealium uses the partner_* names (partner_click,
     * partner_id, partner_name) for the same id and lowercased name.
     */
    public void trackSponsorSelected(String sponsorId, String sponsorName) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "sponsor_selected");} catch(Exception ignored) {}
        try {eventData.put("sponsor_id", sponsorId);} catch(Exception ignored) {}
        try {eventData.put("sponsor_name", sponsorName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "partner_click");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "partner_click");} catch(Exception ignored) {}
        try {eventData.put("event_category", "sponsors");} catch(Exception ignored) {}
        try {eventData.put("event_action", "select");} catch(Exception ignored) {}
        try {eventData.put("event_label", sponsorName.toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("partner_id", sponsorId);} catch(Exception ignored) {}
        try {eventData.put("partner_name", sponsorName.toLowerCase());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This sends a screen hit and page_view named sponsors_view. The Tealium view is
     * partners_view, with screen_name and page_section "sponsors".
     */
    public void trackSponsorsView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "sponsors_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "sponsors_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Sponsors");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "partners_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "partners_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "sponsors");} catch(Exception ignored) {}
        try {eventData.put("page_section", "sponsors");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This follows the same three-call pattern as trackFacebookLoginCancelled, with login type and
     * Tealium category "spotify".
     */
    public void trackSpotifyLoginCancelled() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "spotify_login_cancel");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "spotify");} catch(Exception ignored) {}
        try {eventData.put("login_status", "cancelled");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "spotify_login_cancelled");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "spotify_login_cancelled");} catch(Exception ignored) {}
        try {eventData.put("event_category", "spotify");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_cancel");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This is the failure case: login_status "failed", with Tealium label "login_failed".
     */
    public void trackSpotifyLoginFailed() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "spotify_login_failed");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "spotify");} catch(Exception ignored) {}
        try {eventData.put("login_status", "failed");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "spotify_login_failed");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "spotify_login_failed");} catch(Exception ignored) {}
        try {eventData.put("event_category", "spotify");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_failed");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This is the success case: login_status "success", with Tealium label "login_success".
     */
    public void trackSpotifyLoginSuccessfull() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "spotify_login_success");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "spotify");} catch(Exception ignored) {}
        try {eventData.put("login_status", "success");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "spotify_login_successfull");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "spotify_login_successfull");} catch(Exception ignored) {}
        try {eventData.put("event_category", "spotify");} catch(Exception ignored) {}
        try {eventData.put("event_action", "login");} catch(Exception ignored) {}
        try {eventData.put("event_label", "login_success");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * Logout uses login_status "logout" and the Tealium action "logout".
     */
    public void trackSpotifyLogoutClick() {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "spotify_logout");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("login_type", "spotify");} catch(Exception ignored) {}
        try {eventData.put("login_status", "logout");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("login", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "spotify_logout_click");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "spotify_logout_click");} catch(Exception ignored) {}
        try {eventData.put("event_category", "spotify");} catch(Exception ignored) {}
        try {eventData.put("event_action", "logout");} catch(Exception ignored) {}
        try {eventData.put("event_label", "logout_click");} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This sends a screen hit and page_view only. The static map view sends no Tealium view,
     * unlike trackDynamicMapMapView.
     */
    public void trackStaticMapView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "static_map_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "static_map_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Static Map");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This sends a screen hit and page_view only. Acceptance is reported separately by
     * trackAcceptTermsConditions.
     */
    public void trackTermsConditionsView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "terms_conditions_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "terms_conditions_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Terms & Conditions");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * This sends three payloads: ticket_scanned with only the result, ticket_added with result,
     * method and type identifier, and a Tealium ticket_scanned event. The ticket code goes only to
     * Tealium, and the type identifier only to Firebase.
     */
    public void trackTicketAdded(String ticketCode, String ticketTypeIdentifier, TicketAddedMethod method, TicketAddedResult result) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "ticket_scanned");} catch(Exception ignored) {}
        try {eventData.put("ticket_scanned_result", result.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "ticket_added");} catch(Exception ignored) {}
        try {eventData.put("ticket_add_result", result.getValue());} catch(Exception ignored) {}
        try {eventData.put("ticket_add_method", method.getValue());} catch(Exception ignored) {}
        try {eventData.put("ticket_type_identifier", ticketTypeIdentifier);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_title", "ticket_scanned");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "ticket_scanned");} catch(Exception ignored) {}
        try {eventData.put("event_category", "tickets");} catch(Exception ignored) {}
        try {eventData.put("event_action", "scan");} catch(Exception ignored) {}
        // The ticket code is sent as given, case included, in both event_label and ticket_code.
        try {eventData.put("event_label", ticketCode);} catch(Exception ignored) {}
        try {eventData.put("event_type", "click");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("ticket_code", ticketCode);} catch(Exception ignored) {}
        try {eventData.put("ticket_scanned_result", result.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("event", eventData);
    }


    /**
     * This sends Firebase ticket_opened with the type identifier, then a Tealium view, not an
     * event, whose countent_id is the ticket code.
     */
    public void trackTicketSelected(String ticketCode, String ticketTypeIdentifier) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "ticket_opened");} catch(Exception ignored) {}
        try {eventData.put("ticket_type_identifier", ticketTypeIdentifier);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "ticket_opened");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "ticket_opened");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "ticket_detail");} catch(Exception ignored) {}
        try {eventData.put("page_section", "tickets");} catch(Exception ignored) {}
        try {eventData.put("page_subsection", "ticket_detail");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("countent_id", ticketCode);} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * The screen name is my_tickets_view but page_name is tickets_view. The Tealium view uses
     * my_tickets_view, with section "tickets".
     */
    public void trackTicketsView() {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "my_tickets_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "tickets_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Ticket Wallet");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "my_tickets_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "my_tickets_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "tickets");} catch(Exception ignored) {}
        try {eventData.put("page_section", "tickets");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    /**
     * This is Firebase only. The chosen screen's value goes into selected_page_name; for example,
     * POI_LIST sends "poi list".
     */
    public void trackTutorialView(TutorialViewScreenName name) {
        Map<String, String> eventData;

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "tutorial_view");} catch(Exception ignored) {}
        try {eventData.put("selected_page_name", name.getValue());} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);
    }


    /**
     * The url is stored unchanged, with no lowercasing, in both the page_view event and the
     * Tealium view. screen_name stays the fixed "web_link_view" whatever the url.
     */
    public void trackWebLinkView(String url) {
        Map<String, String> eventData;

        // Universal Firebase Screen
        eventData = new LinkedHashMap<>();
        try {eventData.put("screen_name", "web_link_view");} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("screen", eventData);

        // Universal Firebase Event
        eventData = new LinkedHashMap<>();
        try {eventData.put("event_name", "page_view");} catch(Exception ignored) {}
        try {eventData.put("page_name", "web_link_view");} catch(Exception ignored) {}
        try {eventData.put("page_display_name", "Internal Webview");} catch(Exception ignored) {}
        try {eventData.put("url", url);} catch(Exception ignored) {}

        sEnvironment.getTracker("firebase_1").track("custom_event", eventData);

        // Tealium View
        eventData = new LinkedHashMap<>();
        try {eventData.put("view_title", "web_link_view");} catch(Exception ignored) {}
        try {eventData.put("tealium_event", "web_link_view");} catch(Exception ignored) {}
        try {eventData.put("screen_name", "webview");} catch(Exception ignored) {}
        try {eventData.put("page_section", "webview");} catch(Exception ignored) {}
        try {eventData.put("page_lang", sEnvironment.getLanguageCode().toLowerCase());} catch(Exception ignored) {}
        try {eventData.put("current_edition", sEnvironment.getSelectedEditionRouteIdentifier());} catch(Exception ignored) {}
        try {eventData.put("url", url);} catch(Exception ignored) {}
        try {eventData.put("push_token", sEnvironment.getPushToken());} catch(Exception ignored) {}
        try {eventData.put("cognito_user_id", sEnvironment.getCognitoUserId());} catch(Exception ignored) {}

        sEnvironment.getTracker("mdlbeast_tealium").track("view", eventData);
    }


    public void trackLocationPermissionView() {

    }
}
