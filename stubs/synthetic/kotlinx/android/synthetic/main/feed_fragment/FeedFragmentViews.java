/*
 * STAND-IN for the Kotlin Android Extensions plugin (kotlinx.android.synthetic), which Kotlin 2 no
 * longer has. See FeedFragment.kt in this folder.
 */
package kotlinx.android.synthetic.main.feed_fragment;

import android.view.View;

final class FeedFragmentViews {

    private FeedFragmentViews() {
    }

    /**
     * Hands the view back unchanged, typed as Java does: the plugin's properties had platform
     * types, so callers may use them with or without null checks.
     */
    static <T extends View> T view(T view) {
        return view;
    }
}
