/*
 * Chooses a map backend from MSCore's current host mode and returns it behind the shared helper
 * interface. The Context-based create builds either a Google or a Huawei MapView from the same
 * context, attrs and style. It then hands that view to the matching typed create, which wraps it
 * in a client helper. Kotlin's `by client` delegation routes the interface members of
 * MSMapViewHelper to that client. Because the constructor is private, instances come only from the
 * create methods.
 */
package co.selrania.android.mobileservices.map.mapview.viewhelper

import android.content.Context
import android.util.AttributeSet
import co.selrania.android.mobileservices.core.MSCore
import co.selrania.android.mobileservices.core.enums.MSHostMode
import co.selrania.android.mobileservices.core.extra.MSUnknownServiceHostException
import co.selrania.android.mobileservices.map.mapview.view.MSMapView
import co.selrania.android.mobileservices.map.mapview.viewhelper.clients.GMSMapViewHelper
import co.selrania.android.mobileservices.map.mapview.viewhelper.clients.HMSMapViewHelper
import com.google.android.gms.maps.MapView
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import com.huawei.hms.maps.MapView as HMapView

class MSMapViewHelper private constructor(client: IMSMapViewHelper) : IMSMapViewHelper by client {

    companion object {
        const val SERVICE_NAME = "MS Map View helper"

        /**
         * @throws MSUnknownServiceHostException
         */
        @Throws(MSUnknownServiceHostException::class)
        @JvmStatic
        @JvmOverloads
        fun create(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, mapViewMode: MSMapView.MSMapViewMode = MSMapView.MSMapViewMode.DEFAULT_MODE): IMSMapViewHelper {
            // The host mode is read on every call, so a later change in MSCore affects only
            // helpers created after it.
            return when (MSCore.servicesHostMode) {
                MSHostMode.GOOGLE_SERVICES -> create(MapView(context, attrs, defStyleAttr), mapViewMode)
                MSHostMode.HUAWEI_HMS -> create(HMapView(context, attrs, defStyleAttr), mapViewMode)
                // With an unknown host, no view is built at all; the caller gets the exception
                // instead of a helper.
                MSHostMode.UNKNOWN -> throw MSUnknownServiceHostException(SERVICE_NAME)
            }
        }

        /**
         * This overload and the Huawei one below skip the host-mode check, so they wrap whatever
         * view they are given.
         */
        @JvmStatic
        fun create(gmsMapView: MapView, mapViewMode: MSMapView.MSMapViewMode): IMSMapViewHelper =
                MSMapViewHelper(GMSMapViewHelper(gmsMapView, mapViewMode))

        @JvmStatic
        fun create(hmsMapView: HMapView, mapViewMode: MSMapView.MSMapViewMode): IMSMapViewHelper =
                MSMapViewHelper(HMSMapViewHelper(hmsMapView, mapViewMode))
    }

    /**
     * The host name is read when toString runs, not when the helper was created.
     */
    override fun toString(): String {
        return "$SERVICE_NAME on [${MSCore.servicesHostMode.localizedName}]"
    }
}
