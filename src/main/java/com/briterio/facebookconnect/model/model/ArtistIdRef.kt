package com.briterio.facebookconnect.model.model

/**
 * One recommended artist from the user service.
 */
data class ArtistIdRef(val id: Int)
