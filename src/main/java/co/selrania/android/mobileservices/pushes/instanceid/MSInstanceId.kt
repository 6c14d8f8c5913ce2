package co.selrania.android.mobileservices.pushes.instanceid

/**
 * The push token the host's push service issued for this app install; null when it gave none.
 */
class MSInstanceId(val pushToken: String?)
