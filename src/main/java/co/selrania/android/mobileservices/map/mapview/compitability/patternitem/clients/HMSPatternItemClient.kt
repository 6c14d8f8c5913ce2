/*
 * Backs IMSPatternItem with a Huawei pattern item. The Huawei property returns the stored item,
 * while the Google property throws MSUnknownServiceHostException, naming the service by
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
data class HMSPatternItemClient(val patternItem: HMSPatternItem) : IMSPatternItem {

    override val gmsPatternItem: GMSPatternItem
        get() = throw MSUnknownServiceHostException(SERVICE_NAME)
    override val hmsPatternItem: HMSPatternItem = patternItem
}
