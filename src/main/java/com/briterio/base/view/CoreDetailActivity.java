package com.briterio.base.view;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.briterio.base.R;
import com.briterio.base.util.StyleUtil;

/**
 * Base for detail screens. It adds an up button to the toolbar, pads content for system window
 * insets, and brings back the home activity on finish when started top level.
 */
public abstract class CoreDetailActivity extends CoreActivity
{
    /**
     * This property is used to determine if a detail activity was started fresh (mIsTopLevel=true) or if was started from an existing task.<br/>
     *<br/>
     * When true, finishing this activity opens the home activity.
     */
    protected boolean mIsTopLevel = true;
    protected int contentPaddingBottom;
    protected int contentPaddingTop;

    /**
     * Called when window insets have been applied to the content element.<br/>
     * <br/>
     * By default this adds the top padding to the toolbar; subclasses can override it to set the padding on certain views themselves
     *
     * @param contentPaddingTop    The top padding of the content
     * @param contentPaddingBottom The bottom padding of the content
     */
    protected void onSetContentPadding(int contentPaddingTop, int contentPaddingBottom)
    {
        if (mAutomaticallyAddToolbarPadding && getToolbar() != null)
        {
            // Only fixed toolbar heights are adjusted. The old top padding is swapped for the new
            // one, so repeated inset passes don't add up. For example, height 80 with padding 24
            // and a new inset of 30 gives 86.
            if (getToolbar().getLayoutParams().height > 0)
            {
                getToolbar().getLayoutParams().height = getToolbar().getLayoutParams().height - getToolbar().getPaddingTop() + contentPaddingTop;
            }
            getToolbar().setPadding(getToolbar().getPaddingLeft(), contentPaddingTop, getToolbar().getPaddingRight(), getToolbar().getPaddingBottom());
            getToolbar().requestLayout();
        }
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        postSetContentView ();
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        postSetContentView ();
    }

    private void postSetContentView ()
    {
        // Views must be injected before the toolbar is looked up.
        injectViews();
        if (getToolbar() != null && getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ico_back_bidirection));
        }

        // For Lollipop and above, listen for window insets on the content frame
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            final FrameLayout content;

            content = ButterKnife.findById(this, R.id.content);

            // Layouts without R.id.content get no inset handling, and onSetContentPadding is never
            // called.
            if (content != null)
            {
                content.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener()
                {
                    @Override
                    public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets)
                    {
                        contentPaddingBottom = windowInsets.getSystemWindowInsetBottom();
                        final int statusBarHeight = StyleUtil.getStatusBarPadding(CoreDetailActivity.this);
                        // The top padding is never smaller than the status bar padding, even when
                        // the inset reports less.
                        contentPaddingTop = Math.max(statusBarHeight, windowInsets.getSystemWindowInsetTop());

                        onSetContentPadding(contentPaddingTop, contentPaddingBottom);

                        // The insets are returned unconsumed, so child views still receive them.
                        return windowInsets;
                    }
                });
            }
        }
    }

    @Override
    public void finish()
    {
        /*
        * If this is not the home activity and it was started top level,
        * bring the home activity back before finishing.
        * */
        if (!isHomeActivity(this) && mIsTopLevel)
        {
            Intent launchIntent = getHomeIntent();
            // With CLEAR_TOP and SINGLE_TOP, an existing home instance is reused and everything
            // above it is cleared, instead of stacking a new one.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launchIntent);
            super.finish();
        }
        else
        {
            super.finish();
        }
    }
}
