/*
 * STAND-IN: kaaes Web API model, only the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

public class Artist {
    public String id;
    public String name;
}
