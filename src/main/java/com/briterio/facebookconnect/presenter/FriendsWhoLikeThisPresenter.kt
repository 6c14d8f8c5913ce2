/*
 * Shows the friends who like any performance of one artist in the attached layout. Loading is
 * tried both when a view attaches and when the artist id is set, and runs only once both exist, so
 * the two calls work in either order.
 */
package com.briterio.facebookconnect.presenter

import android.text.TextUtils
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.presenter.Presenter
import com.briterio.facebookconnect.model.manager.UserManager
import com.briterio.facebookconnect.view.widget.FriendsWhoLikeThisLayout
import com.briterio.performers.model.provider.ArtistDataProvider

class FriendsWhoLikeThisPresenter : Presenter<FriendsWhoLikeThisLayout>() {
    private var artistId: String? = null
    private var maxNumberOfFriends: Int = 0

    override fun onViewAttached(view: FriendsWhoLikeThisLayout) {
        super.onViewAttached(view)

        tryToLoadData()
    }

    fun setArtistId(artistId: String, maxNumberOfFriends: Int) {
        this.maxNumberOfFriends = maxNumberOfFriends
        this.artistId = artistId

        tryToLoadData()
    }

    private fun tryToLoadData() {
        if (TextUtils.isEmpty(this.artistId)) {
            return
        }

        val view = view ?: return
        val artistDataProvider = DataProviders.from(view.context).get(ArtistDataProvider::class.java)
        val userManager = DataProviders.from(view.context).get(UserManager::class.java)

        val artist = artistDataProvider.find(this.artistId!!)
        // Each performance yields up to the maximum, duplicates by id are dropped across
        // performances, then the total is capped: with max 3, lists 1,2,3 and 2,4 give 1,2,3.
        val friends = artist?.performances
                ?.flatMap { userManager.whoLikesThisPerformance(it.id, this.maxNumberOfFriends) }
                ?.distinctBy { it.id }
                ?.take(this.maxNumberOfFriends)

        // An artist that is not found, or that has no performances, passes null here.
        view.showFriends(friends)
    }
}
