/*
 * Reserves a fixed horizontal gap of the given pixel width in text. getSize reports that width and
 * draw paints nothing. The font metrics are left untouched, so line height does not change.
 */
package co.selrania.android.ui.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

public class PaddingSpan extends ReplacementSpan {

    private final int mPx;

    public PaddingSpan(int px) {
        mPx = px;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return mPx;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    }

}
