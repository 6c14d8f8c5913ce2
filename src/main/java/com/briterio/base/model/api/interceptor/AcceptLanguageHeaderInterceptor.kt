/*
 * An OkHttp interceptor that sets the Accept-Language header on every outgoing request to the
 * app's current locale, replacing any value already there.
 */
package com.briterio.base.model.api.interceptor

import android.content.Context
import com.briterio.base.CoreApp
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class AcceptLanguageHeaderInterceptor(private val context: Context) : Interceptor {

  @Throws(IOException::class)
  override fun intercept(chain: Interceptor.Chain): Response {
    val original = chain.request()
    val requestBuilder = original.newBuilder()
      .header("Accept-Language", language)
    val request = requestBuilder.build()
    return chain.proceed(request)
  }

  /**
   * Read again for each request, so a locale change applies to the next call without rebuilding
   * the client.
   */
  private val language: String
    get() = CoreApp.from(context).getCurrentLocale()
}
