/*
 * Passes ScrollView's own onScrollChanged callback on to one optional listener, together with the
 * view itself, so one listener can serve several views.
 */
package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports every change of its scroll position to one listener.
 */
public class NoveScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    /**
     * Only one listener is held: setting another replaces it, and null removes it.
     */
    private OnScrollChangedListener mOnScrollChangedListener;

    public NoveScrollView(Context context) {
        super(context);
    }

    public NoveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The super call runs first, so the view's own scroll handling is done before the listener
        // sees the new offsets.
        super.onScrollChanged(x, y, oldX, oldY);
        if (mOnScrollChangedListener != null) {
            // Offsets are in pixels, new before old: scrolling down by 40 from 100 passes y 140
            // and oldY 100.
            mOnScrollChangedListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
