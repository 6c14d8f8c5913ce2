/*
 * STAND-IN: kaaes Web API model, only the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

public class UserPrivate {
    public String id;
    public String display_name;
}
