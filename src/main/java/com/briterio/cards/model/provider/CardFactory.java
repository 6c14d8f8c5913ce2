/*
 * Turns server-side card definitions, or a bare artist id, into `Card` rows for display, or
 * returns null when a card should not be shown. Both public `from` paths copy fields into a `Card`
 * and compute its priority and swipeable flag. Each then hands the card to
 * `applyTypeSpecificFields`, which first applies the card's permission or ticket condition. It
 * then picks a branch by the type name, sets the numeric `card_type` and fills data from the
 * artist, edition and favorites providers. Feature flags in the shared `CardsConfig` can switch
 * any type off, which sends that card to the final rejecting branch.
 */
package com.briterio.cards.model.provider;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import com.briterio.base.AppNotificationManager;
import com.briterio.base.CoreApp;
import com.briterio.base.IModule;
import com.briterio.base.R;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.preferences.UserPreferences;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.util.UriBuilder;
import com.briterio.base.util.VersionComparator;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.database.entity.ServerCard;
import com.briterio.cards.model.database.entity.ServerCardType;
import com.briterio.cards.model.database.repository.CardRepository;
import com.briterio.core.CardsConfig;
import com.briterio.dataconnector.ticket.Ticket;
import com.briterio.dataconnector.ticket.TicketRepository;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.database.entity.EditionDate;
import com.briterio.edition.model.database.entity.ItemLink;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Stage;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Builds cards with no state of its own beyond the config, so one instance can build any number of
 * cards.
 */
public class CardFactory
{
	private static final String WARNING = "cards_Warning";
	private static final String INSTAGRAM = "cards_InstagramPost";
	private static final String INFO = "cards_Info";
	private static final String COUNTDOWN = "cards_Countdown";
	private static final String SOCIALLINK = "cards_SocialLink";
	private static final String ARTISTUPDATE = "cards_ArtistUpdate";
	private static final String FAVREMINDER = "cards_FavReminder";
	private static final String ARTISTRECOMMENDATION = "cards_ArtistRecommendation";
	private static final String PROMO = "cards_Promo";
	private static final String GOODBYE = "cards_Goodbye";
	private static final String SOCIAL_LOGIN = "cards_SocialLogin";
	private static final String PARTNER = "cards_Partner";
	private static final String PRACTICAL = "cards_Practical";
	private static final String NEWS = "cards_NewsPost";

	/**
	 * Supplies the `features` map that `isEnabled` consults for every type branch.
	 */
	private CardsConfig mConfig;

	public CardFactory(final CardsConfig config)
	{
		mConfig = config;
	}

	/**
	 * Reads the per-type feature flag; a key absent from the map counts as enabled, so only an
	 * explicit false turns a card type off.
	 */
	private boolean isEnabled(String key)
	{
		if(mConfig.features.containsKey(key))
        {
            return (Boolean) mConfig.features.get(key);
        }

		return true;
	}

	/**
	 * Builds an artist-based card with no alternative title by delegating with a null title.
	 */
	public Card from(
			Context context,
			Edition.State state,
			String artistId,
			ServerCardType serverCardType,
			String tag)
	{
		return from(context, state, artistId, null, serverCardType, tag);
	}

	/**
	 * Builds an artist-based card without a `ServerCard`, so priority comes only from the type and
	 * edition state. Card types that need a `ServerCard`, such as ArtistUpdate, end up null on
	 * this path.
	 */
	public Card from(
	            Context context,
	            Edition.State state,
	            String artistId,
	            String alternativeTitle,
	            ServerCardType serverCardType,
	            String tag)
	{
		Card card = new Card();

		if (serverCardType == null)
        {
            return null;
        }

		card.tag = tag;
		card.priority = getPriority(state, serverCardType, null);
		// `parseLong` throws `NumberFormatException` for a null or non-numeric id. For "42",
		// `artist_id` becomes 42 and `serverId` becomes "a_42".
		card.artist_id = Long.parseLong(artistId, 10);
		// The "a_" prefix keeps these ids apart from the plain numeric ids of server cards, and it
		// is the key used below to find an earlier stored copy.
		card.serverId = "a_"+artistId;

		if(!TextUtils.isEmpty(alternativeTitle))
        {
            card.related_title = alternativeTitle;
        }

		// A card type value of 0 means swipeable; otherwise only the value 1 is swipeable.
		if(serverCardType.is_swipeable != 0)
        {
            card.swipeable = (serverCardType.is_swipeable != 1) == false;
        }
		else
        {
            card.swipeable = true;
        }

        // Keep the hidden state of an earlier stored version of this card.
        Card existingCard = ((CardRepository) DatabaseStorage.get(context).getRepository(Card.class)).findByServerId(card.serverId);
        // Without this lookup, a card the user hid would reappear each time it is rebuilt.
        if(existingCard != null)
        {
            card.hiddenByUser = existingCard.hiddenByUser;
        }


		// The type step may still return null, so callers must handle a null card.
		return applyTypeSpecificFields(context, card, null, serverCardType);
	}

	/**
	 * Builds a card from a server definition, reusing the passed card when one is given. The
	 * version and activity checks run before any field is written.
	 */
	public Card from(
            Context context,
            Edition.State editionState,
            ServerCard serverCard,
            ServerCardType serverCardType,
            Card card)
	{
		// A passed-in card is updated in place, so fields this method never assigns, such as
		// `hiddenByUser`, keep their stored values.
		if(card == null)
        {
            card = new Card();
        }

		if(serverCardType == null)
		{
			ServiceProvider.get(LoggingService.class).log("Card", "Skipping because serverCardType == null");
			return null;
		}

		// Inactive cards and cards disabled for Android are dropped before any field is copied.
		if(!serverCard.isActive() || !serverCard.android_enabled)
		{
			ServiceProvider.get(LoggingService.class).log("Card", "Skipping because !isActive() " + serverCard.isActive() + " or !android_enabled: " + serverCard.android_enabled);
			return null;
		}

		// Skip this entries if there is a condition (min/max) and they don't match with the current app version
		String version = "";

		try
		{
			// If the package info can't be read, the exception is swallowed and `version` stays as
			// it was initialised.
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (Exception e) { }

		// The min bound is checked with the current version as the second argument and the max
		// bound with it as the first, so each bound is only tested when the server supplies it.
		if((serverCard.android_min_version != null && !VersionComparator.isRequirementMet(serverCard.android_min_version, version)) ||
		(serverCard.android_max_version != null && !VersionComparator.isRequirementMet(version, serverCard.android_max_version)))
		{
			ServiceProvider.get(LoggingService.class).log("Card", "Skipping because the min/max version doesn't match");
			return null;
		}


		// A positive server priority wins over the type's state-based default; see `getPriority`.
		card.priority = getPriority(editionState, serverCardType, serverCard);
		card.start_date = serverCard.start_date;
		card.end_date = serverCard.end_date;
		card.android_enabled = serverCard.android_enabled;
		card.android_max_version = serverCard.android_max_version;
		card.android_min_version = serverCard.android_min_version;
		card.condition = serverCard.condition;
		card.serverId = String.valueOf(serverCard.id);
		card.title = serverCard.title;
		card.body = serverCard.body;
		card.practical_id = serverCard.practical_id;
		card.artist_id = serverCard.artist_id;
		// A link without an action type is not copied, so `card.link` keeps whatever it held
		// before, which is null for a new card.
		if(serverCard.link != null && serverCard.link.getActionType() != null)
        {
            card.link = serverCard.link;
        }
		card.avatar = serverCard.avatar;
		card.social_link_name = serverCard.social_link_name;

		// Server colours may come without a leading '#'; `getAsValidColor` normalises them or
		// yields null.
		card.bg_color = getAsValidColor(serverCard.bg_color);
		card.font_color = getAsValidColor(serverCard.title_font_color);
		card.body_color = getAsValidColor(serverCard.font_color);

		card.card_image = serverCard.card_image;
		card.card_background_image = serverCard.card_background_image;
		card.card_image_alignment = serverCard.card_image_alignment;

		card.tag = serverCard.tag;
		card.action_tag = serverCard.action_tag;
		card.info_state = serverCard.info_state;

		card.card_detail_image = serverCard.card_detail_image;

		card.instagram_code = serverCard.instagram_code;
		card.instagram_id = serverCard.instagram_id;
		card.instagram_likes = serverCard.instagram_likes;
		card.instagram_type = serverCard.instagram_type;
		card.instagram_video_uri = serverCard.instagram_video_uri;

		card.bg_color = serverCard.styling_bg_color;
		card.font_color = serverCard.styling_title_color;
		card.body_color = serverCard.styling_body_color;


        /**
         * SWIPEABLE
         */
        card.card_type_server_type_id = serverCardType.id;

        // Check first if the ServerCard specifies if it's swipeable or not.
        if(serverCard.is_swipeable == 2)
        {
	        // Only the value 2 locks a card. For example, a server value of 1 with a type value of
	        // 2 still gives false, because the type's value is consulted whenever the card's own
	        // value isn't 2.
	        card.swipeable = false;
        }
        // If not, get the default value from the card type
        else if (serverCardType.is_swipeable == 2)
        {
	        card.swipeable = false;
        }
        // if neither specifies it as being locked, make it as being swipeable.
        else
        {
	        card.swipeable = true;
        }

		// Type-specific fields and conditions may still reject the card.
		return applyTypeSpecificFields(context, card, serverCard, serverCardType);
	}

	/**
	 * Applies the card's condition, then the type-specific mapping. It returns the same card
	 * instance or null, and a null `serverCard` is allowed.
	 */
	private Card applyTypeSpecificFields(
			Context context,
			Card card,
			ServerCard serverCard,
			ServerCardType serverCardType)
	{
		// Any other condition text matches none of the branches and is not checked.
		if(!TextUtils.isEmpty(card.condition))
		{
			// Counting with an empty filter map counts every ticket in the "global" database. Any
			// ticket at all hides the card.
			if("no_tickets".equals(card.condition))
			{
				TicketRepository ticketRepository = (TicketRepository) DatabaseStorage
						.getDatabase(context, "global", null)
						.getRepository(Ticket.class);

				// If the condition specifies no_tickets, only show the card if there are no tickets
				if (ticketRepository.countBy(new HashMap<String, String>()) > 0)
					return null;
			}

			else if("no_push_permission".equals(card.condition))
			{
				// The card invites the user to allow pushes, so it is hidden once they are
				// allowed.
				AppNotificationManager notificationManager = new AppNotificationManager(context);

				if (notificationManager.arePushNotificationsAllowed())
					return null;
			}

			else if("no_location_permission".equals(card.condition))
			{
				// Either fine or coarse location is enough to hide the card.
				boolean foregroundPermissions = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

				if (foregroundPermissions)
					return null;
			}

			else if("no_background_location_permission".equals(card.condition))
			{
				boolean foregroundPermissions = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
						ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

				// Before Android 10 (API 29) there is no separate background location permission,
				// so a foreground grant is treated as enough.
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
				{
					if(foregroundPermissions)
						return null;
				}
				else
				{
					// On Android 10 and later, only the background permission hides the card; a
					// foreground grant alone keeps it visible.
					boolean hasBackgroundPermissionsOnAndroid10 = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;

					if (hasBackgroundPermissionsOnAndroid10)
						return null;
				}
			}
		}

        // Branches test the type name first, then the feature flag. A disabled type falls through
        // every branch to the final else and is rejected.
        if ("Info".equals(serverCardType.card_type_name) && isEnabled(INFO))
		{
			card.card_type = 1;
			return card;
		}

		else if("InstagramPost".equals(serverCardType.card_type_name) && isEnabled(INSTAGRAM))
		{
			card.card_type = 13;
			// An aspect ratio of 0 or a missing server card falls back to 1.
			if(serverCard != null && serverCard.instagram_aspectratio != 0)
			{
				card.instagram_aspectratio = serverCard.instagram_aspectratio;
			}
			else
			{
				card.instagram_aspectratio = 1;
			}
			return card;
		}

		else if("NewsPost".equals(serverCardType.card_type_name) && isEnabled(NEWS))
		{
			card.card_type = 14;
			// A non-empty external URL replaces any link copied earlier with a plain "link" item.
			if(serverCard != null && !TextUtils.isEmpty(serverCard.news_feed_external_url))
			{
				card.link = new ItemLink("link", serverCard.news_feed_external_url, null, null, null, null);
			}
			return card;
		}

		else if("Social".equals(serverCardType.card_type_name) && isEnabled(SOCIALLINK))
		{
			card.card_type = 9;
			return card;
		}

		else if("Warning".equals(serverCardType.card_type_name) && isEnabled(WARNING))
		{
			card.card_type = 5;
			return card;
		}

		else if("Promo".equals(serverCardType.card_type_name) && isEnabled(PROMO))
		{
			card.card_type = 16;
			// The detail image URL is chosen for the current screen width in pixels.
			if(card.card_detail_image != null)
			{
				// Prefetch the detail image.
				String imageUrl = card.card_detail_image.getUrl(ScreenUtils.getWidthPx(context));
				if(imageUrl != null)
				{
					// `fetch()` only warms Picasso's cache with no target, so the later detail
					// view can show the image sooner.
					Picasso.with(context).load(imageUrl).fetch();
				}
			}
			return card;
		}

		else if("FavReminder".equals(serverCardType.card_type_name) && isEnabled(FAVREMINDER))
		{
			card.card_type = 10;
			// Both counts reload the full lists from their providers on every call.
			int favorites = DataProviders.from(context).get(FavoritesDataProvider.class).getFavorites().size();
			int total = DataProviders.from(context).get(ArtistDataProvider.class).getAll().size();

			// Only show the card while the user has fewer than 8 favorites and not every artist favorited.
			if(favorites < 8 && favorites < total)
            {
                return card;
            }
			else
			{
				ServiceProvider.get(LoggingService.class).log("Card", "Skipping because the user has already enough favorites");
				return null;
			}
		}

		else if ("Countdown".equals(serverCardType.card_type_name) && isEnabled(COUNTDOWN))
		{
			card.card_type = 8;
			return card;
		}

		else if("Goodbye".equals(serverCardType.card_type_name) && isEnabled(GOODBYE))
		{
			card.card_type = 11;
			return card;
		}

		else if("Practical".equals(serverCardType.card_type_name) && isEnabled(PRACTICAL))
		{
			card.card_type = 6;
			return card;
		}

		else if ("ArtistUpdate".equals(serverCardType.card_type_name) && isEnabled(ARTISTUPDATE))
		{
			card.card_type = 4;

            // The replacement artist id only exists on a server card, so the artist-id path cannot
            // build this type.
            if(serverCard == null)
            {
				ServiceProvider.get(LoggingService.class).log("Card", "Skipping because ArtistUpdate, serverCard == null");
                return null;
            }

			card.tag = serverCard.tag;

			// `related_artist` is the replacement artist and `artist` is the one named by
			// `card.artist_id`.
			card.related_artist_id = serverCard.replace_artist_id;

			ArtistDataProvider artists = DataProviders.from(context).get(ArtistDataProvider.class);

			Artist artist = artists.find(String.valueOf(card.artist_id));
			Artist related_artist = artists.find(String.valueOf(card.related_artist_id));

			// Related fields are filled only when the replacement artist is found; its first
			// performance decides the subtitle.
			if(related_artist != null)
			{
				card.related_title = related_artist.name;

				if (related_artist.lineup_image != null && related_artist.lineup_image.size() != 0)
				{
					card.related_card_image = related_artist.lineup_image.getUrl(context, 96);
				}

				if (related_artist.performances != null &&
						related_artist.performances.size() != 0)
				{
					Performance performance = related_artist.performances.get(0);

					if (performance != null && performance.stage != null)
					{
						String stageName = null;
						Stage stage = performance.stage.get();

						if (stage != null)
						{
							stageName = stage.name;
						}

						String stageTime = null;
						EditionDataProvider editionDataProvider = DataProviders.from(context).get(EditionDataProvider.class);

						// The edition day name becomes the time text. The formatted start time is
						// appended only when start and end differ, using the day's time zone.
						EditionDate editionDate = editionDataProvider.findEditionDate(performance.edition_day_id);

						if (editionDate != null)
						{
							stageTime = editionDate.name;

							if (!TextUtils.equals(performance.start_time, performance.end_time))
							{
								stageTime +=
										" " + performance.getFormattedStartTimingInfo(context, editionDate.time_zone);
							}
						}

						// Example: stage "Main" and time "Saturday 20:00" give "Main", the
						// separator string, then "Saturday 20:00". With no stage the time alone is
						// used, which may be null.
						if (!TextUtils.isEmpty(stageTime) && !TextUtils.isEmpty(stageName))
						{
							card.related_subtitle = stageName + " "
									+ context.getString(R.string.general_separator_stage_time)
									+ " " + stageTime;
						}
						else if (!TextUtils.isEmpty(stageName))
						{
							card.related_subtitle = stageName;
						}
						else
						{
							card.related_subtitle = stageTime;
						}

						// This link points at the original artist. It is only set when the
						// replacement has a performance with a stage, and it overwrites any server
						// link.
						if (artist != null)
						{
							card.link = new ItemLink(
									"internal_link",
									CoreApp.from(context).getUriBuilder()
											.setPath(
													"artists/" + artist.id)
											.setParam(
													"tracking", "replaced card")
											.build()
											.toString(),
									null,
									null,
									null,
									null);
						}
					}
				}
			}


			// The missing-artist check comes after the related fields, so related lookups run even
			// for cards that are then dropped.
			if(artist == null)
			{
				ServiceProvider.get(LoggingService.class).log("Card", "Skipping because artist == null");
				return null;
			}

			if (artist.lineup_image != null && artist.lineup_image.size() != 0)
			{
				card.card_image = artist.lineup_image.getUrl(context, 96);
			}

			if (artist.performances != null &&
					artist.performances.size() != 0)
			{
				Performance currentPerformance = artist.performances.get(0);

				// Unlike the related artist, a first performance that is null or has no stage
				// rejects the whole card.
				if (currentPerformance == null || currentPerformance.stage == null)
				{
					ServiceProvider.get(LoggingService.class).log("Card", "Skipping because performance == null");
					return null;
				}

				String stageName = null;
				Stage stage = currentPerformance.stage.get();

				if (stage != null)
				{
					stageName = stage.name;
				}

				String stageTime = null;
				EditionDataProvider editionDataProvider = DataProviders.from(context).get(EditionDataProvider.class);

				EditionDate editionDate = editionDataProvider.findEditionDate(currentPerformance.edition_day_id);

				if (editionDate != null)
				{
					stageTime = editionDate.name;

					if (!TextUtils.equals(currentPerformance.start_time, currentPerformance.end_time))
					{
						stageTime +=
								" " + currentPerformance.getFormattedStartTimingInfo(context, editionDate.time_zone);
					}
				}

				if (!TextUtils.isEmpty(stageTime) && !TextUtils.isEmpty(stageName))
				{
					card.subtitle = stageName + " "
							+ context.getString(R.string.general_separator_stage_time)
							+ " " + stageTime;
				}
				else if (!TextUtils.isEmpty(stageName))
				{
					card.subtitle = stageName;
				}
				else
				{
					card.subtitle = stageTime;
				}

				// A link already set from the server or the replacement block is kept; otherwise
				// the card links to the artist with "related artist" tracking.
				if (card.link == null)
				{
					card.link = new ItemLink(
							"internal_link",
							CoreApp.from(context).getUriBuilder()
									.setPath(
											"artists/" + artist.id)
									.setParam(
											"tracking", "related artist")
									.build()
									.toString(),
							null,
							null,
							null,
							null);
				}
			}

			return card;
		}

		else if (("ArtistRecommendation".equals(serverCardType.card_type_name) ||
                "MusicStreamingRecommendation".equals(serverCardType.card_type_name) ||
                "MusicStreamingSuggestion".equals(serverCardType.card_type_name)) && isEnabled(ARTISTRECOMMENDATION))
		{
			// All three recommendation type names map to the same code and share one feature flag.
			card.card_type = 3;

			ArtistDataProvider artists = DataProviders.from(context).get(ArtistDataProvider.class);
			Artist artist = artists.find(String.valueOf(card.artist_id));

			if(artist != null)
			{
				if(artist.name != null)
				{
					card.title = artist.name;
				}
				else
				{
					card.title = "";
				}

				if(artist.lineup_image != null)
				{
					card.card_image = artist.lineup_image.getUrl(context, 96);
				}
				else
				{
					card.card_image = null;
				}

				// An artist that isn't found still returns the card, with fields as copied. A
				// found artist with no performances is rejected.
				if(artist.performances == null || artist.performances.size() == 0)
				{
					ServiceProvider.get(LoggingService.class).log("Card", "Skipping because performances == null");
					return null;
				}

				Performance currentPerformance = artist.performances.get(0);

				if(currentPerformance != null && currentPerformance.stage != null)
				{
					String stageName = null;
					Stage stage = currentPerformance.stage.get();

					if (stage != null && stage.name != null)
					{
						stageName = stage.name;
						card.body_color = stage.color;
					}

					// The stage colour, if any, overrides the body colour. When both are null the
					// brand colour is used.
					if(card.body_color == null)
					{
						// `%08x` writes the ARGB int as eight hex digits, so 0xFF112233 becomes
						// "#ff112233".
						card.body_color = String.format("#%08x", ContextCompat.getColor(context, R.color.main_brand_color));
					}

					String stageTime = null;
					EditionDataProvider editionDataProvider = DataProviders.from(context).get(EditionDataProvider.class);

					EditionDate editionDate = editionDataProvider.findEditionDate(currentPerformance.edition_day_id);

					if (editionDate != null)
					{
						stageTime = editionDate.name;

						if (!TextUtils.equals(currentPerformance.start_time, currentPerformance.end_time)) {
							stageTime += " " + currentPerformance.getFormattedStartTimingInfo(context, editionDate.time_zone);
						}
					}

					if(!TextUtils.isEmpty(stageTime) && !TextUtils.isEmpty(stageName)) {
						card.body = stageName + " " + context.getString(R.string.general_separator_stage_time) + " " + stageTime;
					} else if(!TextUtils.isEmpty(stageName)) {
						card.body = stageName;
					} else {
						card.body = stageTime;
					}

                    UriBuilder builder = CoreApp.from(context).getUriBuilder()
                            .setPath("artists/" + artist.id)
                            .setParam("tracking", "recommended card");

					// Only these two tags add `autoplay=true` to the artist link. Any other tag
					// gives a link without it.
					if(!TextUtils.isEmpty(card.tag) && (card.tag.equals("spotify_suggestions") || card.tag.equals("spotify_recommended"))) {
					    builder = builder.setParam("autoplay", "true");
                    }
					card.link = new ItemLink("internal_link", builder.build().toString(), null, null, null, null);
				}
			}

			return card;
		}

		else if ("Connect".equals(serverCardType.card_type_name) && isEnabled(SOCIAL_LOGIN))
		{
			// The checks run in order: Facebook login, then the music player module's presence,
			// then Spotify login, then Deezer status. The first match rejects the card.
			if("facebook".equals(card.social_link_name) && UserPreferences.isFacebookLoggedIn(context))
			{
				ServiceProvider.get(LoggingService.class).log("Card", "Skipping because user is logged in with Facebook");
				return null;
			}

			// Every Connect card, whatever its provider, is rejected when the music player module
			// is absent.
			if(!CoreApp.from(context).hasModule("com.briterio.musicplayer"))
			{
				ServiceProvider.get(LoggingService.class).log("Card", "Skipping because the musicplayer is disabled");
				return null;
			}

			if("spotify".equals(card.social_link_name) && UserPreferences.isSpotifyLoggedIn(context))
			{
				ServiceProvider.get(LoggingService.class).log("Card", "Skipping because user is logged in with Spotify");
				return null;
			}

			if("deezer".equals(card.social_link_name))
			{
				IModule musicPlayerModule = CoreApp.from(context).getModuleFeature("com.briterio.musicplayer", IModule.class);
				// A null status from the module counts as not logged in, so the card stays.
				Boolean loggedIn = (Boolean)musicPlayerModule.getData(context, "musicloginstatus");

				if(loggedIn != null && loggedIn)
				{
					ServiceProvider.get(LoggingService.class).log("Card", "Skipping because user is logged in with Deezer");
					return null;
				}
			}

			// Every accepted Connect card links to the settings screen, replacing any server link.
			card.card_type = 12;
			card.link = new ItemLink(
					"internal_link",
					CoreApp.from(context).getUriBuilder()
							.setPath("settings")
							.build()
							.toString(),
					null,
					null,
					null,
					null);
			return card;
		}
		else
		{
			// Cards that can't be mapped to a card type anymore should be removed
			ServiceProvider.get(LoggingService.class).log("Card", "Skipping because no type could be matched");
			// This branch is also reached for known type names whose feature flag is false.
			return null;
		}
	}

	/**
	 * Example: a server priority of 5 returns 5 whatever the state. A server priority of 0, or no
	 * server card, uses the type's value for the current state.
	 */
	private static int getPriority(Edition.State state, ServerCardType serverCardType, ServerCard serverCard) {
		if(serverCard != null && serverCard.priority > 0) {
			return serverCard.priority;
		}

		switch(state) {
			case BEFORE:
				return serverCardType.priority_before;
			case DURING:
				return serverCardType.priority_during;
			case AFTER:
				return serverCardType.priority_after;
		}

		// States not matched by the switch fall back to 999.
		return 999;
	}

	/**
	 * Normalises a colour string: an empty or null input gives null; otherwise it is trimmed and
	 * prefixed with '#' when needed. Example: " 00ff00 " becomes "#00ff00".
	 */
	private static String getAsValidColor(String color) {
		if(TextUtils.isEmpty(color))
			return null;

		try {
			String c = color.trim();
			if(!c.startsWith("#"))
				c = "#" + c;

			// The call only validates the string. `Color.parseColor` throws
			// `IllegalArgumentException` on an unknown colour, so "zz" becomes "#zz", throws, and
			// the method returns null.
			Color.parseColor(c);
			return c;
		}
		catch(Exception e) {
		}

		return null;
	}
}
