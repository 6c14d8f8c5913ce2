/*
 * STAND-IN: kaaes Web API model, only the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

import java.util.List;

public class CursorPager<T> {
    public List<T> items;
    public String next;
}
