/*
 * Signals that no client for the named module exists on the device, keeping any underlying cause
 * attached.
 */
package co.selrania.android.mobileservices.core.extra

class MSUnknownServiceHostException @JvmOverloads constructor(module: String, throwable: Throwable? = null) : IllegalStateException(createMessage(module), throwable) {
    companion object {
        private fun createMessage(module: String) =
            "Unable to find any available $module client.\nPlease check available services on device."
    }
}
