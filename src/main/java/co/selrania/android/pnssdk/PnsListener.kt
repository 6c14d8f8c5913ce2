package co.selrania.android.pnssdk

/**
 * Receives the push token and the push messages of the app.
 */
interface PnsListener {
    fun onTokenChanged(token: String)

    fun onMessageReceived(pnsMessage: PnsMessage)
}
