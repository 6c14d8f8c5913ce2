/*
 * Builds the app's identity providers from class names configured on CoreApp, instantiating each
 * by reflection and then initializing them all. The result is exposed through a companion
 * singleton. The static initialize must run before get, because instance is lateinit and reading
 * it earlier throws.
 */
package com.briterio.identityprovider

import android.content.Context

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.base.CoreApp

import kotlin.reflect.KClass

class IdentityProviderManager(context: Context) {
    var identityProviders = mutableListOf<IdentityProvider>()

    init {
        val identityProviderNames = CoreApp.from(context).identityProviders
        identityProviderNames.forEach {
            try {
                // Names resolve only in com.briterio.identityproviders; a missing class or failed
                // cast is logged and skipped.
                val c = Class.forName("com.briterio.identityproviders.$it")
                // newInstance needs a public no-argument constructor. The list keeps the
                // configured order, minus any names that failed.
                val instance = c.newInstance() as IdentityProvider

                identityProviders.add(instance)
            }catch (e: Exception) {
                ServiceProvider.get(CrashLoggingService::class.java).logException(e)
            }
        }

        identityProviders.forEach {
            it.initialize(context)
        }
    }

    companion object {
        lateinit var instance: IdentityProviderManager

        @JvmStatic
        fun initialize(context: Context) {
            instance = IdentityProviderManager(context)
        }

        fun <T : IdentityProvider> get(classType: KClass<T>): T {
            // Matches the exact runtime class, not subclasses. It throws NoSuchElementException
            // when no provider of that class was loaded.
            return instance.identityProviders.first{it::class == classType} as T
        }
    }
}
