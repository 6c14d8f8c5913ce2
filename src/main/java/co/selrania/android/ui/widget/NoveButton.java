package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatButton;

/**
 * The library's AppCompatButton: the base for the app's own styling of this widget.
 */
public class NoveButton extends AppCompatButton {

    public NoveButton(Context context) {
        super(context);
    }

    public NoveButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoveButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
