package com.briterio.facebookconnect.model.model

/**
 * The session of the logged-in user with the user service: the access token sent as Bearer, the
 * user's id in the service's URLs, and when the token expires (wall-clock milliseconds).
 */
data class UserToken(
    val access_token: String?,
    val user_id: Long,
    val expires_at: Long
) {
    fun exists(): Boolean = !access_token.isNullOrEmpty()

    fun isValid(): Boolean = exists() && expires_at > System.currentTimeMillis()
}
