/*
 * Pairs a link string with its Type, and each Type carries the button style for that link and the
 * function that opens it. analyticsLink turns the Type into the matching analytics link value for
 * click reporting, and launch hands a string to the Type's open function. Adding a Type therefore
 * means giving it a style, an open function and an analytics mapping.
 */
package com.briterio.performers.model.database.entity

import android.content.Context
import androidx.annotation.StyleRes
import com.briterio.base.R
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.util.SocialLinkUtil

data class SocialLinkElement(
    @JvmField val value: String,
    @JvmField val type: Type
) {
    /**
     * Every open function has the same signature, taking a Context and the link string and
     * returning a Boolean. This is what lets SocialLinkUtil references be stored per entry and
     * called the same way.
     */
    enum class Type(
        @StyleRes val style: Int,
        val launchFunction: (context: Context, link: String) -> Boolean) {
        WEBSITE(
            style = R.style.impl_artist_detail_btn_website,
            launchFunction = SocialLinkUtil::openWebsite
        ),
        LINKEDIN_USER(
            style = R.style.impl_artist_detail_btn_linkedin,
            launchFunction = SocialLinkUtil::openLinkedInProfile
        ),
        FACEBOOK_PAGE(
            style = R.style.impl_artist_detail_btn_facebook,
            launchFunction = SocialLinkUtil::openFacebookPage
        ),
        TWITTER_USER(
            style = R.style.impl_artist_detail_btn_twitter,
            launchFunction = SocialLinkUtil::openTwitterProfile
        ),
        INSTAGRAM_USER(
            style = R.style.impl_artist_detail_btn_instagram,
            launchFunction = SocialLinkUtil::openInstagramProfile
        ),
        SNAPCHAT_USER(
            style = R.style.impl_artist_detail_btn_snapchat,
            launchFunction = SocialLinkUtil::openSnapchatProfile
        ),
        TIKTOK_USER(
            style = R.style.impl_artist_detail_btn_tiktok,
            launchFunction = SocialLinkUtil::openTikTokProfile
        ),
        YOUTUBE_CHANNEL(
            style = R.style.impl_artist_detail_btn_youtube,
            launchFunction = SocialLinkUtil::openYoutubeChannel
        ),
        VIMEO_CHANNEL(
            style = R.style.impl_artist_detail_btn_vimeo,
            launchFunction = SocialLinkUtil::openVimeoProfile
        ),
        TWITCH_PROFILE(
            style = R.style.impl_artist_detail_btn_twitch,
            launchFunction = SocialLinkUtil::openTwitchProfile
        ),
        SPOTIFY_ARTIST(
            style = R.style.impl_artist_detail_btn_spotify,
            launchFunction = SocialLinkUtil::openSpotifyArtistPage
        ),
        DEEZER_ARTIST(
            style = R.style.impl_artist_detail_btn_deezer,
            launchFunction = SocialLinkUtil::openDeezerArtistPage
        ),
        APPLEMUSIC_ARTIST(
            style = R.style.impl_artist_detail_btn_applemusic,
            launchFunction = SocialLinkUtil::openAppleMusicArtistPage
        ),
        SOUNDCLOUD_USER(
            style = R.style.impl_artist_detail_btn_soundcloud,
            launchFunction = SocialLinkUtil::openSoundCloudProfile
        ),
        TIDAL_ARTIST(
            style = R.style.impl_artist_detail_btn_tidal,
            launchFunction = SocialLinkUtil::openTidalArtistPage
        ),
        ANGHAMI_PROFILE(
            style = R.style.impl_artist_detail_btn_anghami,
            launchFunction = SocialLinkUtil::openAnghamiProfile
        ),
        RESIDENT_ADVISOR_PROFILE(
            style = R.style.impl_artist_detail_btn_resident_advisor,
            launchFunction = SocialLinkUtil::openResidentAdvisorProfile
        )
    }

    /**
     * Computed again on each read. The when has no else branch and covers all 17 entries, so a new
     * Type entry will not compile until it is mapped here. Names are shortened in the mapping, for
     * example LINKEDIN_USER becomes LINKEDIN and RESIDENT_ADVISOR_PROFILE becomes RESIDENTADVISOR.
     */
    val analyticsLink: BriterioAnalytics.ArtistClickSocialLinkLink get() = type.let {
        when(it) {
            Type.WEBSITE -> BriterioAnalytics.ArtistClickSocialLinkLink.WEBSITE
            Type.LINKEDIN_USER -> BriterioAnalytics.ArtistClickSocialLinkLink.LINKEDIN
            Type.FACEBOOK_PAGE -> BriterioAnalytics.ArtistClickSocialLinkLink.FACEBOOK
            Type.TWITTER_USER -> BriterioAnalytics.ArtistClickSocialLinkLink.TWITTER
            Type.INSTAGRAM_USER -> BriterioAnalytics.ArtistClickSocialLinkLink.INSTAGRAM
            Type.TIKTOK_USER -> BriterioAnalytics.ArtistClickSocialLinkLink.TIKTOK
            Type.YOUTUBE_CHANNEL -> BriterioAnalytics.ArtistClickSocialLinkLink.YOUTUBE
            Type.VIMEO_CHANNEL -> BriterioAnalytics.ArtistClickSocialLinkLink.VIMEO
            Type.SPOTIFY_ARTIST -> BriterioAnalytics.ArtistClickSocialLinkLink.SPOTIFY
            Type.DEEZER_ARTIST -> BriterioAnalytics.ArtistClickSocialLinkLink.DEEZER
            Type.APPLEMUSIC_ARTIST -> BriterioAnalytics.ArtistClickSocialLinkLink.APPLEMUSIC
            Type.SOUNDCLOUD_USER -> BriterioAnalytics.ArtistClickSocialLinkLink.SOUNDCLOUD
            Type.TIDAL_ARTIST -> BriterioAnalytics.ArtistClickSocialLinkLink.TIDAL
            Type.SNAPCHAT_USER -> BriterioAnalytics.ArtistClickSocialLinkLink.SNAPCHAT
            Type.TWITCH_PROFILE -> BriterioAnalytics.ArtistClickSocialLinkLink.TWITCH
            Type.ANGHAMI_PROFILE -> BriterioAnalytics.ArtistClickSocialLinkLink.ANGHAMI
            Type.RESIDENT_ADVISOR_PROFILE -> BriterioAnalytics.ArtistClickSocialLinkLink.RESIDENTADVISOR
        }
    }


    /**
     * Opens the string passed in, not this element's own value field, so callers choose which link
     * to open. The Boolean returned by the Type's function is dropped, so callers get no sign of
     * whether opening worked.
     */
    fun launch(context: Context, value: String) {
        this.type.launchFunction(context, value)
    }
}
