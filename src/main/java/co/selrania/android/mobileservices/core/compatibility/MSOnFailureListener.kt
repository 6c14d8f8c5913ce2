package co.selrania.android.mobileservices.core.compatibility

/**
 * Host-neutral failure callback; asGMS / asHMS turn it into the listener of either task API.
 */
interface MSOnFailureListener {
    fun onFailure(exception: Exception)
}
