/*
 * STAND-IN: kaaes Web API model, only the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

public class SnapshotId {
    public String snapshot_id;
}
