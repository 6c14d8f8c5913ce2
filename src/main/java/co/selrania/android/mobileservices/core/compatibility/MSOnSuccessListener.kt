package co.selrania.android.mobileservices.core.compatibility

/**
 * Host-neutral success callback; asGMS / asHMS turn it into the listener of either task API.
 */
interface MSOnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}
