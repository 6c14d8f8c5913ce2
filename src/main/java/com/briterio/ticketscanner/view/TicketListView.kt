/*
 * Lists the stored tickets in a RecyclerView, or shows an empty-state container when there are
 * none, and offers a button that opens the scan screen. Data is reloaded each time the window
 * becomes visible and whenever an ACTION_UPDATE broadcast arrives. The receiver for that broadcast
 * is registered only while the window is visible.
 */
package com.briterio.ticketscanner.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.selrania.android.navigation.kotlin.startActivity
import co.selrania.android.ui.util.onClick
import com.briterio.base.model.provider.DataProviders
import com.briterio.dataconnector.ticket.Ticket
import com.briterio.ticketscanner.repository.TicketDataProvider
import com.briterio.ticketscanner.view.adapter.TicketAdapter
import com.briterio.ticketscanner.R

class TicketListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val ticketDataProvider = DataProviders.from(context).get(TicketDataProvider::class.java)

    private var isReceiverRegistered = false

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        findViewById<FrameLayout>(R.id.btnScan).onClick {
            context.startActivity(TicketScanActivity::class)
        }
    }

    /**
     * Reads all tickets from the provider and swaps which of the empty container and the list is
     * visible.
     */
    private fun loadData() {
        val items: MutableList<Ticket> = ticketDataProvider.getTickets().toMutableList()

        if (items.isEmpty()) {
            findViewById<LinearLayout>(R.id.emptyContainer).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.GONE
        } else {
            // A new adapter is built on every reload rather than updating the existing one.
            findViewById<RecyclerView>(R.id.recyclerView).adapter = TicketAdapter(items)
            findViewById<LinearLayout>(R.id.emptyContainer).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        }
    }

    /**
     * Visibility changes both trigger a reload and pair receiver registration with unregistration,
     * so updates are received only while the view is shown.
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)

        if (visibility == View.VISIBLE) {
            loadData()

            // The flag prevents registering twice and prevents unregistering a receiver that is
            // not registered, which Android rejects with an exception.
            if (!isReceiverRegistered) {
                context.registerReceiver(receiver, IntentFilter(ACTION_UPDATE))
                isReceiverRegistered = true
            }
        } else if (isReceiverRegistered){
            context.unregisterReceiver(receiver)
            isReceiverRegistered = false
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadData()
        }
    }

    companion object {
        /**
         * Broadcast action that makes a visible list reload its tickets.
         */
        const val ACTION_UPDATE = "TicketListView.UPDATE"
    }
}
