/*
 * Bindable list row that shows an EditionDate as three text lines (day name, extra name and
 * detail) and restyles them on each bind according to whether the row is selected. onFinishInflate
 * looks up the views, bind picks a selected or normal style for each text view and then fills in
 * the text, and overrideStyle lets a caller force one style onto all three labels.
 */
package com.briterio.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import co.selrania.android.application.util.TypefaceUtils;
import co.selrania.android.collections.bindable.view.IBindableView;

import com.briterio.base.R;
import com.briterio.base.util.StyleUtil;
import com.briterio.edition.model.database.entity.EditionDate;

public class DaySelectorItemLayout extends LinearLayout implements IBindableView<EditionDateEntry>
{
	/**
	 * Looked up in onFinishInflate and null when the inflated layout lacks that id, which is why
	 * every use is null-checked.
	 */
	TextView txt_daynumber;
	TextView txt_date;
	TextView txt_dayname;
	View dateContainer;

	public DaySelectorItemLayout(Context context)
	{
		super(context);
		init(context, null);
	}

	public DaySelectorItemLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		txt_daynumber = ButterKnife.findById(this, R.id.txt_daynumber);
		txt_date = ButterKnife.findById(this, R.id.txt_date);
		txt_dayname = ButterKnife.findById(this, R.id.txt_dayname);
		dateContainer = ButterKnife.findById(this, R.id.dateContainer);
	}

	@Override
	public void bind(EditionDateEntry item)
	{
		// The selection state must be set before bind is called, because it chooses which style
		// set is applied.
		if (isSelected())
		{
			if (txt_date != null) applyStyle(txt_date, R.style.titlebar_dropdown_datepicker_date_selected);
			if (txt_dayname != null) applyStyle(txt_dayname, R.style.titlebar_dropdown_datepicker_dayname_selected);
			if (txt_daynumber != null) applyStyle(txt_daynumber, R.style.titlebar_dropdown_datepicker_daynumber_selected);
		}
		else
		{
			if (txt_date != null) applyStyle(txt_date, R.style.titlebar_dropdown_datepicker_date);
			if (txt_dayname != null) applyStyle(txt_dayname, R.style.titlebar_dropdown_datepicker_dayname);
			if (txt_daynumber != null) applyStyle(txt_daynumber, R.style.titlebar_dropdown_datepicker_daynumber);
		}

		// The check is false only for a null item, so a null entry gets restyled but keeps its old
		// text.
		if (item instanceof EditionDateEntry)
		{
			EditionDate editionDate = item.getDate();

			if (dateContainer != null) dateContainer.setVisibility(VISIBLE);

			if (txt_dayname != null)
			{
				txt_dayname.setText(editionDate.name);
				txt_dayname.setGravity(Gravity.LEFT);
			}
			if (txt_date != null)
			{
				txt_date.setText(editionDate.name_extra);
				txt_date.setVisibility(VISIBLE);
			}
			if (txt_daynumber != null)
			{
				txt_daynumber.setText(editionDate.name_detail);
				txt_daynumber.setVisibility(VISIBLE);
			}
		}
	}

	private void applyStyle(TextView textView, int styleId)
	{
		// The text color falls back to opaque white when the style has no textColor.
		textView.setTextColor(StyleUtil.getColorFromStyle(getContext(), styleId, android.R.attr.textColor, 0xFFFFFFFF));
		String typeface = StyleUtil.getStringFromStyle(getContext(), styleId, R.attr.typeface);
		// When the style names no typeface, the view keeps its current one, which may come from a
		// style applied earlier.
		if (!TextUtils.isEmpty(typeface))
		{
			textView.setTypeface(TypefaceUtils.load(getContext(), typeface));
		}
	}

	public void overrideStyle(int styleId)
	{
		if (txt_date != null) applyStyle(txt_date, styleId);
		if (txt_dayname != null) applyStyle(txt_dayname, styleId);
		if (txt_daynumber != null) applyStyle(txt_daynumber, styleId);
	}

	private void init(Context context, AttributeSet attrs)
	{

	}
}
