/*
 * Shows a fixed list of tickets in a RecyclerView. Each row is inflated through
 * TicketViewHolder.create and then filled by passing the ticket at that position to the row view's
 * bind method.
 */
package com.briterio.ticketscanner.view.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.briterio.dataconnector.ticket.Ticket

class TicketAdapter(private var tickets: List<Ticket>) :
    RecyclerView.Adapter<TicketViewHolder>() {

    override fun getItemCount(): Int {
        return tickets.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketViewHolder {
        return TicketViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: TicketViewHolder, position: Int) {
        val item = tickets[position]

        holder.ticketListItem.bind(item)
    }
}
