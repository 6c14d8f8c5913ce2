/*
 * Wraps a Google or Huawei pattern item in MSPatternItem, which forwards both properties to the
 * matching client through Kotlin delegation. The create overloads and the asMS extensions pick the
 * client from the argument's static type, not from the running host.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.patternitem

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.map.mapview.compitability.patternitem.clients.GMSPatternItemClient
import co.selrania.android.mobileservices.map.mapview.compitability.patternitem.clients.HMSPatternItemClient

import com.google.android.gms.maps.model.PatternItem as GMSPatternItem
import com.huawei.hms.maps.model.PatternItem as HMSPatternItem

import kotlin.jvm.JvmStatic

class MSPatternItem(client: IMSPatternItem) : IMSPatternItem by client {

    companion object {
        /**
         * Both clients pass this to MSUnknownServiceHostException, so it names this service in
         * those errors as well as in toString.
         */
        const val SERVICE_NAME = "Patter Item"

        @JvmStatic
        fun create(patternItem: GMSPatternItem): IMSPatternItem {
            return MSPatternItem(GMSPatternItemClient(patternItem))
        }

        @JvmStatic
        fun create(patternItem: HMSPatternItem): IMSPatternItem {
            return MSPatternItem(HMSPatternItemClient(patternItem))
        }

        @JvmStatic
        fun GMSPatternItem.asMS(): IMSPatternItem = create(this)

        @JvmStatic
        fun HMSPatternItem.asMS(): IMSPatternItem = create(this)
    }

    /**
     * Reports the host mode current at call time, which need not match the client this instance
     * wraps.
     */
    override fun toString(): String =
        "$SERVICE_NAME on [${MSCore.servicesHostMode.localizedName}]"
}
