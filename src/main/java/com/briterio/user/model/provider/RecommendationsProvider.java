/*
 * Storage is one private preferences file with a key per source, whose value is a JSON object
 * mapping artist id to artist name, with "" for none. addArtistIds merges ids into one source's
 * object and writes it back. getRecommendations reads every key and flattens them into
 * Recommendation objects. Both methods are synchronized, so a merge's read and write are not
 * interleaved with another call on the same instance.
 */
package com.briterio.user.model.provider;

import android.content.Context;
import android.content.SharedPreferences;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.provider.DataProvider;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Artists recommended to the user, by source ("facebook", "spotify_suggestions",
 * "spotify_recommended"): the feed shows a recommendation card for each. An artist recommended
 * because of another one keeps that artist's name. Kept in the preferences.
 */
public class RecommendationsProvider extends DataProvider {

    private static final String PREFS = "recommendations";

    public static class Recommendation {
        public final int artistId;
        public final String source;
        /** The artist this recommendation came from, or null. */
        public final String artistName;

        Recommendation(int artistId, String source, String artistName) {
            this.artistId = artistId;
            this.source = source;
            this.artistName = artistName;
        }
    }

    public void addArtistIds(List<Integer> artistIds, String source) {
        addArtistIds(artistIds, source, null);
    }

    /**
     * An id already present keeps its place but takes the new name, e.g. adding [7] with "X" to
     * {"7":"","9":""} gives {"7":"X","9":""}; null lists, null sources and null ids are ignored.
     */
    public synchronized void addArtistIds(List<Integer> artistIds, String source, String artistName) {
        if (artistIds == null || source == null) {
            return;
        }
        Map<String, String> artists = read(source);
        for (Integer artistId : artistIds) {
            if (artistId != null) {
                artists.put(String.valueOf(artistId), artistName == null ? "" : artistName);
            }
        }
        prefs().edit().putString(source, Api.getGson().toJson(artists)).apply();
    }

    public synchronized List<Recommendation> getRecommendations() {
        List<Recommendation> recommendations = new ArrayList<>();
        // Every key in the file is taken as a source, and sources come in the order of getAll's
        // map, which is not guaranteed.
        for (String source : prefs().getAll().keySet()) {
            for (Map.Entry<String, String> artist : read(source).entrySet()) {
                try {
                    // Keys that are not integers are skipped, and "" turns back into a null
                    // artistName.
                    recommendations.add(new Recommendation(Integer.parseInt(artist.getKey()), source,
                            artist.getValue().isEmpty() ? null : artist.getValue()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return recommendations;
    }

    private Map<String, String> read(String source) {
        String json = prefs().getString(source, null);
        Map<String, String> artists = json == null ? null
                : Api.getGson().<Map<String, String>>fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {}.getType());
        // A missing key gives an empty map that the caller may add to.
        return artists == null ? new LinkedHashMap<>() : artists;
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
