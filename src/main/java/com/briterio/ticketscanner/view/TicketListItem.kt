/*
 * Shows one ticket as a list row: bind() fills an info container with up to three title/value
 * views and sets a background image from the ticket's type, while onFinishInflate() wires the
 * click action and repositions the info views once layout has run. The bound ticket is kept in
 * model so the click handler can read it later. Layout depends on bind() having filled the
 * container, because the positioning pass reads each child's measured width.
 */
package com.briterio.ticketscanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.collections.bindable.view.IBindableView
import co.selrania.android.navigation.kotlin.startActivity
import co.selrania.android.ui.util.afterLayout
import co.selrania.android.ui.util.onClick
import co.selrania.android.ui.widget.NoveFrameLayout
import com.briterio.base.analytics.analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.dataconnector.ticket.Ticket
import com.briterio.tickettypes.provider.TicketTypesDataProvider
import com.briterio.ticketscanner.R
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Locale

class TicketListItem(context: Context, attrs: AttributeSet?) : NoveFrameLayout(context, attrs), IBindableView<Ticket> {

    private val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH)
    /**
     * Null until bind() runs; the click handler reads whichever ticket was bound last.
     */
    var model: Ticket? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Opens the detail screen for the bound ticket and records the selection, with empty
        // strings sent to analytics when nothing is bound.
        onClick {
            context.startActivity(TicketDetailActivity::class) {
                ticketId = model?.id.toString()
            }
            analytics.trackTicketSelected(model?.getId() ?: "", model?.identifier ?: "")
        }

        // The nested afterLayout callbacks run only once both the background image and the info
        // container have sizes, so the image's left edge and height can be used to place the info
        // views.
        findViewById<ImageView>(R.id.imgBg)?.afterLayout ImgLayout@{
            this@TicketListItem.findViewById<LinearLayout>(R.id.infoContainer)?.afterLayout {
                val imgLayout = this@ImgLayout
                val layout = this
                // Extra width added to each child's right edge and to the overflow check below.
                val itemWidth = context.resources.getDimensionPixelSize(R.dimen.twoThirds) - context.resources.getDimensionPixelSize(R.dimen.keyline)
                val itemHeight = context.resources.getDimensionPixelOffset(R.dimen.listitem_overview_info_height)
                var rowMaxWidth = 0
                val itemMargin = context.resources.getDimensionPixelOffset(R.dimen.listitem_overview_info_margin)

                // Children form two rows, even indices on top and odd indices below, and each pair
                // shares a column. For example, if child 1 is 80px wide and the margin is 10,
                // children 0 and 1 start at offset 0 and children 2 and 3 start at offset 90.
                for (i in 0 until layout.childCount) {
                    val view = layout.getChildAt(i)
                    if (i % 2 == 0) {
                        view.translationY = 0.0f
                    }
                    val viewWidth = view.width + itemMargin
                    val thisTranslation = rowMaxWidth

                    run {
                        val viewLeft = imgLayout.left + thisTranslation
                        val viewRight = imgLayout.left + thisTranslation + viewWidth + itemWidth
                        // The top row starts a quarter of the way down the image, and the second
                        // row sits itemHeight plus margin below it.
                        val viewTop = imgLayout.height / 4 + ((i % 2) * (itemHeight + itemMargin))
                        val viewBottom = imgLayout.height / 4 + ((i % 2) * (itemHeight + itemMargin)) + itemHeight

                        view.layout(viewLeft, viewTop, viewRight, viewBottom)
                    }

                    // The column offset moves only after the second child of a pair, by that
                    // child's width plus margin.
                    if (i % 2 == 1) {
                        rowMaxWidth = Math.max(thisTranslation, rowMaxWidth) + viewWidth
                    }
                }

                // If the container plus itemWidth is wider than the image, every child is shifted
                // left by the excess. For example, 300 + 200 - 450 gives a shift of 50px.
                val overflowDiff = layout.width + itemWidth - imgLayout.width
                if (overflowDiff > 0) {
                    for (i in 0 until layout.childCount) {
                        layout.getChildAt(i).translationX = -overflowDiff.toFloat()
                    }
                }
            }
        }
    }

    override fun bind(model: Ticket) {
        this.model = model

        // Rows are reused, so views from the previous ticket are removed before new ones are
        // added.
        findViewById<LinearLayout>(R.id.infoContainer).removeAllViews()

        val fieldList = mutableListOf<Pair<String, String>>()

        // take(2) runs before the null filter, so at most the first two custom entries are used,
        // and fewer if either has a null title or value.
        fieldList.addAll(model.customDataList?.items?.take(2)?.filter { it.title != null && it.value != null }?.map { Pair(it.title!!, it.value!!) } ?: emptyList())

        if (!model.customDescription.isNullOrEmpty()) {
            // The description goes after the custom entries, at index 0, 1 or 2, so with two
            // custom entries it becomes the third field.
            fieldList.add(Math.min(2, fieldList.size), Pair(context.getString(R.string.wallet_input_description_title), model.customDescription!!))
        }

        // Ticket type supplies the text colours and the background image
        val provider = DataProviders.from(context).get(TicketTypesDataProvider::class.java)
        val ticketType = model.identifier?.let { provider.getTicketType(it) }

        val titleColor = ticketType?.getTitleColor()
        val valueColor = ticketType?.getValueColor()

        val inflater = LayoutInflater.from(context)
        // At most three info views are created.
        for (item in fieldList.take(3)) {
            val infoView = inflater.inflate(R.layout.ticketscanner_overview_li_info, findViewById(R.id.infoContainer), false)
            infoView.findViewById<TextView>(R.id.txtInfoTitle).text = item.first
            infoView.findViewById<TextView>(R.id.txtInfoSubtitle).text = item.second
            titleColor?.let { infoView.findViewById<TextView>(R.id.txtInfoTitle).setTextColor(it) }
            valueColor?.let { infoView.findViewById<TextView>(R.id.txtInfoSubtitle).setTextColor(it) }
            findViewById<LinearLayout>(R.id.infoContainer).addView(infoView)
        }

        // Cancels any load still pending for this reused ImageView so an earlier ticket's image
        // cannot land after this bind.
        Picasso.with(context).cancelRequest(findViewById<ImageView>(R.id.imgBg))
        // When there is no image, no load is issued and the background is cleared.
        val hasPhoto = ticketType != null && ticketType.image?.isEmpty() == false
        if (hasPhoto) {
            // The image is requested at the screen width in pixels, and the current drawable stays
            // visible as the placeholder while it loads.
            ticketType?.image?.getUrl(ScreenUtils.getWidthPx(context))?.let {
                Picasso.with(context)
                        .load(it)
                        .placeholder((findViewById<ImageView>(R.id.imgBg)).drawable)
                        .into(findViewById<ImageView>(R.id.imgBg))
            }
        } else {
            findViewById<ImageView>(R.id.imgBg).setImageDrawable(null)
        }

    }
}
