/*
 * Gives one pattern item in Google and Huawei forms; each shown client supplies one and throws on
 * the other.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.patternitem

import com.google.android.gms.maps.model.PatternItem as GMSPatternItem
import com.huawei.hms.maps.model.PatternItem as HMSPatternItem

interface IMSPatternItem {
    val gmsPatternItem: GMSPatternItem
    val hmsPatternItem: HMSPatternItem
}
