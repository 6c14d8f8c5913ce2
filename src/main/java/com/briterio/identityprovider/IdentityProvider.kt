/*
 * Defines the contract each sign-in provider fills: display text and ordering for settings,
 * optional intake pages, and an asynchronous authenticate that reports success through a callback.
 */
package com.briterio.identityprovider

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Bundle

import com.briterio.intake.IntakeStep

abstract class IdentityProvider {
    abstract val title: String
    abstract val description: String
    abstract val showInSettings: Boolean
    abstract val priority: Int

    /**
     * IdentityProviderManager calls this after it has instantiated every configured provider.
     */
    open fun initialize(context: Context) {}

    open fun getIntakeSteps(context: Context): List<IntakeStep> = emptyList()

    abstract val authenticated: Boolean
    abstract fun authenticate(activity: Activity, callback: (Boolean) -> Unit)
    abstract fun unauthenticate()

    open fun canHandleDeepLink(context: Context, uri: Uri, options: Bundle?): Boolean = false
}
