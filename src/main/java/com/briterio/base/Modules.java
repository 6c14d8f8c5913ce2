/*
 * Lists every known module identifier and works out at startup which of them stay enabled.
 * initialize removes from ENABLED_MODULES each module in DISABLED_MODULES, adding first the
 * modules that need Google services when the host mode is different. The moduleIsDisabled
 * overloads check either a module identifier or a menu item's internal link against that disabled
 * list.
 */
package com.briterio.base;

import co.selrania.android.mobileservices.core.MSCore;
import co.selrania.android.mobileservices.core.enums.MSHostMode;

import com.briterio.edition.model.database.entity.EditionMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

public class Modules
{
	public static final String CORE = "com.briterio.core";
	public static final String PROFILE = "com.briterio.profile";
	public static final String FULLMAP = "com.briterio.fullmap";
	public static final String BASICMAP = "com.briterio.basicmap";
	public static final String EXPLORE = "com.briterio.explore";
	public static final String FB_CONNECT = "com.briterio.facebookconnect";
	public static final String TML_RADIO = "com.briterio.tmlradio";
	public static final String DEEZERRADIO = "com.briterio.deezerradio";
	public static final String SPOTIFYRADIO = "com.briterio.spotifyradio";
	public static final String MUSICPLAYER = "com.briterio.musicplayer";
	public static final String SPOTIFY = "com.briterio.spotify";
	public static final String LINEUP = "com.briterio.lineup";
	public static final String CALENDAR = "com.briterio.calendar";
	public static final String FEED = "com.briterio.feed";
	public static final String SCHEDULE = "com.briterio.schedule";
	public static final String CROWDCONNECTED = "com.briterio.crowdconnected";
	public static final String AR = "com.briterio.ar";
	public static final String PERFORMERS = "com.briterio.performers";
	public static final String COGNITO_CONNECT = "com.briterio.cognitoconnect";
	public static final String FRIENDFINDER = "com.briterio.friendfinder";
	public static final String PRIVACY = "com.briterio.privacy";
	public static final String SELECT_EDITION = "com.briterio.selectedition";
	public static final String SELECT_FAVORITES = "com.briterio.selectfavorites";
	public static final String PERMISSIONS = "com.briterio.permissions";
	public static final String PRACTICAL = "com.briterio.practical";
	public static final String DEEZER = "com.briterio.deezer";
	public static final String TICKET_SCANNER = "com.briterio.ticketscanner";
	public static final String SPONSORS = "com.briterio.sponsors";
	public static final String ALBUMS = "com.briterio.albums";


	public static final String[] MODULES = new String[]{
		CORE,
		BASICMAP,
		CALENDAR,
		EXPLORE,
		FEED,
		FULLMAP,
		LINEUP,
		FB_CONNECT,
		PERFORMERS,
		PRACTICAL,
		PROFILE,
		SCHEDULE,
		MUSICPLAYER,
		SPOTIFY,
		SPOTIFYRADIO,
		DEEZER,
		DEEZERRADIO,
		CROWDCONNECTED,
		FRIENDFINDER,
		AR,
		COGNITO_CONNECT,
		TML_RADIO,
		PRIVACY,
		PERMISSIONS,
		SELECT_FAVORITES,
		SELECT_EDITION,
		TICKET_SCANNER,
		SPONSORS,
		ALBUMS};

	/**
	 * Each entry pairs a module identifier with the internal-URL host its menu items use.
	 */
	private static final DisabledModuleModel[] DISABLED_ON_NON_GMS = new DisabledModuleModel[]{
			new DisabledModuleModel(Modules.AR, "ar"),
			new DisabledModuleModel(Modules.FRIENDFINDER, "friends"),
	};

	/**
	 * A public mutable list; identifiers added here before initialize runs are removed from
	 * ENABLED_MODULES as well.
	 */
	public static ArrayList<DisabledModuleModel> DISABLED_MODULES = new ArrayList<>();
	/**
	 * Starts with every entry of MODULES and only shrinks when initialize runs.
	 */
	public static ArrayList<String> ENABLED_MODULES = new ArrayList<>(Arrays.asList(MODULES));

	/**
	 * Add any modules to the DISABLED_MODULES list that should be disabled.
	 */
	public static void initialize() {
		// Each call adds the non-GMS entries again, so repeated calls leave duplicates in
		// DISABLED_MODULES; removing them from the enabled list is unaffected.
		if (MSCore.getServicesHostMode()!= MSHostMode.GOOGLE_SERVICES) {
			//Google services are not available, disable several modules
			DISABLED_MODULES.addAll(Arrays.asList(DISABLED_ON_NON_GMS));
		}
		for (DisabledModuleModel module : DISABLED_MODULES) {
			ENABLED_MODULES.remove(module.identifier);
		}
	}

	public static boolean moduleIsDisabled(String module) {
		// A null module counts as enabled.
		if (module == null)
			return false;
		for (DisabledModuleModel model : DISABLED_MODULES) {
			if (model.identifier.equals(module))
				return true;
		}
		return false;
	}

	public static boolean moduleIsDisabled(EditionMenuItem item) {
		if (item.link == null || item.link.internal_url == null)
			return false;
		String target = (item.link.internal_url.split("://").length > 1 ? item.link.internal_url.split("://")[1]: "");
		for (DisabledModuleModel model : DISABLED_MODULES) {
			if (model.internalUrl.equals(target))
				return true;
		}
		return false;
	}

	/**
	 * Holds a disabled module's identifier together with the internal-URL target that
	 * moduleIsDisabled(EditionMenuItem) checks.
	 */
	static class DisabledModuleModel {
		public final String identifier;
		public final String internalUrl;

		DisabledModuleModel(String identifier, String internalUrl) {
			this.identifier = identifier;
			this.internalUrl = internalUrl;
		}
	}
}
