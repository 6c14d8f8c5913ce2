/*
 * Base fragment that handles toolbar menu clicks, much like CoreActivity does. Home goes back
 * through the host activity, and search opens the search screen with the icon's centre. Other
 * items fall back to the fragment's options handler.
 */
package com.briterio.base.view

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.briterio.base.R
import com.briterio.base.tabs.MainActivity
import com.briterio.search.view.SearchActivity

open class CoreFragment : Fragment, Toolbar.OnMenuItemClickListener {
    constructor(@LayoutRes layoutId: Int) : super(layoutId)
    constructor() : super()

    /**
     * Exposes the activity this fragment is currently attached to,
     * as a [MainActivity] instance.
     *
     * This can be null if the fragment is not shown in a MainActivity.
     */
    val mainActivity : MainActivity?
        get() = activity as? MainActivity

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                activity?.onBackPressed()
                true
            }

            R.id.action_search -> {
                // Throws if the fragment is not attached to a context.
                val intent = Intent(this.context!!, SearchActivity::class.java)
                val bundle = Bundle()
                val view = view?.findViewById<View?>(item.itemId)
                val pos = IntArray(2)
                view?.getLocationInWindow(pos)
                // If the icon view is not found inside this fragment's view, no cx or cy extras
                // are sent.
                if(view != null) {
                    bundle.putInt("cx", pos[0] + view.width / 2)
                    bundle.putInt("cy", pos[1] + view.height / 2)
                }
                intent.putExtras(bundle)
                startActivity(intent)
                true
            }

            else -> {
                // Fragment's default implementation returns false, so unknown items report not
                // handled.
                super.onOptionsItemSelected(item)
            }
        }
    }
}
