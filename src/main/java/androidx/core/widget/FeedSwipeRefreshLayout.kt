/*
 * Lets the refresh gesture start based on the scroll position of a FeedListView child, which is
 * looked up on every check.
 */
package androidx.core.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.briterio.feed.view.FeedListView

class FeedSwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs) {

    // Pull-to-refresh is only allowed while the feed list shows its first item completely.
    override fun canChildScrollUp(): Boolean {
        // Only direct children are searched, and the first FeedListView found is used.
        val feedListView = (0 until childCount)
            .map { getChildAt(it) }
            .firstOrNull { it is FeedListView } as? FeedListView
        val layoutManager = feedListView?.layoutManager as? LinearLayoutManager
        // With no FeedListView child, or a layout manager that is not a LinearLayoutManager, this
        // returns true and refresh never starts; an empty list reports -1 and also blocks it.
        return !(layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0)
    }

}
