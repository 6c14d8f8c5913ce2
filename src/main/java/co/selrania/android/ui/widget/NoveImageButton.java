package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The library's AppCompatImageButton: the base for the app's own styling of this widget.
 */
public class NoveImageButton extends AppCompatImageButton {

    public NoveImageButton(Context context) {
        super(context);
    }

    public NoveImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoveImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
