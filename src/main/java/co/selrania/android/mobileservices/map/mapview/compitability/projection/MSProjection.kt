/*
 * Wraps a Google or Huawei map projection behind IMSProjection. The private constructor takes a
 * platform client and delegates every interface call to it, so instances come only from the create
 * overloads or the asMS extensions. toString reports the host mode MSCore currently holds, not
 * which client was wrapped.
 */
package co.selrania.android.mobileservices.map.mapview.compitability.projection

import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.map.mapview.compitability.projection.clients.GMSProjectionClient
import co.selrania.android.mobileservices.map.mapview.compitability.projection.clients.HMSProjectionClient
import com.google.android.gms.maps.Projection
import com.huawei.hms.maps.Projection as HMSProjection

class MSProjection private constructor(
    client: IMSProjection,
) : IMSProjection by client {

    override fun toString(): String {
        return "Projection on [${MSCore.servicesHostMode.localizedName}]"
    }

    companion object {

        const val SERVICE_NAME = "Projection"

        @JvmStatic
        fun create(gmsProjection: Projection): IMSProjection = MSProjection(GMSProjectionClient(gmsProjection))

        @JvmStatic
        fun create(hmsProjection: HMSProjection): IMSProjection = MSProjection(HMSProjectionClient(hmsProjection))

        @JvmStatic
        fun Projection.asMS(): IMSProjection = create(this)

        @JvmStatic
        fun HMSProjection.asMS(): IMSProjection = create(this)

    }
}
