/*
 * A favourite button that shows the coloured heart icon instead of the white one.
 */
package com.briterio.performers.view;

import android.content.Context;
import android.util.AttributeSet;

import com.briterio.performers.R;

public class ColoredFavoriteButton extends FavoriteButton {

    public ColoredFavoriteButton(Context context) {
        super(context);
        init(context, null);
    }

    public ColoredFavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context c, AttributeSet attrs) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super.onFinishInflate, so it replaces the white heart that FavoriteButton
        // sets there.
        setImageResource(R.drawable.ico_heart_color);
    }
}
