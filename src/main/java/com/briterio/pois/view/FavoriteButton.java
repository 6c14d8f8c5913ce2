/*
 * Heart-shaped toggle that marks one POI as a favourite, keeps its selected state in sync with
 * stored favourites and reports changes to analytics. bind stores the POI id and reads its current
 * state; a click flips the selected state, persists it through the favourites provider and, unless
 * turned off, rebuilds the card list on a background thread. While attached to a window the button
 * listens for favourites broadcasts and reloads its state, so several buttons showing the same POI
 * stay consistent. In the layout editor no provider is loaded, and the lifecycle methods skip
 * subscribing.
 */
package com.briterio.pois.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.collections.bindable.view.IBindableView;

import com.briterio.base.R;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.pois.model.database.entity.Poi;

public class FavoriteButton extends ImageButton implements IBindableView<Poi>, View.OnClickListener {

    public static final int TYPE_COLOR = 0;
    public static final int TYPE_WHITE = 1;
    public static final int TYPE_SMALL = 2;

    private FavoritesDataProvider mFavoritesDataProvider;

    private int     mId;
    private boolean mAllowCardRebuilding = true;
    private String  mTrackingId;
    private String  mTrackingName;

    public FavoriteButton(Context context) {
        super(context);
        init(context, null);
    }

    public FavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        setOnClickListener(this);

        // A 48dp minimum width and height keeps the touch target usable even when the heart
        // drawable is smaller.
        setMinimumWidth((int) ScreenUtils.dp2px(context, 48));
        setMinimumHeight((int) ScreenUtils.dp2px(context, 48));

        setBackgroundDrawable(null);

        if (!isInEditMode()) {
            // The provider is left null in edit mode, so the layout preview never touches app
            // data; the other calls into it assume a real app context.
            mFavoritesDataProvider = DataProviders.from(context).get(FavoritesDataProvider.class);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The white heart is the default; a later setType call, as AbstractPoiView makes after
        // inflation, replaces it.
        setImageResource(R.drawable.ico_heart_white);
    }

    @Override
    public void bind(Poi poi) {
        bind(poi.id);
    }

    public void bind(int id) {
        this.mId = id;

        loadFavoritedState();
    }

    /**
     * Any value other than the three TYPE constants leaves the current image unchanged.
     */
    public void setType(int flavor) {

        switch (flavor) {
            case TYPE_COLOR:
                setImageResource(R.drawable.ico_heart_color);
                break;

            case TYPE_WHITE:
                setImageResource(R.drawable.ico_heart_white);
                break;

            case TYPE_SMALL:
                setImageResource(R.drawable.ico_heart_small);
                break;
        }
    }

    /**
     * Pass false to skip the background card-list rebuild that favourite triggers.
     */
    public void rebuildCardsOnToggle(boolean allow) {
        mAllowCardRebuilding = allow;
    }

    public void setTrackingInfo(String id, String name) {
        mTrackingId = id;
        mTrackingName = name;
    }

    public void favorite(boolean favorite) {

        // The selected state is what the heart drawable reflects and what onClick reads to decide
        // the next toggle.
        setSelected(favorite);

        mFavoritesDataProvider.setFavoritedPoi(mId, favorite);

        if (mAllowCardRebuilding) {
            // The card list is rebuilt off the main thread, and the method returns before that
            // rebuild is done.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    DataProviders providers = DataProviders.from(getContext());
                    CardDataProvider cardDataProvider = providers.get(CardDataProvider.class);
                    cardDataProvider.updateCardslist();

                    return null;
                }

            }.execute();
        }
    }

    @Override
    public void onClick(View v) {

        boolean favorite = !isSelected();

        favorite(favorite);

        // Analytics events are sent only when both tracking values have been set through
        // setTrackingInfo.
        if (mTrackingId != null && mTrackingName != null) {
            if (favorite) {
                Analytics.getAnalytics().trackPoiFavouriteAdd(mTrackingName, mTrackingId);
            }
            else {
                Analytics.getAnalytics().trackPoiFavouriteRemove(mTrackingName, mTrackingId);
            }
        }
    }

    private void loadFavoritedState() {
        setSelected(mFavoritesDataProvider.isFavoritedPoi(mId));
    }

    //--------------------------------------------------------------------------
    // View lifecycle
    //--------------------------------------------------------------------------

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) {
            // Subscribing only while attached means detached or recycled buttons stop reacting to
            // favourite changes.
            mFavoritesDataProvider.subscribeOnPois(mReceiver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {

        if (!isInEditMode()) {
            // Unsubscribing happens before the superclass detach, mirroring the subscribe in
            // onAttachedToWindow.
            mFavoritesDataProvider.unsubscribeFromPois(mReceiver);
        }

        super.onDetachedFromWindow();
    }

    //--------------------------------------------------------------------------
    // Broadcast listeners
    //--------------------------------------------------------------------------

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any favourites broadcast re-reads the state for the current id, whichever POI
            // changed.
            loadFavoritedState();
        }
    };
}
