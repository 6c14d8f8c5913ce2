package com.briterio.performers.view;

import com.briterio.performers.model.database.entity.Artist;

/**
 * Binds an ArtistView to an artist alone, without a performance.
 */
public class ArtistViewArtistData extends ArtistViewData {

    private final Artist mArtist;

    public ArtistViewArtistData(Artist artist) {
        mArtist = artist;
    }

    public Artist getArtist() {
        return mArtist;
    }
}
