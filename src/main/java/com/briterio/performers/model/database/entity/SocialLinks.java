package com.briterio.performers.model.database.entity;

import com.briterio.base.model.api.Api;
import com.google.gson.annotations.SerializedName;

import co.selrania.android.orm.serializer.core.SerializableTextFieldType;

/**
 * An artist's links, stored as JSON in one column.
 */
public class SocialLinks {

    public String website;

    @SerializedName("spotify_artist_id")
    public String spotifyArtistId;

    @SerializedName("deezer_artist_id")
    public String deezerArtistId;

    public static class Serializer extends SerializableTextFieldType<SocialLinks> {

        @Override
        public boolean canSerialize(Class<?> clazz) {
            return SocialLinks.class.equals(clazz);
        }

        @Override
        public SocialLinks deserialize(String value) {
            return Api.getGson().fromJson(value, SocialLinks.class);
        }

        @Override
        public String serialize(Object object) {
            return Api.getGson().toJson(object instanceof SocialLinks ? object : null);
        }
    }
}
