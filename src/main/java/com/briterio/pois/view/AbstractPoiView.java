/*
 * Base list-item view that renders one POI: its image or category icon, a tinted icon background,
 * name, "near" text with the user's distance, tag icons and a favourite button. Subviews are
 * looked up in onFinishInflate and any of them may be missing from a given layout, so every
 * section of bind checks for null. A category can be fixed from outside with setCategory and then
 * applies to every bound POI; otherwise each bind takes the category from the POI itself.
 * Subclasses choose the image size in pixels through getImageSizePx, and a click opens the POI's
 * detail screen through the app's URI routing.
 */
package com.briterio.pois.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.media.graphics.ResourceUtils;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.ui.util.ViewUtilsKt;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.model.service.FriendService;
import com.briterio.edition.model.database.entity.Tag;
import com.briterio.intake.view.FlowLayout;
import com.briterio.pois.model.database.entity.Category;
import com.briterio.pois.model.database.entity.Poi;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public abstract class AbstractPoiView extends FrameLayout implements PoiView, View.OnClickListener {

    View imgContainer;
    ImageView imgPoi;
    ImageView imgPoiBg;
    TextView  txtName;
    TextView  txtBody;
    Button    bg;

    FlowLayout tagContainer;

    private FavoriteButton mBtnFavorite;

    private Category mCategory;
    /**
     * True while mCategory is the bound POI's own, which the next bind replaces.
     */
    private boolean  mCategoryFromPoi;
    /**
     * Drawable resource id of the category's fallback icon; 0 means none was found or no category
     * is set.
     */
    private int      mDefaultIconId;
    private Poi      mPoi;

    //--------------------------------------------------------------------------
    // Constructions
    //--------------------------------------------------------------------------

    public AbstractPoiView(Context context) {
        super(context);
        init(context, null);
    }

    public AbstractPoiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    //--------------------------------------------------------------------------
    // Abstract specification
    //--------------------------------------------------------------------------

    protected abstract int getImageSizePx();

    /**
     * Subclasses can override this to keep the body text from being tinted with the category
     * colour.
     */
    protected boolean coloriseNearbyText() {
        return true;
    }

    //--------------------------------------------------------------------------
    // View lifecycle
    //--------------------------------------------------------------------------

    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        imgContainer = ButterKnife.findById(this, R.id.img_container);
        imgPoi = ButterKnife.findById(this, R.id.img_poi);
        imgPoiBg = ButterKnife.findById(this, R.id.img_poi_bg);
        txtName = ButterKnife.findById(this, R.id.txt_name);
        txtBody = ButterKnife.findById(this, R.id.txt_body);
        bg = ButterKnife.findById(this, R.id.bg);
        mBtnFavorite = ButterKnife.findById(this, R.id.btn_favorite);
        tagContainer = ButterKnife.findById(this, R.id.tag_container);

        // Clicks go through the bg button rather than the whole view, so layouts without it are
        // not clickable here.
        if (bg != null) {
            bg.setOnClickListener(this);
        }

        if (mBtnFavorite != null) {
            mBtnFavorite.setType(FavoriteButton.TYPE_COLOR);
        }
    }

    //--------------------------------------------------------------------------
    // PoiView
    //--------------------------------------------------------------------------

    @Override
    public void setCategory(Category category) {

        // Clearing mCategoryFromPoi marks this category as set from outside, so later binds keep
        // it instead of replacing it with the POI's own category.
        mCategory = category;
        mCategoryFromPoi = false;

        if (mCategory != null) {
            String prefix = "img_thumbs_poi_";
            // The icon is found by name, for example fixed_id 7 resolves "img_thumbs_poi_7_big";
            // an unknown name leaves mDefaultIconId at 0.
            String icoName = prefix + mCategory.fixed_id + "_big";
            mDefaultIconId = ResourceUtils.getDrawableId(getContext(), icoName);
        }
        else {
            mDefaultIconId = 0;
        }
    }

    //--------------------------------------------------------------------------
    // IBindableView
    //--------------------------------------------------------------------------

    @Override
    public void bind(Poi poi) {

        // A category set through setCategory is kept for later binds. Otherwise each POI shows its
        // own category.
        mPoi = poi;

        // If not set from outside, use the category of this entity
        if (mCategory == null | mCategoryFromPoi) {
            // setCategory resets the flag to false, so it has to be set back to true afterwards
            // for the next bind to replace this category again.
            setCategory(mPoi.category != null ? mPoi.category.get() : null);
            mCategoryFromPoi = true;
        }

        // Favourite button
        if (mBtnFavorite != null) {
            mBtnFavorite.bind(poi);

            AppCompatActivity activity = (AppCompatActivity) ViewUtilsKt.getActivity(this);
            if (activity != null) {
                // The hosting fragment is the one in R.id.content, and tracking info is set only
                // when its class name contains one of the three names checked below.
                Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);

                if (fragment != null) {
                    String fragmentName = fragment.getClass().getName();

                    if (fragmentName.contains("ExploreFragment")) {
                        mBtnFavorite.setTrackingInfo(mPoi.name, String.valueOf(mPoi.id));
                    }
                    if (fragmentName.contains("MapFragment")) {
                        mBtnFavorite.setTrackingInfo(mPoi.name, String.valueOf(mPoi.id));
                    }
                    if (fragmentName.contains("ProfileFragment")) {
                        mBtnFavorite.setTrackingInfo(mPoi.name, String.valueOf(mPoi.id));
                    }
                }
            }
        }

        // Icon background
        if (imgContainer != null) {
            if (mCategory != null) {

                if (TextUtils.isEmpty(mCategory.color)) {
                    // A colour of 0 is fully transparent, used when there is no category or it has
                    // no colour.
                    imgContainer.setBackgroundColor(0);
                }
                else {
                    // Category colours are stored by sync either as a "#"-prefixed string that
                    // parsed once already or as null.
                    imgContainer.setBackgroundColor(Color.parseColor(mCategory.color));
                }
            }
            else {
                imgContainer.setBackgroundColor(0);
            }
        }

        // List image, or the category icon as fallback
        if (imgPoi != null) {
            if (mPoi.list_image != null && mPoi.list_image.size() != 0) {
                Picasso.with(getContext()).load(mPoi.list_image.getUrl(getImageSizePx())).into(imgPoi);
            }
            else if (mDefaultIconId == 0) {
                // Cancelling the pending Picasso request keeps an earlier, still loading image
                // from landing in a recycled view after it has been rebound.
                Picasso.with(getContext()).cancelRequest(imgPoi);
                imgPoi.setImageDrawable(null);
            }
            else {
                Picasso.with(getContext()).cancelRequest(imgPoi);
                imgPoi.setImageResource(mDefaultIconId);
            }
        }

        // Background image for list item
        if (imgPoiBg != null) {
            if (mPoi.back_ground_image != null && mPoi.back_ground_image.size() != 0) {
                Picasso.with(getContext()).load(mPoi.back_ground_image.getUrl(getImageSizePx())).into(imgPoiBg);
            }
            else {
                Picasso.with(getContext()).cancelRequest(imgPoiBg);
                imgPoiBg.setImageDrawable(null);
            }
        }

        // Name
        if (txtName != null) {
            if (!TextUtils.isEmpty(mPoi.name)) {
                txtName.setText(mPoi.name);
            }
            else {
                txtName.setText("");
            }
        }

        if (txtBody != null) {
            final FriendService friendService = ServiceProvider.get(FriendService.class);

            // Get shortest distance
            int closestDistance = -1;
            if (mPoi.coordinatesList != null && friendService != null) {
                for (LatLng coord : mPoi.coordinatesList) {
                    // getDistanceTo may return null, for example when no position is available,
                    // and such coordinates are skipped.
                    Integer distanceToCoord = friendService.getDistanceTo(coord);
                    if (distanceToCoord != null && ((distanceToCoord < closestDistance) || (closestDistance == -1))) {
                        closestDistance = distanceToCoord;
                    }
                }
            }

            String computedDistance = null;
            if (closestDistance != -1) {
                // From 5000 on, the distance is shown in whole kilometres by integer division, so
                // 7499 shows as "7" plus the km unit, while 4999 stays "4999" plus the m unit.
                if (closestDistance >= 5000) {
                    computedDistance = (closestDistance / 1000) + getContext().getString(R.string.general_units_distance_km);
                }
                else {
                    computedDistance = closestDistance + getContext().getString(R.string.general_units_distance_m);
                }
            }

            if (!TextUtils.isEmpty(mPoi.near) && computedDistance != null) {
                // With both parts the text reads like "Main stage - 1200m"; with only a distance
                // just the distance is shown; otherwise the near text alone, which may be empty.
                txtBody.setText(String.format(Locale.ENGLISH, "%s - %s", mPoi.near, computedDistance));
            }
            else if (TextUtils.isEmpty(mPoi.near) && computedDistance != null) {
                txtBody.setText(computedDistance);
            }
            else {
                txtBody.setText(mPoi.near);
            }

            // Colorise it with category color.
            if (coloriseNearbyText() && mCategory != null && mCategory.color != null) {
                txtBody.setTextColor(Color.parseColor(mCategory.color));
            }
        }

        if (tagContainer != null) {
            if (mPoi.tags != null && !mPoi.tags.isEmpty()) {
                tagContainer.setVisibility(View.VISIBLE);
                // Existing tag icons are removed first so a recycled view does not pile up icons
                // from earlier binds.
                tagContainer.removeAllViews();

                for (Tag tag : mPoi.tags) {
                    // Tag names map to drawables by lowercasing and removing spaces, so "Wheel
                    // Chair" looks up "ico_tag_wheelchair"; tags with no such drawable get no
                    // icon.
                    String tagName = "ico_tag_" + tag.name.toLowerCase(Locale.ENGLISH).replace(" ", "").trim();
                    int id = getContext().getResources().getIdentifier(tagName, "drawable", getContext().getPackageName());

                    if (id != 0) {
                        Drawable drawable = getResources().getDrawable(id);
                        if (drawable != null) {
                            // Create an ImageView
                            ImageView imageView = new ImageView(getContext());
                            imageView.setImageDrawable(drawable);

                            // Add margins
                            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.rightMargin = (int) ScreenUtils.dp2px(getContext(), 2f);
                            imageView.setLayoutParams(layoutParams);

                            tagContainer.addView(imageView);
                        }
                    }
                }
            }
            else {
                tagContainer.setVisibility(View.GONE);
            }
        }
    }

    public Poi getModel() {
        return mPoi;
    }

    //--------------------------------------------------------------------------
    // View.OnClickListener
    //--------------------------------------------------------------------------

    @Override
    public void onClick(View v) {

        CoreApp app = CoreApp.from(getContext());

        // A POI must have been bound before a click, since the detail route "dynamicmap/poi/<id>"
        // is built from mPoi.
        Uri uri = app.getUriBuilder().setPath("dynamicmap/poi/" + mPoi.id).build();
        app.open(getContext(), uri, null);
    }
}
