/*
 * Handles links whose host is "tickets": an "/add" link on the app's own scheme adds one ticket
 * and opens its details, "/add-multiple" adds each embedded ticket without opening details, and
 * every other tickets link shows a TicketFragment. Adding goes through the TicketDataProvider set
 * in onCreate, so onCreate must run before open.
 */
package com.briterio.ticketscanner

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import co.selrania.android.navigation.kotlin.startActivity
import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.analytics.analytics
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreFragment
import com.briterio.ticketscanner.repository.TicketDataProvider
import com.briterio.ticketscanner.view.TicketDetailActivity
import com.briterio.ticketscanner.view.TicketFragment
import java.net.URLDecoder

class Module : IModule {

    private lateinit var ticketDataProvider: TicketDataProvider

    override fun onCreate(context: Context) {
        super.onCreate(context)
        val companion = DataProviders.from(context)
        // Throws if no TicketDataProvider is registered.
        ticketDataProvider = companion.get(TicketDataProvider::class.java)!!
    }

    override fun open(context: Context, uri: Uri, options: Bundle?): CoreFragment? {
        // The configured scheme ends in "://", which Uri.scheme lacks, so that suffix is stripped
        // before comparing; a link without a code falls through to the generic case below.
        if (uri.scheme == CoreApp.from(context).urlScheme.removeSuffix("://") && uri.host == "tickets" && uri.path == "/add") {
            uri.getQueryParameter("code")?.let { code ->
                val validationFields = uri.getQueryParameters("validation_fields[]")
                addTicket(context, code, validationFields)
                return TicketFragment()
            }
        }

        // Any scheme is accepted here, and after the loop control goes on to the generic tickets
        // case.
        if (uri.host == "tickets" && uri.path == "/add-multiple") {
            // Each entry is an encoded query string of a single "/add" link
            uri.getQueryParameters("tickets[]").forEach { params ->
                val newUri = Uri.parse(uri.scheme + "://" + uri.host + "/add" + "?" + URLDecoder.decode(params, "UTF-8"))

                val code = newUri.getQueryParameter("code")
                if (code != null) {
                    // Validation fields come from each entry's own query string.
                    // False keeps a batch from opening one detail screen per ticket.
                    addTicket(context, code, newUri.getQueryParameters("validation_fields[]"), false)
                }
            }
        }

        // Also reached by "/add-multiple" and by "/add" links without a code; options become the
        // fragment's arguments.
        if (uri.host == "tickets") {
            val fragment = TicketFragment()
            fragment.arguments = options
            return fragment
        }

        return super.open(context, uri, options)
    }

    /**
     * context must be an AppCompatActivity or the cast throws. A valid result with a ticket is
     * tracked as VALID and opens TicketDetailActivity only when openDetails is true; otherwise a
     * non-null error is tracked as INVALID and shown in a dialog. A missing code or identifier is
     * tracked as an empty string.
     */
    private fun addTicket(context: Context, code: String, validationFields: List<String>?, openDetails: Boolean = true) {
        ticketDataProvider.addTicket(context as AppCompatActivity, null, code, validationFields) { valid, ticket, error ->
            if (valid && ticket != null) {
                analytics.trackTicketAdded(ticket.code
                    ?: "", ticket.identifier
                    ?: "", BriterioAnalytics.TicketAddedMethod.LINK, BriterioAnalytics.TicketAddedResult.VALID)

                if (openDetails) {
                    context.startActivity<TicketDetailActivity> { ticketId = ticket.id.toString() }
                }
            } else if (error != null) {
                analytics.trackTicketAdded(ticket?.code
                    ?: "", ticket?.identifier
                    ?: "", BriterioAnalytics.TicketAddedMethod.LINK, BriterioAnalytics.TicketAddedResult.INVALID)
                context.let {
                    AlertDialog.Builder(it)
                        .setTitle(R.string.wallet_scan_alert_error_title)
                        .setMessage(error)
                        .setPositiveButton(R.string.general_alert_btn_ok, null).show()
                }
            }
        }
    }
}
