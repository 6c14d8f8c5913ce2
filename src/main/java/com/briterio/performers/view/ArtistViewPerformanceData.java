package com.briterio.performers.view;

import com.briterio.performers.model.database.entity.Performance;

/**
 * Binds an ArtistView to one performance; the artist is the performance's own.
 */
public class ArtistViewPerformanceData extends ArtistViewData {

    private final Performance mPerformance;

    public ArtistViewPerformanceData(Performance performance) {
        mPerformance = performance;
    }

    public Performance getPerformance() {
        return mPerformance;
    }
}
