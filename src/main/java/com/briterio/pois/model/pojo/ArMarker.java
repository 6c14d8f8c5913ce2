package com.briterio.pois.model.pojo;

/**
 * The augmented-reality marker of a Poi, as the API sends it. Poi keeps it as JSON in
 * serializedArMarker.
 */
public class ArMarker {
}
