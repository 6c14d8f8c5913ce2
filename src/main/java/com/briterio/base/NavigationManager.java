/*
 * Routes internal URIs by host: "search", "credits" and "intake" each open their own activity.
 * handle builds the intent through getIntent and starts it, returning false for any other host so
 * another handler can try.
 */
package com.briterio.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.briterio.credits.view.CreditsActivity;
import com.briterio.intake.view.IntakeActivity;
import com.briterio.search.view.SearchActivity;

public class NavigationManager implements INavigationManager
{
	public boolean handle(Context context, Uri uri, Bundle data, View... params)
	{
		if ("search".equals(uri.getHost()))
		{
			Intent myIntent = getIntent(context, uri, data);
			// From API 16 the data bundle is passed to startActivity as activity options; when it
			// is null, the plain call is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && data != null)
				context.startActivity(myIntent, data);
			else
				context.startActivity(myIntent);
			return true;
		}
		else if ("credits".equals(uri.getHost()))
		{
			Intent myIntent = getIntent(context, uri, data);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && data != null)
				context.startActivity(myIntent, data);
			else
				context.startActivity(myIntent);
			return true;
		}
		else if ("intake".equals(uri.getHost()))
		{
			Intent myIntent = getIntent(context, uri, data);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && data != null)
				context.startActivity(myIntent, data);
			else
				context.startActivity(myIntent);
			return true;
		}
		return false;
	}

	public Intent getIntent(Context context, Uri uri, Bundle data)
	{
		if ("search".equals(uri.getHost()))
		{
			Intent myIntent = new Intent(context, SearchActivity.class);
			// A context that is not an Activity cannot start an activity in an existing task, so
			// NEW_TASK is added.
			if (!(context instanceof Activity))
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			return myIntent;
		}
		else if ("credits".equals(uri.getHost()))
		{
			Intent myIntent = new Intent(context, CreditsActivity.class);
			if (!(context instanceof Activity))
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			return myIntent;
		}
		else if ("intake".equals(uri.getHost()))
		{
			Intent myIntent = new Intent(context, IntakeActivity.class);
			if (!(context instanceof Activity))
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			return myIntent;
		}
		// Unknown hosts give null, which matches the false that handle returns for them.
		return null;
	}
}
