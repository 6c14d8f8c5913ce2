package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * The library's AppCompatRadioButton: the base for the app's own styling of this widget.
 */
public class NoveRadioButton extends AppCompatRadioButton {

    public NoveRadioButton(Context context) {
        super(context);
    }

    public NoveRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoveRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
