/*
 * Backs IMSPatternItem with a Google pattern item. The Google property returns the stored item,
 * while the Huawei property throws MSUnknownServiceHostException, naming the service by
 * SERVICE_NAME.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.patternitem.clients

import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.compitability.patternitem.IMSPatternItem
import co.selrania.android.mobileservices.map.mapview.compitability.patternitem.MSPatternItem.Companion.SERVICE_NAME

import com.google.android.gms.maps.model.PatternItem as GMSPatternItem
import com.huawei.hms.maps.model.PatternItem as HMSPatternItem

/**
 * As a data class, equality and hashing follow the wrapped pattern item.
 */
data class GMSPatternItemClient(val patternItem: GMSPatternItem) : IMSPatternItem {

    override val gmsPatternItem: GMSPatternItem = patternItem
    override val hmsPatternItem: HMSPatternItem
        get() = throw MSUnknownServiceHostException(SERVICE_NAME)
}
