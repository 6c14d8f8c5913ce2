/*
 * Static accessors over one private SharedPreferences file holding login flags, stored profile
 * names, a playlist id, tutorial flags and an ordered list of stages. Each setter writes through
 * commit, which writes synchronously before returning. Tutorial flags are stored inverted: the
 * stored boolean means "still to show", it defaults to true, and the setters write the negation of
 * "shown".
 */
package com.briterio.base.model.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class UserPreferences {

	private static final String PREF_FILE = "UserPreferences";
	
	private static final String PREF_KEY_SPOTIFYLOGIN = "spotify-loggedin";
	private static final String PREF_KEY_FBLOGIN = "fb-loggedin";
	private static final String PREF_KEY_FB_FIRSTNAME = "fb-firstname";
	private static final String PREF_KEY_FB_LASTNAME = "fb-lastname";
	private static final String PREF_KEY_SPOTIFYPLAYLIST = "spotify-playlist";
	private static final String PREF_KEY_TUTORIAL_SCHEDULE = "tutorial_schedule";
	private static final String PREF_KEY_TUTORIAL_SCHEDULE_REORDER = "tutorial_schedule_reorder";
	private static final String PREF_KEY_STAGESORDER = "stages-order";
	
	/**
	 * Opens the same file name on every call, so all methods read and write one shared store.
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
	}
	
	public static void setFacebookLoggedIn(Context context, boolean fbLoggedIn) {
		getPrefs(context).edit().putBoolean(PREF_KEY_FBLOGIN, fbLoggedIn).commit();
	}
	
	public static boolean isFacebookLoggedIn(Context context) {
		return getPrefs(context).getBoolean(PREF_KEY_FBLOGIN, false);
	}
	
	public static void setFacebookFirstname(Context context, String firstname) {
		getPrefs(context).edit().putString(PREF_KEY_FB_FIRSTNAME, firstname).commit();
	}
	
	public static void setFacebookLastname(Context context, String lastname) {
		getPrefs(context).edit().putString(PREF_KEY_FB_LASTNAME, lastname).commit();
	}
	
	/**
	 * Both one-argument name getters delegate with a null default, so they return null when
	 * nothing was saved.
	 */
	public static String getFacebookFirstname(Context context) {
		return getFacebookFirstname(context, null);
	}
	
	public static String getFacebookLastname(Context context) {
		return getFacebookLastname(context, null);
	}
	
	public static String getFacebookLastname(Context context, String defaultLastname) {
		return getPrefs(context).getString(PREF_KEY_FB_LASTNAME, defaultLastname);
	}
	
	public static String getFacebookFirstname(Context context, String defaultFirstname) {
		return getPrefs(context).getString(PREF_KEY_FB_FIRSTNAME, defaultFirstname);
	}
	
	
	
	public static void setSpotifyLoggedIn(Context context, boolean spotifyLoggedIn) {
		getPrefs(context).edit().putBoolean(PREF_KEY_SPOTIFYLOGIN, spotifyLoggedIn).commit();
	}
	
	public static boolean isSpotifyLoggedIn(Context context) {
		return getPrefs(context).getBoolean(PREF_KEY_SPOTIFYLOGIN, false);
	}
	
	public static void setSpotifyPlaylist(Context context, String playlistId) {
		getPrefs(context).edit().putString(PREF_KEY_SPOTIFYPLAYLIST, playlistId).commit();
	}
	
	/**
	 * Returns null until a playlist id has been saved.
	 */
	public static String getSpotifyPlaylist(Context context) {
		return getPrefs(context).getString(PREF_KEY_SPOTIFYPLAYLIST, null);
	}

    public static boolean shouldShowScheduleTutorial(Context context) {
        return getPrefs(context).getBoolean(PREF_KEY_TUTORIAL_SCHEDULE, true);
    }

	/**
	 * Uses the caller's string directly as the key, so a name equal to one of the fixed keys above
	 * reads that entry, and an unknown name reads as true.
	 */
	public static boolean shouldShowTutorial(Context context, String tutorial) {
		return getPrefs(context).getBoolean(tutorial, true);
	}

	/**
	 * Stores !shown: for example, setTutorialShown(ctx, "intro", true) writes false, and
	 * shouldShowTutorial(ctx, "intro") then returns false.
	 */
	public static void setTutorialShown(Context context, String tutorial, boolean shown) {
		getPrefs(context).edit().putBoolean(tutorial, !shown).commit();

	}

    public static void setScheduleTutorialShown(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean(PREF_KEY_TUTORIAL_SCHEDULE, !shown).commit();
    }

    public static boolean shouldShowReorderTutorial(Context context) {
        return getPrefs(context).getBoolean(PREF_KEY_TUTORIAL_SCHEDULE_REORDER, true);
    }

    public static void setReorderTutorialShown(Context context, boolean shown) {
        getPrefs(context).edit().putBoolean(PREF_KEY_TUTORIAL_SCHEDULE_REORDER, !shown).commit();
    }

	/**
	 * Splits the stored comma-joined string back into stage names; a name that itself contained a
	 * comma comes back as two entries.
	 */
	public static String[] getStagesOrder(Context context) {
		String stagesOrderString = getPrefs(context).getString(PREF_KEY_STAGESORDER, "");
		return stagesOrderString.split(",");
	}

	/**
	 * Joins the array with commas; the array order is the order getStagesOrder later returns.
	 */
	public static void setStagesOrder(Context context, String[] stages) {
		String stagesOrderString = TextUtils.join(",", stages);
		getPrefs(context).edit().putString(PREF_KEY_STAGESORDER, stagesOrderString).commit();
	}
}
