package com.briterio.base.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

/**
 * Util class to handle opening of links to social media content.
 */
object SocialLinkUtil {

    /** Logging tag */
    private val TAG = "SocialLinkUtil"

    /** HTTPS scheme */
    private val HTTPS = "https"

    /**
     * Tries to open the given website in the browser.
     *
     * @param context the context used to open the website.
     * @param url the URL object pointing to the website to open.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openWebsite(context: Context, url: Uri): Boolean {
        // The Uri is passed through unchanged. Uri.parse does not validate, so a malformed string
        // still builds an intent and only fails if nothing handles it.
        val websiteIntent = Intent(Intent.ACTION_VIEW, url)
        return startActivitySafely(context, websiteIntent)
    }

    /**
     * Tries to open the given website in the browser.
     *
     * @param context the context used to open the website.
     * @param url the URL string pointing to the website to open.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openWebsite(context: Context, url: String): Boolean {
        return openWebsite(context, Uri.parse(url))
    }

    /**
     * Tries to open the given Facebook Page in the Facebook app or a browser.
     *
     * @param context the context used to open the page.
     * @param pageId the id of the Facebook page.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openFacebookPage(context: Context, pageId: String): Boolean {
        val fbappIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme("fb").authority("page").path(pageId).build())
        val fbwebpageIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("facebook.com").path(pageId).build())
        return startActivitySafely(context, fbappIntent, fbwebpageIntent)
    }

    /**
     * Tries to open the given Twitter profile in the Twitter app or a browser.
     *
     * @param context the context used to open the profile
     * @param userHandle the handle of the Twitter user.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openTwitterProfile(context: Context, userHandle: String): Boolean {
        val twitterappIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme("twitter").authority("user").appendQueryParameter("screen_name", userHandle).build())
        val twitterwebpageIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("twitter.com").path(userHandle).build())
        return startActivitySafely(context, twitterappIntent, twitterwebpageIntent)
    }

    /**
     * Tries to open the given LinkedIn profile in a browser.
     *
     * @param context the context used to open the profile
     * @param profileId the id of the LinkedIn user.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openLinkedInProfile(context: Context, profileId: String): Boolean {
        val linkedinIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("linkedin.com").path("in/$profileId").build())
        return startActivitySafely(context, linkedinIntent)
    }

    /**
     * Tries to open the given Instagram profile in a browser.
     *
     * @param context the context used to open the profile.
     * @param profileId the id of the Instagram user.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openInstagramProfile(context: Context, profileId: String): Boolean {
        val instagramIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("instagram.com").path(profileId).build())
        return startActivitySafely(context, instagramIntent)
    }

    /**
     * Tries to open the given YouTube channel in the YouTube app or a browser.
     *
     * @param context the context used to open the channel.
     * @param channelId the id of the YouTube channel.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openYoutubeChannel(context: Context, channelId: String): Boolean {
        // Only this single HTTPS intent is tried; there is no separate app-scheme fallback here.
        val youtubeappIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("youtube.com").path("channel/$channelId").build())
        return startActivitySafely(context, youtubeappIntent)
    }

    /**
     * Tries to open the given Vimeo profile in the Vimeo app or a browser.
     *
     * @param context the context used to open the profile.
     * @param userId the id of the Vimeo user.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openVimeoProfile(context: Context, userId: String): Boolean {
        val vimeoappIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme("vimeo").authority("app.vimeo.com").path("users/$userId").build())
        val vimeowebpageIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("vimeo.com").path(userId).build())
        return startActivitySafely(context, vimeoappIntent, vimeowebpageIntent)
    }

    /**
     * Tries to open the given TikTok profile in a browser.
     *
     * @param context the context used to open the profile.
     * @param userId the id of the TikTok user.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openTikTokProfile(context: Context, userId: String): Boolean {
        val tiktokIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("tiktok.com").path(userId).build())

        return startActivitySafely(context, tiktokIntent)
    }

    /**
     * Tries to open the given SoundCloud artist page in a browser.
     *
     * @param context the context used to open the artist page.
     * @param userId the id of the SoundCloud artist.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openSoundCloudProfile(context: Context, userId: String): Boolean {
        val soundcloudIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("soundcloud.com").path(userId).build())

        return startActivitySafely(context, soundcloudIntent)
    }

    /**
     * Tries to open the given Spotify artist page in the Spotify app or a browser.
     *
     * @param context the context used to open the artist page.
     * @param artistId the id of the Spotify artist.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openSpotifyArtistPage(context: Context, artistId: String): Boolean {
        // This is an opaque URI built by string concatenation, so artistId is not encoded. For
        // example, "abc" gives spotify:artist:abc.
        val spotifyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("spotify:artist:" + artistId))
        // EXTRA_REFERRER exists from API 17. The referrer goes only on the app intent, not on the
        // web fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            spotifyIntent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://${context.packageName}"))
        }
        val spotifyWebIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("open.spotify.com").path("artist/$artistId").build())

        return startActivitySafely(context, spotifyIntent, spotifyWebIntent)
    }

    /**
     * Tries to open the given Deezer artist page in a browser.
     *
     * @param context the context used to open the artist page.
     * @param artistId the id of the Deezer artist.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openDeezerArtistPage(context: Context, artistId: String): Boolean {
        val deezerIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("deezer.com").path("artist/$artistId").build())

        return startActivitySafely(context, deezerIntent)
    }

    /**
     * Tries to open the given Apple Music artist page in a browser.
     *
     * @param context the context used to open the artist page.
     * @param artistId the id of the Apple Music artist.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openAppleMusicArtistPage(context: Context, artistId: String): Boolean {
        val appleIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("music.apple.com").path("artist/$artistId").build())

        return startActivitySafely(context, appleIntent)
    }

    /**
     * Tries to open the given Tidal artist page in a browser.
     *
     * @param context the context used to open the artist page.
     * @param artistId the id of the Tidal artist.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openTidalArtistPage(context: Context, artistId: String): Boolean {
        val tidalIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("listen.tidal.com").path("artist/$artistId").build())

        return startActivitySafely(context, tidalIntent)
    }

    /**
     * Tries to open the given Snapchat profile in the Snapchat app or a browser.
     *
     * @param context the context used to open the profile.
     * @param profileId the id of the Snapchat user.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openSnapchatProfile(context: Context, profileId: String): Boolean {
        val snapchatAppIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme("snapchat").authority("add").path(profileId).build())
        val snapchatWebPageIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("snapchat.com").path("/add/$profileId").build())

        return startActivitySafely(context, snapchatAppIntent, snapchatWebPageIntent)
    }

    /**
     * Tries to open the given Reddit page in a browser.
     *
     * @param context the context used to open the page.
     * @param pageId the subreddit to open.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openRedditPage(context: Context, pageId: String): Boolean {
        val redditIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("reddit.com").path("r/$pageId").build())

        return startActivitySafely(context, redditIntent)
    }

    /**
     * Tries to open the given Twitch profile in the Twitch app or a browser.
     *
     * @param context the context used to open the profile.
     * @param profileId the id of the Twitch user.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openTwitchProfile(context: Context, profileId: String): Boolean {
        val twitchAppIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme("twitch").authority(profileId).build())
        val twitchWebPageIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("twitch.tv").path(profileId).build())

        return startActivitySafely(context, twitchAppIntent, twitchWebPageIntent)
    }

    /**
     * Tries to open the given Anghami page in the Anghami app or a browser.
     *
     * @param context the context used to open the page.
     * @param profileId the id of the Anghami artist.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openAnghamiProfile(context: Context, profileId: String): Boolean {

        // this will open the Anghami App
        val anghamiAppIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme("anghami").authority("artist").path(profileId).build())

        // this will open a web page
        val anghamiWebIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("play.anghami.com").path("artist/$profileId").build())

        // The app intent is tried before the web page.
        return startActivitySafely(context, anghamiAppIntent, anghamiWebIntent)
    }

    /**
     * Tries to open the given Resident Advisor (RA) profile in a browser.
     *
     * @param context the context used to open the profile.
     * @param profileId the id of the RA user.
     * @return true if the social link could be opened; otherwise false.
     */
    @JvmStatic
    fun openResidentAdvisorProfile(context: Context, profileId: String): Boolean {

        // this will open a web page
        val residentAdvisorWebIntent = Intent(Intent.ACTION_VIEW, Uri.Builder().scheme(HTTPS).authority("ra.co").path("dj/$profileId").build())

        return startActivitySafely(context, residentAdvisorWebIntent)
    }

    /**
     * Tries each intent in the order given and stops at the first that starts. The app-scheme
     * intent comes first and the web fallback last. Returns false if none starts, or if no intents
     * were passed.
     */
    private fun startActivitySafely(context: Context, vararg intents: Intent): Boolean {
        var canBeOpened = false
        for (intent in intents) {
            try {
                context.startActivity(intent)
                // The break keeps later intents from also being launched once one succeeds.
                canBeOpened = true
                break
            } catch (e: ActivityNotFoundException) {
                // Each failed attempt is logged before the next intent is tried.
                ServiceProvider.get(LoggingService::class.java).log(TAG, "link couldn't be opened - $e")
            }
        }
        return canBeOpened
    }
}
