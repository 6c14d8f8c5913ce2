package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The library's FrameLayout: the base for the app's own styling of this widget.
 */
public class NoveFrameLayout extends FrameLayout {

    public NoveFrameLayout(Context context) {
        super(context);
    }

    public NoveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoveFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
