package co.selrania.android.mobileservices.pushes.service

import android.content.Context
import co.selrania.android.mobileservices.pushes.remotemessage.IMSRemoteMessage

/**
 * Push callbacks shared by the platform messaging services and the app's MSMessagingService.
 */
interface IMSMessagingService {
    val appContext: Context?
    val context: Context?

    fun onMessageReceived(message: IMSRemoteMessage)

    fun onNewToken(token: String)

    fun onMessageSent(message: String)

    fun onDeletedMessages()
}
