/*
 * Keeps local favorites in step with the server and fetches recommendations. The set last
 * confirmed with the server is kept in shared preferences and compared with the local favorites to
 * decide whether an upload is still pending. The update call replaces local favorites with the
 * server's paged list and restores the old list if a later page fails. Each call reads the user's
 * token at that moment and does nothing when it is invalid.
 */
package com.briterio.syncfavorites.service

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.briterio.base.model.api.Api
import com.briterio.base.model.api.ApiResult
import com.briterio.base.model.api.PagedCall
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProviders
import com.briterio.cards.model.provider.CardDataProvider
import com.briterio.facebookconnect.model.manager.UserManager
import com.briterio.facebookconnect.model.model.ArtistIdRef
import com.briterio.performers.model.database.entity.Performance
import com.briterio.performers.model.database.repository.PerformanceRepository
import com.briterio.performers.model.provider.FavoritesDataProvider
import com.briterio.syncfavorites.api.FavoritesBody
import com.briterio.syncfavorites.api.IFavoritesApiService
import com.briterio.syncfavorites.api.PerformanceIdRef
import com.briterio.user.model.provider.RecommendationsProvider

import java.util.Calendar
import java.util.Vector

import retrofit.RetrofitError

import rx.Observable
import rx.schedulers.Schedulers

class SyncFavoritesService(val context: Context)
{
	/**
	 * Preference key for the set of ids last posted to or read from the server.
	 */
	val KEY_API_FAVS: String = "SyncFavoritesService.Api.Favorites"

	private val sharedPrefs: SharedPreferences by lazy { context.getSharedPreferences("appm_sync_favorites", Context.MODE_PRIVATE) }

	private val userManager: UserManager

	val performanceRepository: PerformanceRepository
	val favoritesDataProvider: FavoritesDataProvider

	val favoritesService: IFavoritesApiService

	init
	{
		userManager = DataProviders.from(context).get(UserManager::class.java)

		performanceRepository = DatabaseStorage.get(context).getRepository(Performance::class.java) as PerformanceRepository
		favoritesDataProvider = DataProviders.from(context).get(FavoritesDataProvider::class.java)

		// The interceptor runs for each request, so the header uses whatever token is current at
		// send time.
		favoritesService = Api.createRestAdapterBuilder(context).setRequestInterceptor { request ->
			if (userManager.token.isValid())
			{
				request.addHeader("Authorization", "Bearer " + userManager.token.access_token)
			}
		}.build().create(IFavoritesApiService::class.java)
	}

	fun retrySendFavoritesObservable(): Observable<Any>
	{
		return Observable.just("").subscribeOn(Schedulers.io()).flatMap {

			val storedFavs = sharedPrefs.getStringSet(KEY_API_FAVS, null)
			val favs = favoritesDataProvider.favorites
			// Stored {1,2} and local {1,3}: sizes match, but stored minus local is {2}, so a send
			// follows. A null stored set means nothing was ever recorded, so nothing is retried.
			if (storedFavs != null && ((storedFavs.size != favs.size) || (storedFavs - favs).size != 0))
			{
				sendFavoritesObservable()
			} else
			{
				Observable.empty<Any>()
			}
		}
	}

	fun sendFavoritesObservable(): Observable<Any>
	{
		return Observable.create({ subscriber ->
			val token = userManager.token

			if (!token.isValid())
			{
				return@create
			}

			// Ids that are not numeric are dropped from the upload.
			val favList = Vector(favoritesDataProvider.favorites.mapNotNull { s -> s.toIntOrNull() })
			try
			{
				favoritesService.postFavorites(token.user_id.toString(), Api.edition(context), FavoritesBody(favList))
				// Recorded only after the post returns, so a failed post leaves the stored set
				// different and the next retry sends again.
				sharedPrefs.edit().putStringSet(KEY_API_FAVS, favList.map { i -> i.toString() }.toSet()).apply()
				subscriber.onCompleted()
			} catch (error: RetrofitError)
			{
				// Only RetrofitError is passed to the subscriber.
				subscriber.onError(error)
			}
		})
	}

	fun updateFavoritesObservable(): Observable<Any>
	{
		return Observable.create({ subscriber ->
			val token = userManager.token

			if (!token.isValid())
			{
				return@create
			}

			// Result unused; only queried for its side effects
			favoritesDataProvider.favoriteArtists?.size

			// Page size sent as maxperpage on every favorites request.
			val pageSize = 100
			var firstCall = true
			// Put back if a later page fails, so a partial list is never kept nor uploaded.
			val localFavorites = HashSet(favoritesDataProvider.favorites)

			object : PagedCall<PerformanceIdRef>()
			{
				override fun onCall(page: Int): ApiResult<PerformanceIdRef>
				{
                    return favoritesService.getFavorites(
							token.user_id.toString(),
                            edition = Api.edition(context),
                            pageSize = pageSize,
							page = if (page == 1) null else page)
				}

                override fun onReceivedObject(obj: PerformanceIdRef, latestLocalChangeDate: Calendar): Boolean
				{

					when
					{
						// Local favorites are cleared only when the first server entry arrives, so
						// an empty server list leaves them unchanged.
						firstCall ->
						{
							firstCall = false
							favoritesDataProvider.clearFavorites()
						}
					}

					// Ids of performances not in the local repository are skipped.
					if (performanceRepository.exists(obj.performance.toString()))
					{
						favoritesDataProvider.setFavorited(obj.performance, true)
					}

					return false
				}

				override fun onFailure(page: Int, error: RetrofitError)
				{
					super.onFailure(page, error)
					// firstCall is still true only if nothing was cleared yet, so there is nothing
					// to restore.
					if (!firstCall)
					{
						favoritesDataProvider.clearFavorites()
						localFavorites.mapNotNull { it.toIntOrNull() }.forEach { favoritesDataProvider.setFavorited(it, true) }
					}
					subscriber.onError(error)
				}

				override fun onCompleted()
				{
					super.onCompleted()
					// The list now held locally becomes the synced state, so the next retry sees
					// no difference.
					sharedPrefs.edit().putStringSet(KEY_API_FAVS, favoritesDataProvider.favorites.map { i -> i.toString() }.toSet()).apply()

                    subscriber.onCompleted()
                }

            }.start(context, PerformanceIdRef::class.java, "favorites")
        })
    }


	/**
	 * Runs on a new plain thread; syncRecommendations makes blocking network calls.
	 */
	fun syncRecommendationsAsync() {
		Thread(Runnable { syncRecommendations() }).start()
	}


	private fun syncRecommendations() {
		val token = userManager.token
		if (!token.isValid()) return

		object : PagedCall<ArtistIdRef>()
		{
			private val mArtistIds = Vector<Int>()

			override fun onCall(page: Int): ApiResult<ArtistIdRef> {
				return  favoritesService.getRecommendations(token.user_id, Api.edition(context), 100 , if(page == 1) null else page)
			}


			/**
			 * Ids are collected across all pages and only applied in onCompleted.
			 */
			override fun onReceivedObject(obj: ArtistIdRef, latestLocalChangeDate: Calendar): Boolean {
				mArtistIds.add(obj.id)
				return false
			}

			override fun onCompleted()
			{
				super.onCompleted()
				// Adds the collected ids under the "facebook" source, rebuilds the cards list,
				// then broadcasts UserManager.ACTION locally so listeners can refresh.
				DataProviders.from(context).get(RecommendationsProvider::class.java).addArtistIds(mArtistIds, "facebook")
				DataProviders.from(context).get(CardDataProvider::class.java).updateCardslist()

				val intent = Intent(UserManager.ACTION)
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
			}

		}.start(context, ArtistIdRef::class.java, "user_recommendations")

	}
}
