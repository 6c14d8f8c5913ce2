/*
 * Keeps the local sponsor table in step with the remote API and serves it to the UI. sync pages
 * through the sponsors endpoint for the current festival, edition and child edition. It saves live
 * records, deletes removed or unpublished ones, and sends a local ACTION broadcast when paging
 * completes. Screens register with subscribe and then re-read through getSponsors or find.
 * onCreate must run before sync, because it creates the service that sync calls.
 */
package com.briterio.sponsors.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.sponsors.model.api.SponsorsService;
import com.briterio.sponsors.model.entity.Sponsors;
import com.briterio.sponsors.model.repository.SponsorsRepository;

import java.util.Calendar;
import java.util.List;

import retrofit.RetrofitError;

public class SponsorsDataProvider extends DBDataProvider
{
	private SponsorsService mDataService;

	@Override
	public void onCreate(Context context)
	{
		super.onCreate(context);

		mDataService = Api.get(getContext()).create(SponsorsService.class);
	}

	private SponsorsRepository getSponsorsRepository()
	{
		return (SponsorsRepository) getRepository(Sponsors.class);
	}

	public void sync()
	{
        final Context context = getContext();
        final String festival = Api.festival(context);
        final String edition = Api.edition(context);
        final String childEdition = Api.childEdition(context);

        new PagedCall<Sponsors>()
        {
            @Override
            protected ApiResult<Sponsors> onCall(int page)
            {
                // Each page asks for 100 items. Page 1 passes null instead of 1, so the first
                // request omits the page value.
                return mDataService.getSponsorsData(festival, edition, childEdition, 100, page == 1 ? null : page);
            }

            @Override
            protected boolean onReceivedObject(Sponsors sponsors, Calendar timeOfSynchronization)
            {
                // A record is kept only when it has no deleted_at and is published. Anything else
                // is removed by id, so unpublishing a sponsor deletes its local copy.
                if (TextUtils.isEmpty(sponsors.deleted_at) && sponsors.published == true)
                {
                    announceModificationDate(sponsors.modified_at);
                    getSponsorsRepository().addOrUpdate(sponsors);
                }
                else
                {
                    // An unpublished record without a deleted_at is deleted without announcing any
                    // date.
                    if (!TextUtils.isEmpty(sponsors.deleted_at))
                        announceModificationDate(sponsors.deleted_at);

                    getSponsorsRepository().deleteById(sponsors.getId());
                }

                // Passes deleted_at when it is set, otherwise modified_at, to
                // isDateBeforeModifiedDate along with the sync time, and hands that result back to
                // PagedCall.
                return (isDateBeforeModifiedDate(TextUtils.isEmpty(sponsors.deleted_at) ? sponsors.modified_at : sponsors.deleted_at, timeOfSynchronization));
            }


            @Override
            protected void onFailure(int page, RetrofitError e)
            {
                super.onFailure(page, e);
            }

            @Override
            protected void onCompleted() {
                super.onCompleted();

                // The broadcast carries no extras, so receivers must query the provider again to
                // see the new data.
                Intent intent = new Intent(ACTION);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }.start(context, Sponsors.class, "sponsors");
		
	}
	
	public List<Sponsors> getSponsors(String sortBy, String order)
	{
		return getSponsorsRepository().getOrdered(sortBy, order);
	}
	
	public Sponsors find(String id)
	{
		return getSponsorsRepository().findById(id);
	}
	
	/**
	 * The class name serves as the local broadcast action. INTENT_FILTER matches only that action.
	 */
	public static final String ACTION = SponsorsDataProvider.class.getName();
	public static final IntentFilter INTENT_FILTER = new IntentFilter(ACTION);

	public void subscribe(BroadcastReceiver receiver)
	{
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, INTENT_FILTER);
	}

	/**
	 * Each receiver passed to subscribe should be released here, through the same
	 * LocalBroadcastManager.
	 */
	public void unsubscribe(BroadcastReceiver receiver)
	{
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
	}

    public void deleteAll() { getSponsorsRepository().deleteAll();}
}
