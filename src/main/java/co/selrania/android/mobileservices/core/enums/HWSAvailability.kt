package co.selrania.android.mobileservices.core.enums

/**
 * Result codes of the Huawei availability check, as HuaweiApiAvailability reports them.
 */
enum class HWSAvailability(val code: Int) {
    AVAILABLE(0)
}
