package com.briterio.facebookconnect.model.manager

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.logging.LoggingService

import com.briterio.base.model.api.Api
import com.briterio.base.model.api.ApiResult
import com.briterio.base.model.api.PagedCall
import com.briterio.base.model.preferences.UserPreferences
import com.briterio.base.model.provider.DataProvider
import com.briterio.facebookconnect.model.api.IUserService
import com.briterio.facebookconnect.model.database.entity.Friend
import com.briterio.facebookconnect.model.model.UserToken
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.google.gson.reflect.TypeToken

import java.util.Calendar

import retrofit.http.Body
import retrofit.http.POST
import retrofit.http.Path
import rx.Observable

/**
 * The logged-in user of the user service: the session token (kept in preferences), the user's
 * friends and which performances they like. Listeners hear ACTION when friends or recommendations
 * change, and the login broadcast once a login completes.
 */
class UserManager : DataProvider() {

    companion object {
        const val ACTION = "com.briterio.facebookconnect.model.manager.UserManager"
        const val ACTION_LOGIN = "$ACTION.login"

        private const val PREFS = "facebookconnect_user"
        private const val KEY_ACCESS_TOKEN = "access_token"
        private const val KEY_USER_ID = "user_id"
        private const val KEY_EXPIRES_AT = "expires_at"
        private const val KEY_FRIENDS = "friends"

        /** How long a session lasts when the login step or a refresh renews it. */
        private const val SESSION_MILLIS = 60L * 24 * 60 * 60 * 1000
    }

    /**
     * Where the app passes a platform's tokens (Facebook, Spotify) on to the user service.
     */
    private interface ITokenService {
        @POST("/users/{userId}/tokens/{platform}")
        fun sendToken(@Path("userId") userId: Long, @Path("platform") platform: String, @Body body: Map<String, Any>): Any
    }

    private val prefs by lazy { context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) }

    /**
     * The stored session; exists() is false when no user logged in.
     */
    val token: UserToken
        get() = UserToken(
            prefs.getString(KEY_ACCESS_TOKEN, null),
            prefs.getLong(KEY_USER_ID, 0),
            prefs.getLong(KEY_EXPIRES_AT, 0)
        )

    /**
     * Keeps the session the login step returned, tells the login subscribers and has the app
     * sync the user's favourites.
     */
    fun onLoggedIn(token: UserToken) {
        saveToken(token)
        UserPreferences.setFacebookLoggedIn(context, true)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_LOGIN))
        // the same favourites sync as a launch runs: the server's favourites, friends, recommendations
        context.sendBroadcast(Intent(FavoritesDataProvider.ACTION_SYNC_FAVORITES).setPackage(context.packageName))
    }

    private fun saveToken(token: UserToken) {
        prefs.edit()
            .putString(KEY_ACCESS_TOKEN, token.access_token)
            .putLong(KEY_USER_ID, token.user_id)
            .putLong(KEY_EXPIRES_AT, token.expires_at)
            .apply()
    }

    /**
     * Renews a stored session and emits it; emits nothing when no user is logged in.
     */
    fun refreshTokenObservable(): Observable<UserToken> {
        return Observable.defer {
            val current = token
            if (!current.exists()) {
                Observable.empty<UserToken>()
            } else {
                val renewed = current.copy(expires_at = System.currentTimeMillis() + SESSION_MILLIS)
                saveToken(renewed)
                Observable.just(renewed)
            }
        }
    }

    fun subscribeOnLogin(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, IntentFilter(ACTION_LOGIN))
    }

    fun unsubscribeOnLogin(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver)
    }

    fun syncFriendsAsync() {
        Thread(Runnable { syncFriends() }).start()
    }

    /**
     * Replaces the stored friends with the user service's list once every page arrived.
     */
    fun syncFriends() {
        val token = token
        if (!token.isValid()) return

        val service = Api.createRestAdapterBuilder(context).setRequestInterceptor { request ->
            request.addHeader("Authorization", "Bearer " + token.access_token)
        }.build().create(IUserService::class.java)

        val friends = ArrayList<Friend>()
        var failed = false
        object : PagedCall<Friend>() {
            override fun onCall(page: Int): ApiResult<Friend> {
                return service.getFriends(token.user_id, Api.edition(context), 100, if (page == 1) null else page)
            }

            override fun onReceivedObject(obj: Friend, latestLocalChangeDate: Calendar?): Boolean {
                friends.add(obj)
                return false
            }

            override fun onFailure(page: Int, error: retrofit.RetrofitError) {
                super.onFailure(page, error)
                failed = true
            }
        }.start(context, Friend::class.java, "friends")

        if (!failed) {
            prefs.edit().putString(KEY_FRIENDS, Api.getGson().toJson(friends)).apply()
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION))
        }
    }

    private val friends: List<Friend>
        get() {
            val json = prefs.getString(KEY_FRIENDS, null) ?: return emptyList()
            return Api.getGson().fromJson(json, object : TypeToken<List<Friend>>() {}.type)
        }

    /**
     * At most max friends that marked the performance as favourite.
     */
    fun whoLikesThisPerformance(performanceId: Int, max: Int): List<Friend> {
        return friends.filter { it.performances?.contains(performanceId) == true }.take(max)
    }

    /**
     * Passes a platform's tokens on to the user service for the logged-in user, in the background;
     * a failure is only logged.
     */
    fun sendAccessTokenToBeatswitch(context: Context, accessToken: String, expiresAt: Long, platform: String, refreshToken: String) {
        val token = token
        if (!token.isValid()) return
        Thread(Runnable {
            try {
                Api.createRestAdapterBuilder(context).setRequestInterceptor { request ->
                    request.addHeader("Authorization", "Bearer " + token.access_token)
                }.build().create(ITokenService::class.java).sendToken(token.user_id, platform, mapOf(
                    "access_token" to accessToken,
                    "expires_at" to expiresAt,
                    "refresh_token" to refreshToken))
            } catch (e: Exception) {
                ServiceProvider.get(LoggingService::class.java).log(this, e)
            }
        }).start()
    }
}
