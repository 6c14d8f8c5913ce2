package com.briterio.ticketscanner.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import co.selrania.android.navigation.kotlin.startActivity
import com.briterio.base.analytics.BriterioAnalytics
import com.briterio.base.analytics.analytics
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreActivity
import com.briterio.dataconnector.ticket.TicketType
import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.repository.TicketDataProvider
import com.google.zxing.integration.android.IntentIntegrator

/**
 * Scans a ticket's barcode with the camera and adds it to the wallet. The scanner runs as its own
 * activity; its result is validated and stored, and the ticket's detail opens. A ticket that needs
 * validation fields gets the input dialog, which closes this screen when it goes.
 */
class TicketScanActivity : CoreActivity() {

    private val ticketDataProvider by lazy {
        DataProviders.from(this).get(TicketDataProvider::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated screen is already waiting for the scanner's result.
        if (savedInstanceState == null) {
            IntentIntegrator(this)
                    .setOrientationLocked(false)
                    .setBeepEnabled(false)
                    .initiateScan()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        // Cancelled or nothing read: back to the wallet.
        val code = result.contents
        if (code == null) {
            finish()
            return
        }

        // The scanner names formats as the ZXing constants, which TicketType's names follow.
        val type = TicketType.from(result.formatName)
        ticketDataProvider.addTicket(this, type, code) { valid, ticket, error ->
            if (valid && ticket != null) {
                analytics.trackTicketAdded(ticket.code ?: "", ticket.identifier ?: "", BriterioAnalytics.TicketAddedMethod.SCANNER, BriterioAnalytics.TicketAddedResult.VALID)
                startActivity<TicketDetailActivity> { ticketId = ticket.getId() }
                finish()
            } else {
                analytics.trackTicketAdded(code, "", BriterioAnalytics.TicketAddedMethod.SCANNER, BriterioAnalytics.TicketAddedResult.INVALID)
                AlertDialog.Builder(this)
                        .setTitle(R.string.wallet_scan_alert_error_title)
                        .setMessage(error ?: getString(R.string.wallet_scan_alert_error_body))
                        .setPositiveButton(R.string.general_alert_btn_ok, null)
                        .setOnDismissListener { finish() }
                        .show()
            }
        }
    }
}
