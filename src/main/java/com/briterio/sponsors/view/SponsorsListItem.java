/*
 * Shows one sponsor as a list row: its logo image, or its title as text when there is no image or
 * Picasso fails to load it. bind keeps the model and its link in public fields for use by click
 * code. The child views are looked up in onFinishInflate, so the row must come from a layout
 * inflation before bind is called.
 */
package com.briterio.sponsors.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.collections.bindable.view.IBindableView;

import com.briterio.edition.model.database.entity.ItemLink;
import com.briterio.sponsors.R;
import com.briterio.sponsors.model.entity.Sponsors;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class SponsorsListItem extends FrameLayout implements IBindableView<Sponsors>
{

	public SponsorsListItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public SponsorsListItem(Context context)
	{
		super(context);
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs)
	{
	}

	public ItemLink mItemLink = null;
	public Sponsors mModel = null;

	private ImageView imgView;
	private TextView errorTxtView;

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		
		imgView = (ImageView) findViewById(R.id.sponsorlogo);
		errorTxtView = (TextView) findViewById(R.id.sponsors_loading);

        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                performClick();
            }
        });
	}

	@Override
	public void bind(Sponsors model)
	{
		// The title is captured as final so that the asynchronous Picasso error callback can still
		// show it.
		final String sponsorName = model.title;
		mItemLink = model.link;
		mModel = model;
		
		if (model.image != null)
		{
			
			Context context = getContext();
			// The image URL variant is chosen for the full screen width in pixels.
			Picasso.with(context)
					.load(model.image.getUrl(getContext(), ScreenUtils.getWidthPx(context)))
					.into(imgView, new Callback() {
						@Override
						public void onSuccess() 
						{
							// Both visibilities are set explicitly because a reused row may have
							// been switched to the text fallback by an earlier bind.
							imgView.setVisibility(VISIBLE);
							errorTxtView.setVisibility(GONE);
						}

						@Override
						public void onError()
						{
							loadingError(sponsorName);
						}
					});
		}
		else
			loadingError(sponsorName);
	}

	/**
	 * Hides the image and shows the sponsor title in its place.
	 */
	private void loadingError(String sponsorName)	{
		errorTxtView.setText(sponsorName);
		imgView.setVisibility(GONE);
		errorTxtView.setVisibility(VISIBLE);
	}
}
