/*
 * Shows a dialog that asks for extra values a scanned ticket needs, then submits them with the
 * ticket code to the ticket data provider. onCreateDialog builds one labelled input per entry in
 * validationFields and keeps each EditText in inputFields, whose order is the order values are
 * sent. The positive button is rebound after show so a press only submits. The dialog closes on a
 * valid result or after the error alert is acknowledged, and any dismissal finishes the hosting
 * activity.
 */
package com.briterio.ticketscanner.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import co.selrania.android.navigation.kotlin.FragmentExtras
import co.selrania.android.navigation.kotlin.startActivity
import com.briterio.base.analytics.analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.dataconnector.ticket.TicketType
import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.api.model.TicketApiInput
import com.briterio.ticketscanner.repository.TicketDataProvider

class ValidationInputDialogFragment : DialogFragment() {

    var errorMessage by FragmentExtras<String?>()
    var validationFields by FragmentExtras<ArrayList<TicketApiInput>>()
    var ticketTypeValue by FragmentExtras<String?>()
    var ticketCode by FragmentExtras<String>()
    /**
     * Filled in onCreateDialog in the same order as validationFields and emptied in onDetach;
     * onConfirmPressed reads the values in this order.
     */
    var inputFields: MutableList<EditText> = mutableListOf()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.ticketscanner_fragment_validation_input, null, false)

        val contentContainer: ViewGroup = view.findViewById(R.id.content_container)

        view.findViewById<TextView>(R.id.txtTitle).text = errorMessage
        // If validationFields is null, no inputs are added and confirming sends an empty list.
        validationFields?.forEach {
            val fieldView = layoutInflater.inflate(R.layout.ticketscanner_li_input, contentContainer, false)
            val fieldTitle = fieldView.findViewById<TextView>(R.id.txtTitle)
            val editText = fieldView.findViewById<EditText>(R.id.editInput)
            fieldTitle.text = it.text
            // The input text takes the label's colour so both match under the dialog theme.
            editText.setTextColor(fieldTitle.currentTextColor)
            inputFields.add(editText)
            contentContainer.addView(fieldView)
        }

        val theme = ContextThemeWrapper(requireContext(), android.R.style.Theme_Material_Dialog_NoActionBar)
        val dialog = AlertDialog.Builder(theme)
                .setView(view)
                .setNegativeButton(R.string.general_alert_btn_cancel, null)
                .setPositiveButton(R.string.general_alert_btn_ok) { _, _ -> onConfirmPressed() }
                .create()

        // Replace the positive button's click handling so the dialog stays open until validation completes
        dialog.setOnShowListener {
            val positiveButton = (it as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)
            // Once shown, this listener replaces the builder's positive handler, so the handler
            // passed to setPositiveButton no longer runs.
            positiveButton.setOnClickListener {
                onConfirmPressed()
            }
        }
        return dialog
    }

    override fun onDetach() {
        super.onDetach()
        inputFields.clear()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal, whether cancel, back, success or the error alert's OK, finishes the
        // hosting activity.
        activity?.finish()
    }

    private fun onConfirmPressed() {
        // Blank inputs are kept rather than dropped, so two fields holding "A" and "" send ["A",
        // ""].
        val ticketFieldValues = inputFields.map { it.text.toString() }

        DataProviders.from(this)
                .get(TicketDataProvider::class.java)
                .addTicket(activity!!, TicketType.from(ticketTypeValue), ticketCode!!, ticketFieldValues) { valid, ticket, message ->
                    if (valid) {
                        dismiss()
                        // Code and identifier fall back to empty strings when the provider returns
                        // no ticket.
                        analytics.trackTicketAdded(ticket?.code ?: "", ticket?.identifier ?: "", BriterioAnalytics.TicketAddedMethod.SCANNER, BriterioAnalytics.TicketAddedResult.VALID)
                        // The detail screen is opened only when a ticket came back, keyed by its
                        // id.
                        if (ticket != null) {
                            activity?.finish()
                            activity?.startActivity<TicketDetailActivity> {
                                ticketId = ticket.getId()
                            }
                        }
                    } else {
                        analytics.trackTicketAdded(ticket?.code ?: "", ticket?.identifier ?: "", BriterioAnalytics.TicketAddedMethod.SCANNER, BriterioAnalytics.TicketAddedResult.INVALID)
                        // The provider's message is shown in an alert, and pressing its OK
                        // dismisses this dialog too.
                        AlertDialog.Builder(ContextThemeWrapper(requireContext(), android.R.style.Theme_Material_Dialog_NoActionBar))
                                .setTitle(R.string.wallet_scan_alert_error_title)
                                .setMessage(message)
                                .setPositiveButton(R.string.general_alert_btn_ok) { _, _ -> dismiss() }
                                .show()
                    }
                }
    }
}
