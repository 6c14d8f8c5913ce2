/*
 * Holds an artist's links as Gson reads them. Plain fields carry the name of their JSON key, and
 * annotated fields map to other keys. asList turns the filled fields into SocialLinkElements in a
 * fixed order. The nested Serializer is how the ORM writes that column and reads it back.
 */
package com.briterio.performers.model.database.entity;

import android.text.TextUtils;

import com.briterio.base.model.api.Api;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import co.selrania.android.orm.serializer.core.SerializableTextFieldType;

/**
 * An artist's links, stored as JSON in one column.
 */
public class SocialLinks {

    public String website;

    public String linkedin;

    public String facebook;

    public String twitter;

    public String instagram;

    public String snapchat;

    public String tiktok;

    public String youtube;

    public String vimeo;

    public String twitch;

    /**
     * The JSON key differs from the field name here, as for every annotated field below.
     */
    @SerializedName("spotify_artist_id")
    public String spotifyArtistId;

    @SerializedName("deezer_artist_id")
    public String deezerArtistId;

    @SerializedName("applemusic_artist_id")
    public String appleMusicArtistId;

    public String soundcloud;

    @SerializedName("tidal_artist_id")
    public String tidalArtistId;

    public String anghami;

    @SerializedName("residentadvisor")
    public String residentAdvisor;

    /**
     * The links that are set, in the order of SocialLinkElement.Type.
     */
    public List<SocialLinkElement> asList() {
        // Empty fields are skipped, so a position in the list does not stand for a fixed type.
        List<SocialLinkElement> list = new ArrayList<>();
        add(list, website, SocialLinkElement.Type.WEBSITE);
        add(list, linkedin, SocialLinkElement.Type.LINKEDIN_USER);
        add(list, facebook, SocialLinkElement.Type.FACEBOOK_PAGE);
        add(list, twitter, SocialLinkElement.Type.TWITTER_USER);
        add(list, instagram, SocialLinkElement.Type.INSTAGRAM_USER);
        add(list, snapchat, SocialLinkElement.Type.SNAPCHAT_USER);
        add(list, tiktok, SocialLinkElement.Type.TIKTOK_USER);
        add(list, youtube, SocialLinkElement.Type.YOUTUBE_CHANNEL);
        add(list, vimeo, SocialLinkElement.Type.VIMEO_CHANNEL);
        add(list, twitch, SocialLinkElement.Type.TWITCH_PROFILE);
        add(list, spotifyArtistId, SocialLinkElement.Type.SPOTIFY_ARTIST);
        add(list, deezerArtistId, SocialLinkElement.Type.DEEZER_ARTIST);
        add(list, appleMusicArtistId, SocialLinkElement.Type.APPLEMUSIC_ARTIST);
        add(list, soundcloud, SocialLinkElement.Type.SOUNDCLOUD_USER);
        add(list, tidalArtistId, SocialLinkElement.Type.TIDAL_ARTIST);
        add(list, anghami, SocialLinkElement.Type.ANGHAMI_PROFILE);
        add(list, residentAdvisor, SocialLinkElement.Type.RESIDENT_ADVISOR_PROFILE);
        return list;
    }

    private static void add(List<SocialLinkElement> list, String value, SocialLinkElement.Type type) {
        // A null or empty value is skipped. Spaces are trimmed only after this check, so "  x " is
        // stored as "x".
        if (!TextUtils.isEmpty(value)) {
            list.add(new SocialLinkElement(value.trim(), type));
        }
    }

    public static class Serializer extends SerializableTextFieldType<SocialLinks> {

        @Override
        public boolean canSerialize(Class<?> clazz) {
            // Exact class match, so subclasses of SocialLinks are not handled by this serializer.
            return SocialLinks.class.equals(clazz);
        }

        @Override
        public SocialLinks deserialize(String value) {
            // Uses the app's shared Gson, so keys follow the SerializedName mapping above; by
            // Gson's default, unknown JSON keys are ignored.
            return Api.getGson().fromJson(value, SocialLinks.class);
        }

        @Override
        public String serialize(Object object) {
            // Any other object is written as JSON null instead of failing.
            return Api.getGson().toJson(object instanceof SocialLinks ? object : null);
        }
    }
}
