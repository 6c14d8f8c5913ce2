package com.briterio.performers.view;

/**
 * What an ArtistView is bound to: an artist (ArtistViewArtistData) or a performance
 * (ArtistViewPerformanceData).
 */
public abstract class ArtistViewData {
}
