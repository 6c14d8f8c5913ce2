package co.selrania.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can keep an aspect ratio: with a ratio set, its height is its measured width
 * times the ratio (height / width, e.g. 9f / 16f for a 16:9 image). A ratio of 0 or less leaves
 * the measured size as it is.
 */
public class NoveImageView extends AppCompatImageView {

    private float mAspectRatio;

    public NoveImageView(Context context) {
        super(context);
    }

    public NoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(float aspectRatio) {
        if (mAspectRatio != aspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, Math.round(width * mAspectRatio));
        }
    }
}
