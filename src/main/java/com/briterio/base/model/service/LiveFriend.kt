package com.briterio.base.model.service

import com.google.android.gms.maps.model.LatLng

/**
 * A friend's last shared location, as FriendService streams it. The map keys a friend's marker
 * by name and finds the friend to focus by id.
 */
data class LiveFriend(
    val id: String,
    val name: String,
    val location: LatLng,
    val avatarUrl: String?,
    val updateTimestamp: Long
)
