/*
 * Downloads string translations for each supported locale and hands them to Restring. ViewPump's
 * RewordInterceptor, registered in init, applies the translated text to views as they are
 * inflated. init must be called before refresh, because refresh reads the stored context. The API
 * client is built lazily on the first refresh and then reused.
 */
package com.briterio.toa

import android.content.Context

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.base.R
import com.briterio.base.model.api.Api
import com.briterio.base.util.FontLayoutInterceptor
import com.briterio.toa.api.TranslationOverAirApi

import dev.b3nedikt.restring.Restring
import dev.b3nedikt.reword.RewordInterceptor
import dev.b3nedikt.viewpump.ViewPump

import java.util.Locale

import rx.Observable
import rx.schedulers.Schedulers

object TranslationsOverAirService {

    private lateinit var context: Context
    private var api: TranslationOverAirApi? = null

    @JvmStatic
    fun init(context: Context) {
        // Keeps the application context, so this process-wide object does not hold on to an
        // Activity.
        this.context = context.applicationContext

        Restring.init(context)

        // Add View interceptors
        ViewPump.init(RewordInterceptor,
                FontLayoutInterceptor())
    }

    private fun getApi(context: Context): TranslationOverAirApi {
        if (api == null) {
            api = Api.createRestAdapterBuilder(context).build().create(TranslationOverAirApi::class.java)
        }

        return api!!
    }

    fun refresh() {
        val api = getApi(context)
        val festival = Api.festival(context)
        val edition = Api.edition(context)
        // The resource is a comma-separated list; for example, "en, nl" becomes ["en", "nl"] after
        // trimming.
        val supportedLocales = context.applicationContext.getString(R.string.supportedLocales).split(",").map { it.trim() }

        // Each locale is fetched in turn on the io scheduler. An exception ends the stream and is
        // sent to crash logging, so the remaining locales are not fetched.
        Observable.from(supportedLocales).observeOn(Schedulers.io()).subscribe({
            val translations = api.fetchTranslations(festival, edition, it)
            // Drops entries with null values, so putStrings receives only non-null strings.
            val newTranslations = translations.mapNotNull { entry -> entry.value?.let { entry.key to it } }.toMap()

            Restring.putStrings(Locale.forLanguageTag(it), newTranslations)
        }, {
            ServiceProvider.get(CrashLoggingService::class.java).logException(it)
        })
    }
}
