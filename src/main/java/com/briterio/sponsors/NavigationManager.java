/*
 * Routes URIs whose host is "sponsors" to the app's home activity, which receives the URI as its
 * data. getIntent builds that intent and returns null for any other host. handle reuses it,
 * announces the sponsors menu item as current, starts the activity, and returns whether the host
 * matched.
 */
package com.briterio.sponsors;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.briterio.base.CoreApp;
import com.briterio.base.INavigationManager;

public class NavigationManager implements INavigationManager
{
	@Override
	public boolean handle(Context context, Uri data, Bundle options, View... sharedViews)
	{
		// data is dereferenced directly, so a null URI throws here rather than returning false.
		boolean handled = "sponsors".equals(data.getHost());

		if (handled)
		{
			Intent intent = getIntent(context, data, options);

            ((CoreApp) context.getApplicationContext()).announceMenuitemChange("com.briterio.sponsors");

			// The Bundle overload of startActivity exists only from Jelly Bean on. On older
			// devices the options still reach the activity, because getIntent has copied them into
			// the extras.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && options != null)
				context.startActivity(intent, options);
			else
				context.startActivity(intent);
		}

		return handled;
	}

	@Override
	public Intent getIntent(Context context, Uri data, Bundle options)
	{
		Intent result = null;
		boolean handled = "sponsors".equals(data.getHost());

		if (handled)
		{
			// The home activity opens the link's fragment, as app links do from outside it.
			result = new Intent(context, ((CoreApp) context.getApplicationContext()).getHomeActivityClass()).setData(data);

			if (options != null)
				result.putExtras(options);

            // A non-Activity context, such as the application context, cannot start an activity
            // without FLAG_ACTIVITY_NEW_TASK; startActivity would throw.
            if (!(context instanceof Activity))
                result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return result;
	}
}
