/*
 * A list row that shows a TabbarItem. After inflation it tints its icon with a colour read from a
 * style, falling back to white. Each bind first clears what a reused row may still hold. It then
 * sets the title, a bundled icon and a remote icon, and sets a click handler that runs the item's
 * action and records analytics.
 */
package com.briterio.base.tabs.more

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.application.util.getDrawable
import co.selrania.android.collections.bindable.view.IBindableView
import co.selrania.android.ui.util.activity
import co.selrania.android.ui.widget.NoveTextView
import com.briterio.base.R
import com.briterio.base.analytics.analytics
import com.briterio.base.tabs.TabbarItem
import com.briterio.base.util.StyleUtil
import com.squareup.picasso.Picasso
import kotlin.math.roundToInt

class MoreListItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), IBindableView<TabbarItem> {

    override fun onFinishInflate() {
        super.onFinishInflate()

        val color = StyleUtil.getColorFromStyle(
            context,
            R.style.menu_listitem_more,
            android.R.attr.background,
            Color.WHITE
        )
        val imgIcon: ImageView = findViewById(R.id.imgIcon)
        // The filter is set once on the view, so it also tints icons loaded later by any bind.
        imgIcon.setColorFilter(color)
    }

    override fun bind(model: TabbarItem) {
        findViewById<NoveTextView>(R.id.txtTitle).text = model.title
        // A pending load from a previous bind is cancelled and the image cleared, so a late
        // download cannot overwrite this item's icon.
        Picasso.with(context).cancelRequest(findViewById<ImageView>(R.id.imgIcon))
        findViewById<ImageView>(R.id.imgIcon).setImageDrawable(null)

        if (model.iconName != null) {
            val imgIcon: ImageView = findViewById(R.id.imgIcon)
            // The drawable is found by name, e.g. iconName "home" looks up "ico_menu_home".
            imgIcon.setImageDrawable(getDrawable(context, "ico_menu_" + model.iconName))
        }

        // Zero padding undoes the 14dp inset left by an earlier bind that had a remote icon.
        findViewById<ImageView>(R.id.imgIcon).setPadding(0, 0, 0, 0)

        // The image variant is requested for a 40dp width converted to pixels.
        val url = model.iconUrl?.getUrl(ScreenUtils.dp2px(context, 40f).toInt())

        if (url != null) {
            val paddingDp = 14f
            val paddingPx = ScreenUtils.dp2px(context, paddingDp).roundToInt()
            findViewById<ImageView>(R.id.imgIcon).setPadding(
                paddingPx, paddingPx, paddingPx, paddingPx,
            )

            // This load runs after the bundled drawable is set, so when both exist the remote icon
            // replaces it.
            Picasso.with(context).load(url).into(findViewById<ImageView>(R.id.imgIcon))
        }

        setOnClickListener {
            // The hosting activity is preferred when one is found, otherwise the view's own
            // context is used.
            model.executeAction(activity ?: context)

            analytics.trackMenuMoreItemSelected(model.id.toString(), model.title)
        }
    }
}
