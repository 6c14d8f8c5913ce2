package co.selrania.android.pnssdk

/**
 * One push message: the key/value payload as the push service delivered it.
 */
class PnsMessage(val map: Map<String, String>)
