package com.briterio.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * A module's handler of the app's links: handle opens what the link names and says whether it
 * did; getIntent gives the intent that would open it, or null.
 */
public interface INavigationManager {

    boolean handle(Context context, Uri uri, Bundle options, View... sharedViews);

    Intent getIntent(Context context, Uri uri, Bundle options);
}
