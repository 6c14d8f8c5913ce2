/*
 * Fetches heat-map points for the current festival and edition through a Retrofit client built on
 * first use. getHeatMap reads the route identifiers from Api and then calls the service. Any
 * exception thrown while doing this is logged and becomes an empty Observable, so callers see
 * completion with no items. Errors that occur after subscription still arrive through the returned
 * Observable. The endpoint and the x-protect header value come from string resources.
 */
package com.briterio.fullmap.model.manager

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.model.api.Api
import com.briterio.base.model.provider.DataProvider
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.fullmap.R
import com.briterio.fullmap.model.api.IHeatMapService
import com.briterio.fullmap.model.model.HeatMapPoints
import com.briterio.fullmap.model.provider.MapOptionsProvider
import com.google.gson.Gson

import retrofit.RestAdapter
import retrofit.converter.GsonConverter

import rx.Observable

class HeatMapManager : DataProvider() {
    private val editionDataProvider by lazy {
        DataProviders.from(context).get(EditionDataProvider::class.java)
    }

    private val crowdConnectedSurface by lazy {
        with(context.getString(R.string.crowdConnectedSurface)) {
            takeIf { it.isNotEmpty() } ?: ""
        }
    }

    private val mapOptions by lazy {
        return@lazy DataProviders.from(context).get(MapOptionsProvider::class.java).mapOptions
    }

    fun getHeatMap(): Observable<HeatMapPoints> {
        try {
            val festival = Api.festival(context)
            val edition = Api.edition(context)
            val childEdition = Api.childEdition(context)

            return heatMapService.getHeatMap(festival, edition, childEdition)
        } catch (err: Exception) {
            ServiceProvider.get(LoggingService::class.java).log(this, err)
        }

        // Reached only when the try block threw.
        return Observable.empty()
    }

    /**
     * Kotlin's lazy does not cache a thrown exception, so a build that fails inside getHeatMap is
     * caught there and attempted again on the next call.
     */
    private val heatMapService by lazy {
        // An empty heatmap_api_url resource falls back to the built-in endpoint.
        RestAdapter.Builder()
            .setEndpoint(context.getString(R.string.heatmap_api_url).ifEmpty { "https://api.heatmap-service.example/function" })
            .setConverter(GsonConverter(Gson()))
            .setRequestInterceptor {
                // The interceptor runs for each request, so the header value is read from
                // resources every time.
                it.addHeader("x-protect", context.getString(com.briterio.base.R.string.x_Protect))
            }
            .build()
            .create(IHeatMapService::class.java)
    }
}
