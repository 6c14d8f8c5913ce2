/*
 * Animates ViewPager pages as they scroll, shrinking and fading any page that moves away from the
 * centre down to a configurable minimum scale and alpha. The incoming position is first corrected
 * for the pager's left padding, so a padded pager still treats the visible content area as
 * position 0. Pages within one page width of centre are scaled and faded in proportion to their
 * distance. They are also shifted horizontally toward the centre. Pages farther out are held at
 * the minimum values.
 */
package co.selrania.android.ui.animation.pagetransformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    public static final float DEFAULT_MINSCALE = 0.85f;
    public static final float DEFAULT_MINALPHA = 0.5f;

    private float mMinScale = DEFAULT_MINSCALE;
    private float mMinAlpha = DEFAULT_MINALPHA;

    public ZoomOutPageTransformer() {
    }

    public ZoomOutPageTransformer(float minScale, float minAlpha) {
        this.mMinScale = minScale;
        this.mMinAlpha = minAlpha;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }

    public void setMinAlpha(float minAlpha) {
        mMinAlpha = minAlpha;
    }

    @Override
    public void transformPage(View page, float position) {
        // The page's parent must be a ViewPager, or this cast throws ClassCastException.
        ViewPager pager = (ViewPager)page.getParent();
        int w = pager.getWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
        int h = pager.getHeight() - pager.getPaddingTop() - pager.getPaddingBottom();
        // Left padding is converted into a fraction of the content width. With 60px padding and w
        // = 600, a raw position of 0.1 becomes 0.
        float pos = position - ((float) pager.getPaddingLeft()) / w;
        // This logs on every transform call, which happens for each visible page on every scroll
        // frame.
        ServiceProvider.get(LoggingService.class).log(this, "Position: " + position + " => " + pos);
        if (pos < -1) {
            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);
            page.setAlpha(mMinAlpha);
        } else if (pos <= 1) {
            // With the default minimum scale of 0.85 and pos 0.1, the scale is 0.9. Alpha is then
            // 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.667, so alpha reaches 1 at the centre and the minimum
            // alpha at the minimum scale.
            float scaleFactor = Math.max(mMinScale, 1 - Math.abs(pos));
            float vertMargin = h * (1 - scaleFactor) / 2;
            float horzMargin = w * (1 - scaleFactor) / 2;
            // Scaling shrinks the page about its centre, leaving gaps at the sides. The
            // translation pulls the page toward the centre by the horizontal margin, minus half
            // the vertical margin.
            if (pos < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setAlpha(mMinAlpha + ((scaleFactor - mMinScale) / (1 - mMinScale)) * (1 - mMinAlpha));
        } else {
            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);
            page.setAlpha(mMinAlpha);
        }
    }

}
