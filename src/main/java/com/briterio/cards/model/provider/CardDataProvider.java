/*
 * Keeps the feed's Card rows in step with the server. sync downloads each resource page by page
 * through fetch, outside any lock, and replaces a stored table only when every page arrived.
 * updateCardslist, sync's table swaps and deleteAll all lock on this provider, so a rebuild never
 * reads a half-replaced table. Every rebuild ends with a local broadcast of ACTION, which
 * subscribe registers receivers for. onCreate must run before sync, because it creates the
 * service.
 */
package com.briterio.cards.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.selrania.android.collections.collections.observable.CursorCollection;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import com.briterio.BuildConfig;
import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.cards.model.api.CardService;
import com.briterio.cards.model.database.entity.Card;
import com.briterio.cards.model.database.entity.ServerCard;
import com.briterio.cards.model.database.entity.ServerCardType;
import com.briterio.cards.model.database.repository.CardRepository;
import com.briterio.cards.model.database.repository.ServerCardRepository;
import com.briterio.cards.model.database.repository.ServerCardTypeRepository;
import com.briterio.core.CardsConfig;
import com.briterio.edition.model.database.entity.Edition;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.user.model.provider.RecommendationsProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.RetrofitError;

/**
 * The cards of the news feed. sync() fetches the server cards and card types, updateCardslist()
 * builds the cards from them (and from the recommended artists) through CardFactory, keeping the
 * cards the user swiped away hidden. Subscribers hear of every new list.
 */
public class CardDataProvider extends DBDataProvider {

    /**
     * The class name serves as a unique in-process action; INTENT_FILTER matches exactly it.
     */
    public static final String ACTION = CardDataProvider.class.getName();
    public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

    /**
     * Sent as the page size on every cards and cardtypes page call.
     */
    private static final int PAGE_SIZE = 100;

    /** Card type names for the sources of recommended artists. */
    private static final Map<String, String> RECOMMENDATION_TYPES = new HashMap<>();

    static {
        // The keys are Recommendation.source values; a source missing here looks up typesByName
        // with a null name.
        RECOMMENDATION_TYPES.put("facebook", "ArtistRecommendation");
        RECOMMENDATION_TYPES.put("spotify_suggestions", "MusicStreamingSuggestion");
        RECOMMENDATION_TYPES.put("spotify_recommended", "MusicStreamingRecommendation");
    }

    private CardService mCardService;
    private CardsConfig mConfig;

    @Override
    public void onCreate(Context context) {
        super.onCreate(context);
        // sync needs this service, so calling it before onCreate fails.
        mCardService = Api.get(getContext()).create(CardService.class);
    }

    /**
     * Optional: while this is null, updateCardslist builds with BuildConfig.CONFIG.
     */
    public void loadConfig(CardsConfig config) {
        mConfig = config;
    }

    private CardRepository getCardRepository() {
        return (CardRepository) getRepository(Card.class);
    }

    private ServerCardRepository getServerCardRepository() {
        return (ServerCardRepository) getRepository(ServerCard.class);
    }

    private ServerCardTypeRepository getServerCardTypeRepository() {
        return (ServerCardTypeRepository) getRepository(ServerCardType.class);
    }

    /**
     * Fetches the server cards, and with full (or while none are stored) the card types, then
     * rebuilds the list. What failed to download keeps its stored version.
     */
    public void sync(boolean full) {
        // The identifiers are read once, so both fetches ask about the same edition; they are
        // final because the anonymous Fetchers capture them.
        final String festival = Api.festival(getContext());
        final String edition = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        // The empty criteria map counts every stored type, so the first sync fetches types even
        // when full is false.
        if (full || getServerCardTypeRepository().countBy(new HashMap<String, String>()) == 0) {
            List<ServerCardType> types = fetch(ServerCardType.class, "cardtypes", new Fetcher<ServerCardType>() {
                @Override
                public ApiResult<ServerCardType> page(Integer page) {
                    return mCardService.getCardTypes(festival, edition, childEdition, PAGE_SIZE, page);
                }
            });
            // null means some page failed; the stored types then stay as they were.
            if (types != null) {
                // The lock is taken only for the swap, not the download, so a slow network never
                // blocks updateCardslist.
                synchronized (this) {
                    ServerCardTypeRepository repository = getServerCardTypeRepository();
                    // Clearing first means types the server no longer lists disappear, not just
                    // get overwritten.
                    repository.deleteAll();
                    for (ServerCardType type : types) {
                        repository.addOrReplace(type);
                    }
                }
            }
        }

        // Cards are fetched even when the type fetch failed, and are built against whatever types
        // are stored.
        List<ServerCard> cards = fetch(ServerCard.class, "cards", new Fetcher<ServerCard>() {
            @Override
            public ApiResult<ServerCard> page(Integer page) {
                return mCardService.getCards(festival, edition, childEdition, PAGE_SIZE, page);
            }
        });
        if (cards != null) {
            synchronized (this) {
                ServerCardRepository repository = getServerCardRepository();
                repository.deleteAll();
                for (ServerCard card : cards) {
                    repository.addOrReplace(card);
                }
            }
        }

        // Runs even when both downloads failed, so a change of edition state still reaches the
        // feed.
        updateCardslist();
    }

    /**
     * Lets fetch share its paging and failure handling between the two resources.
     */
    private interface Fetcher<T> {
        ApiResult<T> page(Integer page);
    }

    /**
     * Every page of a list, or null when a call failed.
     */
    private <T> List<T> fetch(Class<T> type, String key, final Fetcher<T> fetcher) {
        // Final holders, because the anonymous PagedCall writes to them; a boolean[1] stands for a
        // mutable flag.
        final List<T> received = new ArrayList<>();
        final boolean[] failed = {false};
        new PagedCall<T>() {
            @Override
            protected ApiResult<T> onCall(int page) {
                // Page 1 goes out with no page parameter; page 2 is sent as 2.
                return fetcher.page(page == 1 ? null : page);
            }

            @Override
            protected boolean onReceivedObject(T object, Calendar modificationLimit) {
                // Every object is collected; modificationLimit is ignored.
                received.add(object);
                return false;
            }

            @Override
            protected void onFailure(int page, RetrofitError error) {
                // The base handling still runs before the failure is recorded.
                super.onFailure(page, error);
                failed[0] = true;
            }
        }.start(getContext(), type, key);
        // A partial list is discarded: if page 3 fails after pages 1 and 2 arrived, null comes
        // back, so the stored table is never cut down to a truncated list.
        return failed[0] ? null : received;
    }

    /**
     * Builds the cards anew from the stored server cards and the recommended artists, for the
     * edition's current state. A card the rules no longer let through is removed; a rebuilt card
     * keeps its id and whether the user hid it.
     */
    public synchronized void updateCardslist() {
        Context context = getContext();
        CardFactory factory = new CardFactory(mConfig != null ? mConfig : BuildConfig.CONFIG);
        Edition edition = DataProviders.from(context).get(EditionDataProvider.class).getEdition();
        // Without a loaded edition the factory gets State.UNKNOWN.
        Edition.State state = edition != null ? edition.getCurrentState() : Edition.State.UNKNOWN;

        // Two indexes: by id for server cards, by name for recommendations; when two types share a
        // name, the last one read wins.
        Map<String, ServerCardType> types = new HashMap<>();
        Map<String, ServerCardType> typesByName = new HashMap<>();
        for (ServerCardType type : getServerCardTypeRepository().findAll()) {
            types.put(type.id, type);
            typesByName.put(type.card_type_name, type);
        }

        CardRepository repository = getCardRepository();
        Set<String> kept = new HashSet<>();

        for (ServerCard serverCard : getServerCardRepository().findAll()) {
            // The stored card built from this server card, if any, goes to the factory so the new
            // card can carry its id and hidden flag.
            Card existing = repository.findByServerId(String.valueOf(serverCard.id));
            Card card = null;
            try {
                // The type is null when card_type_id matches no stored type.
                card = factory.from(context, state, serverCard, types.get(serverCard.card_type_id), existing);
            } catch (RuntimeException e) {
                // One failing card is logged and skipped. It stays out of kept, so the sweep below
                // deletes its old row.
                log(e);
            }
            if (card != null) {
                repository.addOrUpdate(card);
                kept.add(card.serverId);
            }
        }

        for (RecommendationsProvider.Recommendation recommendation :
                DataProviders.from(context).get(RecommendationsProvider.class).getRecommendations()) {
            // The card type comes from the source's mapped name, e.g. "facebook" gives the type
            // named "ArtistRecommendation".
            ServerCardType type = typesByName.get(RECOMMENDATION_TYPES.get(recommendation.source));
            Card card = null;
            try {
                card = factory.from(context, state, String.valueOf(recommendation.artistId),
                        recommendation.artistName, type, recommendation.source);
            } catch (RuntimeException e) {
                log(e);
            }
            // A serverId already kept, whether by a server card or an earlier recommendation, is
            // skipped, so the first one wins.
            if (card != null && !kept.contains(card.serverId)) {
                Card existing = repository.findByServerId(card.serverId);
                if (existing != null) {
                    // Reusing the stored id makes addOrUpdate overwrite that row instead of adding
                    // a second card.
                    card.id = existing.id;
                }
                repository.addOrUpdate(card);
                kept.add(card.serverId);
            }
        }

        // The sweep deletes every stored card not rebuilt in this pass.
        for (Card card : repository.findAll()) {
            if (!kept.contains(card.serverId)) {
                repository.deleteById(card.getId());
            }
        }

        // Sent only after all writes, so receivers read the finished list.
        notifySubscribers();
    }

    /**
     * The cards to show, in order; the caller closes the collection.
     */
    public CursorCollection<Card> getCards() {
        CardRepository repository = getCardRepository();
        // The cursor covers only visible cards, sorted by priority; the collection reads its rows
        // through the repository.
        return new CursorCollection<>(repository, repository.cursorFindVisible());
    }

    public Card findCard(String id) {
        return getCardRepository().findById(id);
    }

    /**
     * Keeps the card out of the feed from now on, also after later syncs.
     */
    public void hideCard(Card card) {
        // The stored copy is reloaded by id and updated, and the passed object is also flagged so
        // the caller's view matches the database.
        Card stored = findCard(card.getId());
        if (stored != null) {
            stored.hiddenByUser = true;
            getCardRepository().addOrUpdate(stored);
        }
        card.hiddenByUser = true;
    }

    /**
     * Takes the same lock as updateCardslist, so a rebuild cannot run against half-emptied tables.
     */
    public synchronized void deleteAll() {
        getCardRepository().deleteAll();
        getServerCardRepository().deleteAll();
        getServerCardTypeRepository().deleteAll();
    }

    private void notifySubscribers() {
        // A local broadcast reaches only receivers in this process that were registered through
        // subscribe.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent(ACTION));
    }

    private static void log(Throwable e) {
        // When no LoggingService is registered, the exception is dropped.
        LoggingService log = ServiceProvider.get(LoggingService.class);
        if (log != null) {
            log.log(e);
        }
    }

    public void subscribe(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
    }

    public void unsubscribe(BroadcastReceiver receiver) {
        // Removes the receiver from every filter it was registered with in the
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }
}
