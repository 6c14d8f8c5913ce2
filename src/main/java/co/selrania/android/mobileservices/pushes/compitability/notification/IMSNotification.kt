package co.selrania.android.mobileservices.pushes.compitability.notification

/**
 * The notification part of a push message, whichever push service delivered it.
 */
interface IMSNotification
