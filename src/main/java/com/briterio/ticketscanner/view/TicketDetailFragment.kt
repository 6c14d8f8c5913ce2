/*
 * Shows one stored ticket, looked up by the id passed in through the fragment's extras. It fills
 * the info rows and the banner image, and it draws the barcode once the image has been laid out.
 * It also lets the user edit a free-text description. The ticket is loaded lazily the first time
 * it is read and is then reused by the view setup, the editor callback and onPause. An edited
 * description is saved either when the keyboard's Done action fires or, if the text changed, when
 * the fragment pauses.
 */
package com.briterio.ticketscanner.view

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.navigation.kotlin.FragmentExtras
import co.selrania.android.ui.util.afterLayout
import co.selrania.android.ui.util.onClick
import co.selrania.android.utils.hideKeyboard

import com.briterio.base.model.provider.DataProviders
import com.briterio.base.util.StyleUtil
import com.briterio.base.view.CoreFragment
import com.briterio.dataconnector.ticket.Ticket
import com.briterio.dataconnector.ticket.TicketType
import com.briterio.edition.model.database.entity.ItemLink
import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.model.asBarcodeFormat
import com.briterio.ticketscanner.repository.TicketDataProvider
import com.briterio.tickettypes.provider.TicketTypesDataProvider
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Locale

class TicketDetailFragment : CoreFragment() {

    private val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
    private val ticketDataProvider: TicketDataProvider by lazy {
        DataProviders.from(this).get(TicketDataProvider::class.java)
    }
    /**
     * Must be set before the ticket below is first read, because that lookup asserts the id is
     * non-null.
     */
    var ticketId: String? by FragmentExtras()

    /**
     * Computed once and cached, so the editor listener and onPause change and store this same
     * instance.
     */
    private val ticket: Ticket? by lazy {
        ticketDataProvider.getTicket(ticketId!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.ticketscanner_fragment_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ticket = this.ticket

        // With no matching ticket there is nothing to show, so the hosting activity is closed
        // instead.
        if (ticket == null) {
            activity!!.finish()
            return;
        }

        // Subtitle color with its alpha changed, used for the hint
        val hintColor = StyleUtil.getColorFromStyle(view.context, R.style.ticket_detail_subtitle, android.R.attr.textColor, Color.BLACK).let { color ->
            if (color > 0xFFFFFF) color - 0x60000000 else (color + 0xA0000000L).toInt()
        }
        getView()?.findViewById<EditText>(R.id.editDescription)?.setHintTextColor(hintColor)
        // Wraps the layout's existing hint text in italics.
        getView()?.findViewById<EditText>(R.id.editDescription)?.setHint(Html.fromHtml("<i>${getView()?.findViewById<EditText>(R.id.editDescription)?.hint}</i>"))
        val inflater = LayoutInflater.from(view.context)
        ticket.customDataDetail?.items?.forEach {
            addItem(inflater, it.title, it.value, it.link)
        }

        if (getView()?.findViewById<View>(R.id.imgBanner) != null) {
            val ticketTypesDataProvider = DataProviders.from(view.context).get(TicketTypesDataProvider::class.java)

            val ticketType = ticket.identifier?.let {
                ticketTypesDataProvider.getTicketType(it)
            }

            val picasso = Picasso.with(context)
            // Cancels any load still pending into this view before a new one may start.
            picasso.cancelRequest(getView()?.findViewById<ImageView>(R.id.imgBanner))

            val imageSet = ticketType?.detailImage;
            val hasImage = imageSet != null && !imageSet.isEmpty();
            if (hasImage) {

                // Asks the image set for a URL sized to the screen width in pixels.
                val imageUrl = imageSet?.getUrl(ScreenUtils.getWidthPx(view.context))
                if (imageUrl != null) {
                    Picasso.with(context)
                            .load(imageUrl)
                            .placeholder(getView()?.findViewById<ImageView>(R.id.imgBanner)?.drawable)
                            .into(getView()?.findViewById<ImageView>(R.id.imgBanner))
                }
            }
        }

        // The barcode size depends on the image view's measured width, which is known only after
        // layout.
        getView()?.findViewById<ImageView>(R.id.imgBarcode)?.afterLayout {
            generateBarcode(ticket)
        }

        getView()?.findViewById<EditText>(R.id.editDescription)?.setText(ticket.customDescription)
        getView()?.findViewById<EditText>(R.id.editDescription)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Only Done commits the text. It hides the keyboard, hides the cursor and moves
                // focus to the barcode image before the ticket is saved.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    getView()?.findViewById<EditText>(R.id.editDescription)?.let { hideKeyboard(it) }
                    getView()?.findViewById<EditText>(R.id.editDescription)?.isCursorVisible = false
                    getView()?.findViewById<ImageView>(R.id.imgBarcode)?.requestFocus()
                    ticket.customDescription = getView()?.findViewById<EditText>(R.id.editDescription)?.text.toString()
                    ticketDataProvider.store(ticket)
                    handled = true
                }
                // Returning false for other actions leaves them to the default handling.
                return handled
            }
        })
    }

    /**
     * QR codes hide the text line. Other formats print the raw code under the image. A null ticket
     * type leaves the barcode image empty.
     */
    private fun generateBarcode(ticket: Ticket) {
        // A null type is not QR_CODE, so the raw code still shows even though no image is drawn
        // below.
        if (ticket.type == TicketType.QR_CODE) {
            getView()?.findViewById<TextView>(R.id.txtBarcode)!!.visibility = View.INVISIBLE
        } else {
            getView()?.findViewById<TextView>(R.id.txtBarcode)!!.text = ticket.code
            getView()?.findViewById<TextView>(R.id.txtBarcode)!!.visibility = View.VISIBLE
        }
        val multiFormatWriter = MultiFormatWriter()
        try {
            val code = ticket.code
            val format = ticket.type?.asBarcodeFormat() ?: return
            // The height is a third of the width, e.g. a 900 px wide view gives a 900×300 matrix.
            val bitMatrix = multiFormatWriter.encode(code, format, getView()?.findViewById<ImageView>(R.id.imgBarcode)!!.width, getView()?.findViewById<ImageView>(R.id.imgBarcode)!!.width / 3)
            val barcodeEncoder = BarcodeEncoder()
            val bitmap = barcodeEncoder.createBitmap(bitMatrix)
            getView()?.findViewById<ImageView>(R.id.imgBarcode)!!.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            // A code that can't be encoded leaves the barcode image empty
        }
    }

    private fun addItem(inflater: LayoutInflater, title: String?, subTitle: String?, link: ItemLink? = null) {
        val infoEntryView = inflater.inflate(R.layout.ticketscanner_detail_li_info, getView()?.findViewById(R.id.infoContainer), false)
        // A row with a link writes its value into the link view instead of the subtitle view, and
        // only the chosen view is made visible.
        val txtInfoSubTitle = if (link == null) infoEntryView.findViewById<View>(R.id.txtInfoSubtitle) as TextView else infoEntryView.findViewById<View>(R.id.txtInfoLink) as TextView
        infoEntryView.findViewById<TextView>(R.id.txtInfoTitle).text = title
        txtInfoSubTitle.text = subTitle
        txtInfoSubTitle.visibility = View.VISIBLE

        // Rows without a link still get a click handler, which then does nothing.
        infoEntryView.onClick { link?.executeAction(requireActivity()) }

        getView()?.findViewById<LinearLayout>(R.id.infoContainer)?.addView(infoEntryView);

    }

    override fun onPause() {
        super.onPause()
        val text = getView()?.findViewById<EditText>(R.id.editDescription)?.text?.toString()
        // Saves only when the text differs from the stored description, so an unchanged
        // description is not stored again on every pause.
        if (text != ticket?.customDescription) {
            ticket?.customDescription = getView()?.findViewById<EditText>(R.id.editDescription)?.text?.toString()
            ticket?.let { ticketDataProvider.store(it) }
        }
    }
}
