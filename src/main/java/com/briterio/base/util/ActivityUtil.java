/*
 * Starts an activity, adding a shared-element scene transition built from the given views when the
 * platform supports it.
 */
package com.briterio.base.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import java.util.ArrayList;

public class ActivityUtil {

	public static void startActivity(Context context, Intent intent, View... views) {
		// Below Lollipop, or when no views are given, the intent starts without transition
		// options.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP || views==null || views.length==0) {
			context.startActivity(intent);
		} else {
			ArrayList<Pair<View, String>> transitionViews = new ArrayList<>();
			if(views!=null) {
				for(View view : views) {
					// Null views and views without a transition name are skipped; each kept view
					// is paired with its own name.
					if(view != null && !TextUtils.isEmpty(view.getTransitionName()))
						transitionViews.add(new Pair<>(view, view.getTransitionName()));
				}
			}
			// On this path, the cast requires context to be an Activity.
			context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context, transitionViews.toArray(new Pair[transitionViews.size()])).toBundle());
		}
	}

}
