package com.briterio.testing

/**
 * An edition whose menu gives MainActivity a full bar of tabs (News, Lineup, Map, Albums, More),
 * so links without a tab of their own open under More.
 */
fun editionWithTabs(extra: String = ""): String {
    val links = listOf("News" to "feed", "Lineup" to "lineup", "Map" to "pois", "Albums" to "albums",
        "Sponsors" to "sponsors", "Info" to "practical")
    val items = links.mapIndexed { i, (name, link) ->
        """{"id":${i + 1},"name":"$name","priority":${i + 1},"icon_name":"feed","android_enabled":true,
            "link":{"link_type":"internal_link","internal_url":"briterio://$link"}}"""
    }
    return """{"route_identifier":"2026","name":"Briterio"$extra,"menu_items":${items.joinToString(",", "[", "]")}}"""
}

/** [startApp] on an [editionWithTabs], once the edition's tabs are in the bar. */
fun startAppWithTabs(): com.briterio.base.tabs.MainActivity {
    val main = startApp()
    val tabs = main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(com.briterio.R.id.bottomNavigationView)
    awaitMain { tabs.menu.size() == 5 }
    return main
}
