/*
 * Scrollable, left-to-right tab strip whose tab labels take their colors, text size, typeface and
 * caps setting from the tabstrip_item styles, read once at construction. Every addTab variant
 * passes the new tab to applyFont, which finds the tab's view by position and restyles its text
 * children. setupWithViewPager rebuilds the tabs from the pager adapter's page titles and styles
 * each label again.
 */
package com.briterio.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.application.util.TypefaceUtils;

import com.briterio.base.R;
import com.briterio.base.util.StyleUtil;
import com.google.android.material.tabs.TabLayout;

public class BriterioTabLayout extends TabLayout
{
    /**
     * Label size read from the style. It stays -1 when the style gives none, and only values above
     * zero are applied to labels.
     */
    private float mTextSize;
    /**
     * Null when the style names no typeface, in which case labels keep the font the tab view
     * already has.
     */
    private Typeface mTypeface;
    private boolean mItalic = false;
    private boolean mBold = false;
    private boolean mAllCaps = false;
    private int mInactiveColor;
    private int mActiveColor;

    public BriterioTabLayout(Context context)
    {
        super(context);
        init();
    }

    public BriterioTabLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BriterioTabLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setTabMode(MODE_SCROLLABLE);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        // Both colors fall back to opaque white when the style sets no textColor, and the selected
        // color also tints the indicator.
        mInactiveColor = StyleUtil.getColorFromStyle(getContext(), R.style.tabstrip_item, android.R.attr.textColor, 0xFFFFFFFF);
        mActiveColor = StyleUtil.getColorFromStyle(getContext(), R.style.tabstrip_item_selected, android.R.attr.textColor, 0xFFFFFFFF);
        setSelectedTabIndicatorColor(mActiveColor);
        mTextSize = StyleUtil.getDimenFromStyle(getContext(), R.style.tabstrip_item, android.R.attr.textSize, -1);
        setTabTextColors(mInactiveColor, mActiveColor);
        String typeface = StyleUtil.getStringFromStyle(getContext(), R.style.tabstrip_item, R.attr.typeface);
        if (TextUtils.isEmpty(typeface))
        {
            mTypeface = null;
        }
        else
        {
            // The name is checked with an else-if, so a typeface name containing both "bold" and
            // "italic" only sets mBold.
            if (typeface.contains("bold"))
            {
                mBold = true;
            }
            else if (typeface.contains("italic"))
            {
                mItalic = true;
            }
            mTypeface = TypefaceUtils.load(getContext(), typeface);
        }
        mAllCaps = StyleUtil.getBoolFromStyle(getContext(), R.style.tabstrip_item, android.R.attr.textAllCaps, false);
        setSelectedTabIndicatorHeight((int) ScreenUtils.dp2px(getContext(), 4));
    }

    @Override
    public void addTab(Tab tab)
    {
        super.addTab(tab);
        applyFont(tab);
    }

    @Override
    public void addTab(Tab tab, boolean setSelected)
    {
        super.addTab(tab, setSelected);
        applyFont(tab);
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected)
    {
        super.addTab(tab, position, setSelected);
        applyFont(tab);
    }

    @Override
    public void addTab(Tab tab, int position)
    {
        super.addTab(tab, position);
        applyFont(tab);
    }

    private void applyFont(Tab tab)
    {
        // The first child is taken as the container of tab views, indexed by tab position, which
        // is valid here because the tab has just been added.
        ViewGroup vg = (ViewGroup) getChildAt(0);
        ViewGroup tabs = (ViewGroup) vg.getChildAt(tab.getPosition());
        int tabsCount = tabs.getChildCount();
        for (int j = 0; j < tabsCount; j++)
        {
            View tabViewChild = tabs.getChildAt(j);
            if (tabViewChild instanceof AppCompatTextView)
            {
                AppCompatTextView tabContent = (AppCompatTextView) tabViewChild;
                tabContent.setAllCaps(mAllCaps);
                if (mTypeface != null)
                {
                    tabContent.setTypeface(mTypeface, Typeface.NORMAL);
                }
                if (mTextSize > 0)
                {
                    // TextView.setTextSize(float) reads the value in scaled pixels (sp).
                    tabContent.setTextSize(mTextSize);
                }
            }
        }
    }

    @Override
    public void setupWithViewPager(final ViewPager viewPager)
    {
        super.setupWithViewPager(viewPager);
        // The tabs created by super are dropped and rebuilt below, one per adapter page.
        removeAllTabs();

        ViewGroup vg = (ViewGroup) getChildAt(0);

        ViewGroup tabs;

        // The pager must already have an adapter; getCount sets how many tabs are built, and zero
        // leaves the strip empty.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0, count = adapter.getCount(); i < count; i++)
        {
            // Custom content
            addTab(newTab().setText(adapter.getPageTitle(i).toString()));
            // addTab appends at the end, so the tab just added sits at index i of the tab
            // container.
            tabs = (ViewGroup) vg.getChildAt(i);
            // Child index 1 is cast as the label, and the same settings applyFont uses are set on
            // it directly.
            AppCompatTextView tabContent = (AppCompatTextView) tabs.getChildAt(1);
            tabContent.setAllCaps(mAllCaps);
            if (mTypeface != null)
            {
                tabContent.setTypeface(mTypeface, Typeface.NORMAL);
            }
            if (mTextSize > 0)
            {
                tabContent.setTextSize(mTextSize);
            }
        }
    }
}
