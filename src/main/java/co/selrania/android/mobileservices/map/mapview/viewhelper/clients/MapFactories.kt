package co.selrania.android.mobileservices.map.mapview.viewhelper.clients

import co.selrania.android.mobileservices.map.mapview.compitability.map.IMSMap
import co.selrania.android.mobileservices.map.mapview.compitability.map.MSMap
import com.google.android.gms.maps.GoogleMap
import com.huawei.hms.maps.HuaweiMap

/**
 * Wraps the map handed over by the Google map view.
 */
internal fun GMSMap(googleMap: GoogleMap): IMSMap = MSMap.create(googleMap)

/**
 * Wraps the map handed over by the Huawei map view.
 */
internal fun HMSMap(huaweiMap: HuaweiMap): IMSMap = MSMap.create(huaweiMap)
