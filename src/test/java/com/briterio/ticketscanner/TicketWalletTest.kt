/*
 * Tests the ticket wallet end to end against a backend that serves an edition, three tickets and
 * one ticket type. Tickets come in through the add link or through the scanner's result. Each test
 * then checks what the app stored, through TicketDataProvider, and which screens MainActivity
 * started, through its Robolectric shadow. Waits poll the main thread until a condition holds,
 * because the ticket API answers in the background. The backend is stopped after every test.
 */
package com.briterio.ticketscanner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.briterio.BriterioApp
import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.tabs.MainActivity
import com.briterio.dataconnector.ticket.TicketType
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.follow
import com.briterio.testing.open
import com.briterio.testing.startApp
import com.briterio.ticketscanner.repository.TicketDataProvider
import com.briterio.ticketscanner.view.TicketDetailActivity
import com.briterio.ticketscanner.view.TicketScanActivity
import com.briterio.ticketscanner.view.ValidationInputDialogFragment
import com.briterio.tickettypes.provider.TicketTypesDataProvider
import com.google.zxing.integration.android.IntentIntegrator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class TicketWalletTest {

    /**
     * Fixture bodies keyed by file name. QR-1 is a qr ticket with list meta Name=Ann and detail
     * meta Gate=A. ID-2 carries an input, which is what makes adding it ask for a validation
     * field. C-3 is of the custom type. The single "weekend" type gives list titles #FF0000, which
     * the wallet test reads back as a colour.
     */
    private val backend = CollectionsBackend(mapOf("edition.json" to editionWithTabs(), "tickets.json" to """[
            {"code":"QR-1","id":"order-1","code_type":"qr","ticket_type_identifier":"weekend",
             "meta_list":[{"title":"Name","value":"Ann"}],"meta_detail":[{"title":"Gate","value":"A"}]},
            {"code":"ID-2","id":"order-2","code_type":"code128","ticket_type_identifier":"weekend",
             "meta_list":[],"meta_detail":[],"inputs":[{"type":"text","text":"Year of birth","value":"1990"}]},
            {"code":"C-3","id":"order-3","code_type":"custom","ticket_type_identifier":"weekend","meta_list":[],"meta_detail":[]}]""",
        "tickettypes.json" to """[{"id":1,"identifier":"weekend","name":"Weekend","published":true,
            "modified_at":"2026-01-01T00:00:00+00:00","styling":{"list_title_color":"#FF0000","list_value_color":"#00FF00"}}]"""))

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read looks the provider up again and sees the wallet as it is at that
     * moment.
     */
    private val tickets get() = DataProviders.from(app).get(TicketDataProvider::class.java)

    /**
     * JUnit runs this after a failing test as well, so a failed await does not leave the backend
     * serving the next test.
     */
    @After
    fun tearDown() = backend.stop()

    /**
     * Peeks without consuming, so a later nextStartedActivity or follow still gets the same
     * intent.
     */
    private fun started(activity: Activity): Intent? = shadowOf(activity).peekNextStartedActivity()

    /** Opens the add link as a tapped link does; the ticket API answers in the background. */
    private fun add(main: MainActivity, code: String) =
        CoreApp.from(main).open(main, Uri.parse("briterio://tickets/add?code=$code"), null)

    /** Adds the ticket from the start and waits for its detail to be started. */
    private fun addFromStart(code: String): MainActivity {
        val main = startApp()
        add(main, code)
        // A started detail screen marks the end of the add, because the ticket is stored before
        // its detail opens.
        awaitMain { started(main) != null }
        return main
    }

    @Test
    fun linkStoresAKnownTicketAndItsDetailDrawsTheBarcode() {
        val main = addFromStart("QR-1")

        // single() fails unless exactly one ticket was stored.
        val ticket = tickets.getTickets().single()
        assertEquals("QR-1", ticket.code)
        assertEquals(TicketType.QR_CODE, ticket.type)
        // QR-1 has no inputs, so it is stored without validation fields.
        assertEquals(emptyList<String>(), ticket.validationFields)
        // Consumes the intent that addFromStart only peeked at.
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(TicketDetailActivity::class.java.name, intent.component?.className)

        // Robolectric does not launch started activities, so the detail is built from the very
        // intent the app started.
        val detail = Robolectric.buildActivity(TicketDetailActivity::class.java, intent).setup().visible().get()
        // The barcode image is set after setup, so the test waits for a drawable before checking
        // the rest.
        awaitMain { detail.findViewById<ImageView>(R.id.imgBarcode)?.drawable != null }
        // "A" is the value of QR-1's meta_detail entry, shown as the detail's info subtitle.
        assertEquals("A", detail.findViewById<TextView>(R.id.txtInfoSubtitle).text.toString())
    }

    @Test
    fun aCustomTicketsDetailShowsItsCodeWithoutABarcode() {
        val main = addFromStart("C-3")
        val detail = Robolectric.buildActivity(TicketDetailActivity::class.java, shadowOf(main).nextStartedActivity).setup().visible().get()
        // A custom ticket shows its code as text, and the image next to it gets no drawable.
        awaitMain { detail.findViewById<TextView>(R.id.txtBarcode)?.text?.toString() == "C-3" }
        assertNull(detail.findViewById<ImageView>(R.id.imgBarcode).drawable)
    }

    @Test
    fun aCodeThatNeedsValidationFieldsAsksForThemAndIsAddedOnceGiven() {
        val main = startApp()
        add(main, "ID-2")
        // ID-2 has an input, so the validation dialog appears instead of a stored ticket.
        awaitMain { dialog(main) != null }
        // Until the field is given, nothing is stored.
        assertTrue(tickets.getTickets().isEmpty())

        val dialog = dialog(main)!!.dialog as AlertDialog
        // The value typed here is the one expected in validationFields afterwards.
        dialog.findViewById<EditText>(R.id.editInput)!!.setText("1990")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Both must hold, because the detail is only started once the ticket is stored.
        awaitMain { tickets.getTickets().isNotEmpty() && started(main) != null }

        assertEquals(listOf("1990"), tickets.getTickets().single().validationFields)
    }

    /**
     * Returns null while the dialog fragment is not yet added, which lets awaitMain poll it.
     */
    private fun dialog(activity: MainActivity): ValidationInputDialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<ValidationInputDialogFragment>().firstOrNull()

    @Test
    fun anUnknownCodeShowsTheErrorAlertAndADuplicateTheDuplicateAlert() {
        val main = startApp()
        // "NOPE" is not among the backend's tickets.
        add(main, "NOPE")
        // message() stays null until an AlertDialog with a message view is the latest dialog.
        awaitMain { message() != null }
        assertEquals("Unknown ticket: NOPE", message())
        assertTrue(tickets.getTickets().isEmpty())

        add(main, "QR-1")
        awaitMain { tickets.getTickets().isNotEmpty() }
        // Adding the same code a second time must not store it again.
        add(main, "QR-1")
        // The wait is on the duplicate text itself, since the latest dialog may still be the
        // earlier unknown-ticket alert.
        awaitMain { message() == app.getString(R.string.wallet_alert_duplicate_ticket_body) }
        assertEquals(1, tickets.getTickets().size)
    }

    /**
     * Only the most recent dialog is read, and android.R.id.message is the message view of the
     * platform's AlertDialog.
     */
    private fun message(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun deletingAfterConfirmingRemovesTheTicketFromTheWallet() {
        val main = addFromStart("QR-1")

        // follow gives the screen main started, here the added ticket's detail.
        val detail = follow(main)!!
        detail.findViewById<TextView>(R.id.btnDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Confirming closes the detail, so finishing marks the end of the delete.
        awaitMain { detail.isFinishing }

        assertTrue(tickets.getTickets().isEmpty())
    }

    @Test
    fun theWalletListsTheTicketsStyledByTheirType() {
        val main = addFromStart("QR-1")
        // the app's own refresh at the start syncs the ticket types
        awaitMain { DataProviders.from(app).get(TicketTypesDataProvider::class.java).getTicketType("weekend") != null }

        open(main, "briterio://tickets")
        val list = wallet(main)
        awaitMain { list.adapter?.itemCount == 1 }
        // Measuring and laying out the list makes it bind its rows, so getChildAt(0) exists.
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)

        val row = list.getChildAt(0)
        // "Ann" comes from QR-1's meta_list.
        assertEquals("Ann", row.findViewById<TextView>(R.id.txtInfoSubtitle).text.toString())
        // list_title_color #FF0000 as an opaque ARGB int: alpha FF followed by FF0000 gives
        // 0xFFFF0000.
        assertEquals(0xFFFF0000.toInt(), row.findViewById<TextView>(R.id.txtInfoTitle).currentTextColor)
    }

    private fun wallet(main: MainActivity): RecyclerView {
        var list: RecyclerView? = null
        // The wallet fragment and its list appear asynchronously, so the lookup is retried until
        // it finds the RecyclerView.
        awaitMain {
            list = main.supportFragmentManager.findFragmentById(R.id.content)?.view?.findViewById(R.id.recyclerView)
            list != null
        }
        // Reports the window as visible to the whole view tree before the list is used.
        main.window.decorView.dispatchWindowVisibilityChanged(View.VISIBLE)
        return list!!
    }

    @Test
    fun aScannedBarcodeIsAddedLikeALinkedOne() {
        val main = startApp()
        open(main, "briterio://tickets")
        wallet(main)
        main.findViewById<View>(R.id.btnScan).performClick()
        // The scan button opens TicketScanActivity, which in turn starts the scanner for a result.
        val scan = follow(main) as TicketScanActivity
        val scanner = shadowOf(scan).nextStartedActivityForResult

        // what the scanner library hands back for a decoded QR code
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "QR-1").putExtra("SCAN_RESULT_FORMAT", IntentIntegrator.QR_CODE))
        // The scan screen finishes once the scanned code has been handled.
        awaitMain { scan.isFinishing }

        // The scanned code ends up in the wallet like a linked one, with the QR type.
        assertEquals(TicketType.QR_CODE, tickets.getTickets().single().type)
    }
}
