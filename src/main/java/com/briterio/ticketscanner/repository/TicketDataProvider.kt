/*
 * Adds tickets by sending a scanned code to the ticket API, storing the returned ticket in the
 * local database and notifying the ticket list. It also gives plain read, store and delete access
 * to that stored table. onCreate must run before any other method, since it sets up the API client
 * and the repository that every method uses. addTicket checks the local store first, then makes
 * the network call on a new thread and posts its callbacks to the main looper; when the server
 * asks for validation, it opens an input dialog instead.
 */
package com.briterio.ticketscanner.repository

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import co.selrania.android.orm.query.filter.EqualsFilter
import co.selrania.android.serviceprovider.core.ServiceProvider
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.base.model.api.Api
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProvider
import com.briterio.dataconnector.ticket.Ticket
import com.briterio.dataconnector.ticket.TicketMetaDataList
import com.briterio.dataconnector.ticket.TicketRepository
import com.briterio.dataconnector.ticket.TicketType
import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.api.BriterioTicketApiService
import com.briterio.ticketscanner.api.model.TicketApiErrorResponse
import com.briterio.ticketscanner.model.TicketTypeConverter
import com.briterio.ticketscanner.model.asApiType
import com.briterio.ticketscanner.view.ValidationInputDialogFragment

import retrofit.RetrofitError

class TicketDataProvider : DataProvider() {

    companion object {
        private const val BASE_URL = "https://tickets.festival.example"
    }

    private lateinit var apiService: BriterioTicketApiService
    private lateinit var appContext: Context
    private lateinit var ticketRepository: TicketRepository

    override fun onCreate(context: Context) {
        super.onCreate(context)

        appContext = context.applicationContext

        // The endpoint comes from the ticket_api_url string resource, and BASE_URL is used only
        // when that resource is empty.
        apiService = Api.createRestAdapterBuilder(context)
                .setEndpoint(context.getString(R.string.ticket_api_url).ifEmpty { BASE_URL })
                .build()
                .create(BriterioTicketApiService::class.java)

        val database = DatabaseStorage.getDatabase(context, "global", null)
        // The cast assumes the "global" database returns a TicketRepository for Ticket; if it does
        // not, onCreate throws ClassCastException.
        ticketRepository = database.getRepository(Ticket::class.java) as TicketRepository
    }

    /**
     * The callback receives (success, ticket, message). It runs on the caller's thread for the
     * duplicate case and on the main thread otherwise, and it is never invoked when validation is
     * required.
     */
    fun addTicket(activity: FragmentActivity, type: TicketType?, code: String, validationFields: List<String>? = null, callback: ((Boolean, Ticket?, String?) -> Unit)?) {
        val festival = Api.festival(context)
        val edition = Api.edition(context)

        // This duplicate check runs synchronously on the calling thread and matches the raw
        // scanned code, before any request is made.
        val ticketExists = ticketRepository.select().where(EqualsFilter("code", code)).count() != 0L
        if (ticketExists) {
            callback?.invoke(false, null, context.getString(R.string.wallet_alert_duplicate_ticket_body))
            return
        }

        val self = this
        val serviceTask = Thread(Runnable {
            try {
                val response = apiService.validateBarcode(festival, edition, code, type?.asApiType(), validationFields)
                val ticket = Ticket()

                ticket.code = response.code
                // An unrecognised code_type becomes null here, so a stored ticket can lack a type.
                ticket.type = TicketTypeConverter.fromApiType(response.code_type)
                ticket.identifier = response.ticket_type_identifier
                ticket.orderNumber = response.id
                ticket.customDataList = TicketMetaDataList(response.meta_list)
                ticket.customDataDetail = TicketMetaDataList(response.meta_detail)
                ticket.validationFields = response.validation_fields

                // Make sure duplicates are removed
                self.ticketRepository.delete().where(EqualsFilter("orderNumber", ticket.orderNumber)).run()

                // Store the new ticket
                self.ticketRepository.addOrUpdate(ticket)

                // Make sure the ticket list updates
                self.context.sendBroadcast(Intent("TicketListView.UPDATE"))

                // The database write and broadcast have already happened on the worker thread;
                // only the callback is moved to the main thread.
                Handler(Looper.getMainLooper()).post {
                    callback?.invoke(true, ticket, null)
                }
            } catch (error: RetrofitError) {
                ServiceProvider.get(CrashLoggingService::class.java).logException(error)

                // The safe cast leaves responseBody null when the body is not a
                // TicketApiErrorResponse.
                val responseBody = error.getBodyAs(TicketApiErrorResponse::class.java)
                        as? TicketApiErrorResponse

                // On a validation request, the dialog receives the server's field list plus the
                // code and type name, and no callback result is delivered.
                if (responseBody != null && responseBody.error_type == "validation_required") {
                    Handler(Looper.getMainLooper()).post {
                        val dialog = ValidationInputDialogFragment()
                        dialog.errorMessage = responseBody.error_message
                        dialog.validationFields = ArrayList(responseBody.input)
                        dialog.ticketCode = code
                        dialog.ticketTypeValue = type?.name
                        // The activity may be stopped by now; the dialog then shows when it returns.
                        activity.supportFragmentManager.beginTransaction().add(dialog, null).commitAllowingStateLoss()
                    }
                } else {
                    // With no parsed body the message is null, so callers must handle a failure
                    // without text.
                    val message = responseBody?.error_message ?: responseBody?.error_type

                    Handler(Looper.getMainLooper()).post {
                        callback?.invoke(false, null, message)
                    }
                }
            } catch (error: Exception) {
                // Any non-Retrofit failure, including database errors after a successful response,
                // is reported with the generic scan error string.
                ServiceProvider.get(CrashLoggingService::class.java).logException(error)

                Handler(Looper.getMainLooper()).post {
                    callback?.invoke(false, null, context.getString(R.string.wallet_scan_alert_error_body))
                }
            }
        })
        serviceTask.start()
    }

    fun getTickets(): List<Ticket> {
        // Copies the repository result into a List.
        return ticketRepository.findAll().toList()
    }

    fun getTicket(id: String): Ticket? {
        return ticketRepository.select(id)
    }

    fun store(ticket: Ticket) {
        // Unlike addTicket, this does no duplicate check and sends no list-update broadcast.
        ticketRepository.addOrReplace(ticket)
    }

    fun delete(ticket: Ticket) {
        // Removes the ticket by its id, not by its code or order number.
        ticketRepository.deleteById(ticket.id)
    }
}
