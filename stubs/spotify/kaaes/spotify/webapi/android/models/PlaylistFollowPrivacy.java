/*
 * STAND-IN: kaaes Web API model, only the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

public class PlaylistFollowPrivacy {
    public boolean is_public;
}
