/*
 * Artist is a stored performer record that keeps its list-shaped data as string columns for
 * storage and rebuilds it after loading. Before each insert or update, onPrePersist joins
 * related_artists into one comma-separated column. It also rebuilds the space-separated
 * searchableTags and filterableTags columns that the repositories match with LIKE. After a load,
 * onPostLoad splits the id column back into integers. Loading does not fill tracks: a caller must
 * call deserialise with a Gson instance to parse tracks_json. The one-to-many mapping on artist_id
 * supplies the performances that guessIfHeadliner reads.
 */
package com.briterio.performers.model.database.entity;

import android.text.TextUtils;

import co.selrania.android.orm.annotation.Column;
import co.selrania.android.orm.annotation.Entity;
import co.selrania.android.orm.annotation.OneToMany;
import co.selrania.android.orm.annotation.PostLoad;
import co.selrania.android.orm.annotation.PrePersist;
import co.selrania.android.orm.annotation.PreUpdate;
import co.selrania.android.orm.annotation.PrimaryKey;
import co.selrania.android.orm.base.BaseEntity;
import co.selrania.android.orm.type.ImageSet;

import com.briterio.base.model.model.MusicTrack;
import com.briterio.edition.model.database.entity.Tag;
import com.briterio.edition.model.database.entity.Tags;
import com.briterio.performers.model.database.repository.ArtistRepository;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

@Entity(repositoryClass = ArtistRepository.class)
public class Artist implements BaseEntity {

    @Column
    @PrimaryKey
    public int id;
    @Column
    public String name;
    @Column
    public String biography;
    @Column
    public ImageSet lineup_image;
    @Column
    public boolean show_in_intake = true;
    @Column
    public boolean show_in_artists = true;
    @Column
    @SerializedName("external_id")
    public String external_id;
    @Column
    public String tracks_json;
    @Column
    public int priority = 0;

    @Column
    @SerializedName("published")
    public Boolean published;

    public String modified_at = "";

    public String deleted_at;

    @Column
    public Tags tags;
    @Column
    public String searchableTags;
    @Column
    public String filterableTags;
    @Column
    @SerializedName("links")
    public SocialLinks links;
    /**
     * Holds related_artists in a form such as "4,17,9". Being private, it is read and written only
     * by the two lifecycle hooks below.
     */
    @Column
    private String related_artist_ids_string;
    @OneToMany(mappedBy = "artist_id")
    public List<Performance> performances;

    public List<Integer> related_artists;
    public List<MusicTrack> tracks;

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    /**
     * An empty or null string, or the literal "[]", skips Gson and gives an empty Vector, so those
     * inputs never leave tracks null.
     */
    public void deserialise(Gson gson) {
        if(!TextUtils.isEmpty(tracks_json) && !TextUtils.equals("[]", tracks_json)) {
            Type listType = new TypeToken<List<MusicTrack>>(){}.getType();
            tracks = gson.fromJson(tracks_json, listType);
        } else {
            tracks = new Vector<MusicTrack>();
        }
    }

    @PostLoad
    public void onPostLoad() {
        // An empty column leaves related_artists as it was, which is null on a fresh load. For
        // example, "4,17" becomes [4, 17]. Any piece that is not a number makes Integer.parseInt
        // throw.
        if (!TextUtils.isEmpty(related_artist_ids_string)) {
            related_artists = new ArrayList<Integer>();
            for (String artistId : related_artist_ids_string.split(",")) {
                related_artists.add(Integer.parseInt(artistId));
            }
        }
    }

    @PrePersist
    @PreUpdate
    public void onPrePersist() {
        // A null or empty list leaves the stored column at its previous value instead of clearing
        // it.
        if (this.related_artists != null && !this.related_artists.isEmpty()) {
            related_artist_ids_string = "";
            for (int index = 0; index < this.related_artists.size(); index++) {
                related_artist_ids_string += String.valueOf(this.related_artists.get(index));
                if (index != related_artists.size() - 1) {
                    related_artist_ids_string += ",";
                }
            }
        }
        // Both tag columns are reset on every save, so they always follow the current tags. Each
        // entry gets a leading space; for example, slugs rock and pop give " rock pop". Only tags
        // with filter set add their name to searchableTags, while every tag adds its slug to
        // filterableTags.
        searchableTags = "";
        filterableTags = "";
        if (tags!=null && !tags.isEmpty()) {

            for (Tag tag : tags) {
                if (tag.filter) {
                    searchableTags += " " + tag.name;
                }
                filterableTags += " " + tag.slug;
            }
        }
    }


    /**
     * Returns true as soon as any performance has priority 5 or lower. A null list, or any
     * exception thrown while iterating, gives false.
     */
    public boolean guessIfHeadliner() {

        try {
            if (performances != null) {
                for(Performance performance : performances) {
                    if (performance.priority <= 5) {
                        return true;
                    }
                }
            }
        } catch (Exception exception) {
        }

        return false;
    }

    public static Artist createEmpty() {
        Artist artist = new Artist();
        // The id -1 marks an empty placeholder artist that no real row uses.
        artist.id = -1;
        return artist;
    }
}
