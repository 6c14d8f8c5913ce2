/*
 * Names each service host with a display label; FALLBACK_MODE designates the Google host.
 */
package co.selrania.android.mobileservices.core.enums

enum class MSHostMode(val localizedName: String) {
    GOOGLE_SERVICES("Google host"),
    HUAWEI_HMS("Huawei host"),
    UNKNOWN("Unknown host");

    companion object {
        val FALLBACK_MODE = GOOGLE_SERVICES
    }
}
