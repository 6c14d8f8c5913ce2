/*
 * Smallest concrete POI list item: it uses all of AbstractPoiView's binding and only fixes the
 * image size at 48dp.
 */
package com.briterio.pois.view;

import android.content.Context;
import android.util.AttributeSet;

import co.selrania.android.application.util.ScreenUtils;

public class SimplePoiView extends AbstractPoiView {

    //--------------------------------------------------------------------------
    // Constructions
    //--------------------------------------------------------------------------

    public SimplePoiView(Context context) {
        super(context);
        init(context, null);
    }

    public SimplePoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
    }

    //--------------------------------------------------------------------------
    // AbstractPoiView
    //--------------------------------------------------------------------------

    @Override
    protected int getImageSizePx() {
        // This 48dp size, converted to pixels for the current screen, is what bind passes to
        // getUrl for the list and background images.
        return (int) ScreenUtils.dp2px(getContext(), 48);
    }

}
