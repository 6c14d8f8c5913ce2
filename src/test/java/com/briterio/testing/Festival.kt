package com.briterio.testing

import com.briterio.R
import com.briterio.base.tabs.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView

private fun item(id: Int, link: String) =
    """{"id":$id,"name":"Tab $id","priority":$id,"icon_name":"feed","android_enabled":true,
        "link":{"link_type":"internal_link","internal_url":"briterio://$link"}}"""

/**
 * edition.json with a menu that fills the five tabs (four items and More), as a festival's
 * edition has; [extra] adds fields, e.g. `,"dates":[...]`.
 */
fun editionWithTabs(extra: String = "") = """{"route_identifier":"2026","name":"Briterio"$extra,"menu_items":[
    ${item(1, "feed")}, ${item(2, "lineup")}, ${item(3, "pois")}, ${item(4, "albums")}, ${item(5, "practical")}]}"""

/** [startApp], then waits until the edition's tabs and the first tab's screen are shown. */
fun startWithTabs(): MainActivity = startApp().also { main ->
    awaitMain {
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.size() == 5 &&
            main.supportFragmentManager.findFragmentById(R.id.content) != null
    }
}
