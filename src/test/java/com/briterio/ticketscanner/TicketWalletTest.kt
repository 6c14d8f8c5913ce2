package com.briterio.ticketscanner

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.briterio.base.model.provider.DataProviders
import com.briterio.dataconnector.ticket.TicketType
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.ticketscanner.repository.TicketDataProvider
import com.briterio.ticketscanner.view.TicketDetailActivity
import com.briterio.ticketscanner.view.TicketFragment
import com.briterio.ticketscanner.view.TicketScanActivity
import com.briterio.ticketscanner.view.ValidationInputDialogFragment
import com.briterio.tickettypes.provider.TicketTypesDataProvider
import com.google.zxing.integration.android.IntentIntegrator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TicketWalletTest {

    private val backend = CollectionsBackend(mapOf(
        "tickets.json" to """[
            {"code":"QR-1","id":"order-1","code_type":"qr","ticket_type_identifier":"weekend",
             "meta_list":[{"title":"Name","value":"Ann"}],"meta_detail":[{"title":"Gate","value":"A"}]},
            {"code":"ID-2","id":"order-2","code_type":"code128","ticket_type_identifier":"weekend",
             "meta_list":[],"meta_detail":[],"inputs":[{"type":"text","text":"Year of birth","value":"1990"}]}]""",
        "tickettypes.json" to """[{"id":1,"identifier":"weekend","name":"Weekend","published":true,
            "modified_at":"2026-01-01T00:00:00+00:00","styling":{"list_title_color":"#FF0000","list_value_color":"#00FF00"}}]"""))

    private val app = RuntimeEnvironment.getApplication()
    private val tickets get() = DataProviders.from(app).get(TicketDataProvider::class.java)

    @After
    fun tearDown() = backend.stop()

    private fun host(): AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** Opens the add link as a tap would, and waits for the answer of the ticket API. */
    private fun openLink(activity: AppCompatActivity, link: String, done: () -> Boolean) {
        val module = Module().apply { onCreate(app) }
        module.open(activity, Uri.parse(link), null)
        awaitMain(condition = done)
    }

    private fun started(activity: Activity): Intent? = shadowOf(activity).peekNextStartedActivity()

    @Test
    fun linkStoresAKnownTicketAndItsDetailDrawsTheBarcode() {
        val activity = host()
        openLink(activity, "briterio://tickets/add?code=QR-1") { started(activity) != null }

        val ticket = tickets.getTickets().single()
        assertEquals("QR-1", ticket.code)
        assertEquals(TicketType.QR_CODE, ticket.type)
        val intent = started(activity)!!
        assertEquals(TicketDetailActivity::class.java.name, intent.component?.className)

        val detail = Robolectric.buildActivity(TicketDetailActivity::class.java, intent).setup().visible().get()
        awaitMain { detail.findViewById<ImageView>(R.id.imgBarcode)?.drawable != null }
        assertEquals("A", detail.findViewById<TextView>(R.id.txtInfoSubtitle).text.toString())
    }

    @Test
    fun aCodeThatNeedsValidationFieldsAsksForThemAndIsAddedOnceGiven() {
        val activity = host()
        openLink(activity, "briterio://tickets/add?code=ID-2") { dialog(activity) != null }
        assertTrue(tickets.getTickets().isEmpty())

        val dialog = dialog(activity)!!.dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.editInput)!!.setText("1990")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { tickets.getTickets().isNotEmpty() && started(activity) != null }

        assertEquals(listOf("1990"), tickets.getTickets().single().validationFields)
    }

    private fun dialog(activity: AppCompatActivity): ValidationInputDialogFragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<ValidationInputDialogFragment>().firstOrNull()

    @Test
    fun anUnknownCodeShowsTheErrorAlertAndADuplicateTheDuplicateAlert() {
        val activity = host()
        openLink(activity, "briterio://tickets/add?code=NOPE") { ShadowDialog.getLatestDialog() != null }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(tickets.getTickets().isEmpty())

        openLink(activity, "briterio://tickets/add?code=QR-1") { tickets.getTickets().isNotEmpty() }
        openLink(activity, "briterio://tickets/add?code=QR-1") { message() == app.getString(R.string.wallet_alert_duplicate_ticket_body) }
        assertEquals(1, tickets.getTickets().size)
    }

    private fun message(): String? =
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun deletingAfterConfirmingRemovesTheTicketFromTheWallet() {
        val activity = host()
        openLink(activity, "briterio://tickets/add?code=QR-1") { started(activity) != null }

        val detail = Robolectric.buildActivity(TicketDetailActivity::class.java, started(activity)).setup().get()
        detail.findViewById<TextView>(R.id.btnDelete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        awaitMain { detail.isFinishing }

        assertTrue(tickets.getTickets().isEmpty())
        assertTrue(detail.isFinishing)
    }

    @Test
    fun theWalletListsTheTicketsStyledByTheirType() {
        DataProviders.from(app).get(TicketTypesDataProvider::class.java).sync()
        val activity = host()
        openLink(activity, "briterio://tickets/add?code=QR-1") { started(activity) != null }

        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, TicketFragment() as Fragment).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        activity.window.decorView.dispatchWindowVisibilityChanged(android.view.View.VISIBLE)
        awaitMain { list.adapter?.itemCount == 1 }
        list.measure(1080, 1920)
        list.layout(0, 0, 1080, 1920)

        val row = list.getChildAt(0)
        assertEquals("Ann", row.findViewById<TextView>(R.id.txtInfoSubtitle).text.toString())
        assertEquals(0xFFFF0000.toInt(), row.findViewById<TextView>(R.id.txtInfoTitle).currentTextColor)
    }

    @Test
    fun aScannedBarcodeIsAddedLikeALinkedOne() {
        val scan = Robolectric.buildActivity(TicketScanActivity::class.java).setup().get()
        val scanner = shadowOf(scan).nextStartedActivityForResult
        assertNotNull(scanner)

        // what the scanner library hands back for a decoded QR code
        shadowOf(scan).receiveResult(scanner.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "QR-1").putExtra("SCAN_RESULT_FORMAT", IntentIntegrator.QR_CODE))
        awaitMain { scan.isFinishing }

        assertEquals(TicketType.QR_CODE, tickets.getTickets().single().type)
    }
}
