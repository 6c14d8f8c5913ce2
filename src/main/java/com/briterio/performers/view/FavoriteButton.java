/*
 * A heart toggle that marks a performance, or in artist mode an artist, as a favourite. Clicking
 * flips the selected state, stores it through FavoritesDataProvider, creates or removes reminders,
 * may add related artists to recommendations, can schedule a background rebuild of the card list,
 * and reports the change to analytics. bind or bindArtist must be called first to choose the
 * target; mPerformanceId of -1 selects artist mode using mArtistId. The selected state is read
 * back from the provider on bind, on attach and on every broadcast received while the button is
 * attached.
 */
package com.briterio.performers.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import co.selrania.android.application.util.ScreenUtils;
import co.selrania.android.collections.bindable.view.IBindableView;
import co.selrania.android.ui.widget.NoveImageButton;

import com.briterio.base.CoreApp;
import com.briterio.base.analytics.Analytics;
import com.briterio.base.analytics.BriterioAnalytics;
import com.briterio.base.model.api.Api;
import com.briterio.base.model.database.DatabaseStorage;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.provider.CardDataProvider;
import com.briterio.performers.R;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.repository.PerformanceRepository;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.FavoritesDataProvider;
import com.briterio.performers.model.provider.ReminderDataProvider;
import com.briterio.user.model.provider.RecommendationsProvider;

import java.util.List;

public class FavoriteButton extends NoveImageButton implements IBindableView<Performance>, View.OnClickListener {

    /**
     * Icon styles accepted by setType.
     */
    public static final int TYPE_COLOR = 0;
    public static final int TYPE_WHITE = 1;
    public static final int TYPE_SMALL = 2;
    public static final int TYPE_CARD_COLOR = 3;

    private FavoritesDataProvider mFavoritesDataProvider;
    private PerformanceRepository mPerformanceRepository;

    private String mPerformanceArtistName;
    private String mPerformanceArtistId;

    /**
     * -1 selects artist mode; every branch in favorite, loadFavoritedState and the analytics calls
     * is chosen by this value.
     */
    private int mPerformanceId = -1;
    /**
     * Used only in artist mode, set by bindArtist.
     */
    private int mArtistId;
 
    private String mTrackingAction;
    private String mTrackingLabel;

    /**
     * When false, toggling skips the background card list rebuild.
     */
    private boolean mAllowCardRebuilding = true;

    public FavoriteButton(Context context) {
        super(context);
        init(context, null);
    }

    public FavoriteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context c, AttributeSet attrs) {
        setOnClickListener(this);

        // Gives the icon at least a 48dp square touch target and removes the default button
        // background.
        setMinimumWidth((int)ScreenUtils.dp2px(c, 48));
        setMinimumHeight((int)ScreenUtils.dp2px(c, 48));
        setBackgroundDrawable(null);

        // Providers and the performance repository are resolved once here and reused on every bind
        // and click.
        mFavoritesDataProvider = DataProviders.from(c).get(FavoritesDataProvider.class);

        mPerformanceRepository = (PerformanceRepository) DatabaseStorage.get(c).getRepository(Performance.class);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setImageResource(R.drawable.ico_heart_white);
    }

    @Override
    public void bind(Performance data) {
        // Loads the favourite state first. The artist id starts as the performance's artist_id and
        // is replaced by the loaded artist's own id; the artist name is only set when the artist
        // loads.
        bind(data.id);
        mPerformanceArtistId = data.artist_id;

        Artist a = data.artist.get();
        if(a != null) {
            mPerformanceArtistName = a.name;
            mPerformanceArtistId = String.valueOf(a.id);
        }
    }

    public void bind(int performanceId) {
        // Switches to performance mode and shows the stored state at once.
        mPerformanceId = performanceId;
        loadFavoritedState();
    }

    public void bindArtist(int artistId) {
        mArtistId = artistId;
        // Resetting the performance id to -1 is what switches the button into artist mode.
        mPerformanceId = -1;
        loadFavoritedState();
    }

    public void setType(int mode) {
        // An unknown mode leaves the current icon unchanged.
        switch(mode) {
            case TYPE_COLOR:
                setImageResource(R.drawable.ico_heart_color);
                break;

            case TYPE_SMALL:
                setImageResource(R.drawable.ico_heart_small);
                break;

            case TYPE_WHITE:
                setImageResource(R.drawable.ico_heart_white);
                break;

            case TYPE_CARD_COLOR:
                setImageResource(R.drawable.ico_heart_card_color);
                break;
        }
    }

    public void rebuildCardsOnToggle(boolean rebuilds) {
        mAllowCardRebuilding = rebuilds;
    }
 
    /**
     * The label picks the analytics screen name in onClick; the action is passed through
     * unchanged, and ArtistView uses the artist name for it.
     */
    public void setTrackingInfo(String action, String label) {
        mTrackingAction = action;
        mTrackingLabel = label;
    }

    public void favorite(boolean favorite) {
        // The UI is updated first, before the provider writes and reminder changes run on the
        // calling thread.
        setSelected(favorite);

        if (mPerformanceId != -1) {

            mFavoritesDataProvider.setFavorited(mPerformanceId, favorite);
        } else {

            mFavoritesDataProvider.setFavoritedArtist(mArtistId, favorite);
        }

        if (favorite) {
            if (mPerformanceId != -1) {
                DataProviders.from(getContext()).get(ReminderDataProvider.class).createReminders(mPerformanceId);
            } else {

                // In artist mode, reminders are created for every performance of that artist found
                // in the database, using the current child edition.
                Cursor cursor = mPerformanceRepository.cursorFindPerformancesByArtistId(new String[]{String.valueOf(mArtistId)});

                if (cursor != null && cursor.moveToFirst()) {

                    List<Performance> performances = mPerformanceRepository.getObjectListFromCursor(cursor);

                    for (Performance p : performances) {
                        DataProviders.from(getContext()).get(ReminderDataProvider.class).createReminders(p, Api.childEdition(getContext()));
                    }
                }
                // The cursor is closed whether or not it had rows.
                if (cursor != null) cursor.close();
            }
            //check if spotify module active

            if(CoreApp.from(getContext()).hasModule("com.briterio.spotify")) {
                // In performance mode the lookup uses the performance's artist id and is skipped
                // if that id is null; in artist mode it uses mArtistId.
                String lookupArtistId = mPerformanceId != -1 ? mPerformanceArtistId : String.valueOf(mArtistId);
                Artist artist = lookupArtistId == null ? null : DataProviders.from(getContext()).get(ArtistDataProvider.class).find(lookupArtistId);

                //add spotify related artists to tags
                if (artist != null && artist.related_artists != null && !artist.related_artists.isEmpty())
                    DataProviders.from(getContext()).get(RecommendationsProvider.class).addArtistIds(artist.related_artists, "spotify_suggestions", artist.name);
            }
        } else {
            if (mPerformanceId != -1) {
                DataProviders.from(getContext()).get(ReminderDataProvider.class).removeReminders(mPerformanceId);
            } else {
                // Removing an artist favourite removes the reminders of each of its performances
                // found in the database.
                Cursor cursor = mPerformanceRepository.cursorFindPerformancesByArtistId(new String[]{String.valueOf(mArtistId)});

                if (cursor != null && cursor.moveToFirst()) {

                    List<Performance> performances = mPerformanceRepository.getObjectListFromCursor(cursor);

                    for (Performance p : performances) {
                        DataProviders.from(getContext()).get(ReminderDataProvider.class).removeReminders(p);
                    }

                }
                if (cursor != null) cursor.close();
            }
        }

        // The context is captured on the calling thread so the background task does not read it
        // from the view.
        if(mAllowCardRebuilding) {
            final Context context = getContext();

            // The card list update runs off the main thread.
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    DataProviders.from(context).get(CardDataProvider.class).updateCardslist();
                    return null;
                }
            };

            task.execute();
        }
    }

    private void loadFavoritedState() {
        // State is always read from the provider, by performance id or in artist mode by artist id,
        // never kept locally.
        setSelected(mPerformanceId != -1 ? mFavoritesDataProvider.isFavorited(mPerformanceId) : mFavoritesDataProvider.isFavoritedArtist(mArtistId));
    }

    /**
     * Each broadcast from the provider's artist subscription re-reads the selected state; it is
     * registered only while the button is attached.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadFavoritedState();
        }
    };

    @Override
    public void onClick(View v) {
        // The new state is the opposite of what is shown, and favorite() applies it before
        // analytics are sent.
        boolean newState = !isSelected();
        favorite(newState);
        // Uses the performance's artist id when set, otherwise mArtistId.
        String finaleArtistId = mPerformanceArtistId != null ? mPerformanceArtistId : String.valueOf(mArtistId);
        String label = mTrackingLabel != null ? mTrackingLabel : "";
        if(newState) {
            BriterioAnalytics.PerformanceReminderAddScreenName screenName;
            // A null label becomes "", and it and any unknown label fall to FACEBOOK_CARD, as does
            // "facebook-card" itself.
            switch (label) {
                case "suggestion-card":
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.SUGGESTION_CARD;
                    break;
                case "recommendation-card":
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.RECOMMENDATION_CARD;
                    break;
                case "intake":
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.INTAKE;
                    break;
                case "bio":
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.BIO;
                    break;
                case "lineup":
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.LINEUP;
                    break;
                case "calendar":
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.CALENDAR;
                    break;
                case "schedule":
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.SCHEDULE;
                    break;
                case "favouritesectiontwirl":
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.FAVOURITESECTIONTWIRL;
                    break;
                case "profile":
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.PROFILE;
                    break;
                case "minischedule":
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.MINISCHEDULE;
                    break;
                case "facebook-card":
                default:
                    screenName = BriterioAnalytics.PerformanceReminderAddScreenName.FACEBOOK_CARD;
                    break;
            }
            // In artist mode the performance id is reported as "-1".
            Analytics.getAnalytics().trackPerformanceReminderAdd(mTrackingAction, String.valueOf(mPerformanceId), screenName);
            Analytics.getAnalytics().trackArtistFavouriteAdd(mPerformanceArtistName, finaleArtistId);
        } else {
            BriterioAnalytics.PerformanceReminderRemoveScreenName screenName;
            // Same label mapping as for adding, using the removal screen names.
            switch (label) {
                case "suggestion-card":
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.SUGGESTION_CARD;
                    break;
                case "recommendation-card":
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.RECOMMENDATION_CARD;
                    break;
                case "intake":
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.INTAKE;
                    break;
                case "bio":
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.BIO;
                    break;
                case "lineup":
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.LINEUP;
                    break;
                case "calendar":
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.CALENDAR;
                    break;
                case "schedule":
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.SCHEDULE;
                    break;
                case "favouritesectiontwirl":
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.FAVOURITESECTIONTWIRL;
                    break;
                case "profile":
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.PROFILE;
                    break;
                case "minischedule":
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.MINISCHEDULE;
                    break;
                case "facebook-card":
                default:
                    screenName = BriterioAnalytics.PerformanceReminderRemoveScreenName.FACEBOOK_CARD;
                    break;
            }
            Analytics.getAnalytics().trackPerformanceReminderRemove(mTrackingAction, String.valueOf(mPerformanceId), screenName);
            Analytics.getAnalytics().trackArtistFavouriteRemove(mPerformanceArtistName, finaleArtistId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-reading on attach picks up changes made while the button was detached and not
        // subscribed.
        mFavoritesDataProvider.subscribeOnArtists(mReceiver);
        loadFavoritedState();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unsubscribes before the superclass detaches, so no broadcast reaches a detached button.
        mFavoritesDataProvider.unsubscribeFromArtists(mReceiver);
        super.onDetachedFromWindow();
    }
}
