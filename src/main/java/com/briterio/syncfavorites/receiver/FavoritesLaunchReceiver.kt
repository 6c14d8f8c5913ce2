/*
 * Starts favorites syncing when launch broadcasts arrive, only if the user has a token. The launch
 * and sync actions refresh the token, then upload pending local changes, then replace local
 * favorites with the server list, and on success refresh friends and recommendations. The
 * background launch action only uploads the local list. Both chains run on the IO scheduler, so
 * onReceive returns before the work finishes.
 */
package com.briterio.syncfavorites.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.briterio.base.model.provider.DataProviders
import com.briterio.facebookconnect.model.manager.UserManager
import com.briterio.syncfavorites.service.SyncFavoritesService

import rx.Observable
import rx.Subscriber
import rx.schedulers.Schedulers

class FavoritesLaunchReceiver : BroadcastReceiver()
{
    override fun onReceive(context: Context, intent: Intent)
    {
        // The !! throws if no UserManager is registered for this context.
        val userManager = DataProviders.from(context).get(UserManager::class.java)!!
        val facebookToken = userManager.token
        val service = SyncFavoritesService(context)

        val fullSyncActions = arrayOf("com.briterio.core.launch.ui", "com.briterio.core.syncfavorites")
        if (facebookToken.exists() && fullSyncActions.contains(intent.action))
        {
            userManager
                    .refreshTokenObservable()
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .defaultIfEmpty(facebookToken)
                    .flatMap { t -> Observable.concat(service.retrySendFavoritesObservable(), service.updateFavoritesObservable()) }
                    .subscribe(object : Subscriber<Any>() {
                        // Runs only when both the retry and the update finish; an error in either
                        // skips the friends and recommendations refresh.
                        override fun onCompleted() {
                            // Update UserManager
                            userManager.syncFriendsAsync()
                            // Update recommendations
                            service.syncRecommendationsAsync()
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            // Nop
                        }

                        override fun onNext(o: Any) {
                            // Nop
                        }
                    })
        }
        else if (facebookToken.exists() && intent.action == "com.briterio.core.launch.ui.background")
        {
            service.sendFavoritesObservable()
                    .observeOn(Schedulers.io())
                    .subscribeOn(Schedulers.io())
                    .subscribe(object : Subscriber<Any>() {
                        override fun onCompleted() {
                            // Nop
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            // Nop
                        }

                        override fun onNext(o: Any) {
                            // Nop
                        }
                    })
        }
    }
}
