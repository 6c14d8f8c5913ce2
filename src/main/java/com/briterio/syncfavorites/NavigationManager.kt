/*
 * Implements the navigation interface without routing anything: getIntent always returns null and
 * handle always returns false, so no URI is opened here.
 */
package com.briterio.syncfavorites

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.briterio.base.INavigationManager

class NavigationManager : INavigationManager
{
    override fun getIntent(context: Context, uri: Uri, options: Bundle?): Intent?
    {
        return null
    }

    override fun handle(context: Context, uri: Uri, options: Bundle?, vararg transitionViews: View): Boolean
    {
        return false
    }
}
