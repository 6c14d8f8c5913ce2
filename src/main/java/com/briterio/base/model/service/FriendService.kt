/*
 * Declares a service that takes the device location, streams live friend lists and reports an
 * optional distance to a point.
 */
package com.briterio.base.model.service

import android.location.Location
import co.selrania.android.serviceprovider.core.IService
import com.google.android.gms.maps.model.LatLng
import rx.Observable

interface FriendService : IService {

	fun setLocation(location: Location)

	val liveFriendsData: Observable<List<LiveFriend>>

	fun getDistanceTo(location: LatLng?): Int?
}
