package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * The library's AppCompatTextView: the base for the app's own styling of this widget.
 */
public class NoveTextView extends AppCompatTextView {

    public NoveTextView(Context context) {
        super(context);
    }

    public NoveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
