package com.briterio.fullmap.model.provider

import android.content.Context
import android.content.SharedPreferences

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.model.api.Api
import com.briterio.base.model.provider.DataProvider
import com.briterio.fullmap.model.api.MapOptionsService
import com.briterio.fullmap.model.pojo.MapOptions

import retrofit.RetrofitError

/**
 * Keeps the map options of the selected (child) edition. sync fetches them from the API and stores
 * them as JSON, so they are there on the next start too.
 */
class MapOptionsProvider : DataProvider() {

    private lateinit var service: MapOptionsService

    private var cachedKey: String? = null
    private var cached: MapOptions? = null

    override fun onCreate(applicationContext: Context) {
        super.onCreate(applicationContext)

        service = Api.get(context).create(MapOptionsService::class.java)
    }

    private val prefs: SharedPreferences
        get() = context.getSharedPreferences(javaClass.name, Context.MODE_PRIVATE)

    /**
     * One entry per edition, e.g. "mapoptions_main".
     */
    private val key: String
        get() = "mapoptions_" + (Api.childEdition(context) ?: Api.edition(context))

    /**
     * Null until the options of the selected edition were synced once.
     */
    val mapOptions: MapOptions?
        @Synchronized get() {
            val key = key
            if (key != cachedKey) {
                cached = prefs.getString(key, null)?.let { Api.getGson().fromJson(it, MapOptions::class.java) }
                cachedKey = key
            }
            return cached
        }

    /**
     * Blocking: call it off the main thread. A failed call keeps the stored options.
     */
    fun sync() {
        val key = key
        try {
            val options = service.getMapOptions(Api.festival(context), Api.edition(context), Api.childEdition(context))
                ?: return

            synchronized(this) {
                prefs.edit().putString(key, Api.getGson().toJson(options)).apply()
                cached = options
                cachedKey = key
            }
        } catch (error: RetrofitError) {
            ServiceProvider.get(LoggingService::class.java)?.log(this, error)
        }
    }
}
