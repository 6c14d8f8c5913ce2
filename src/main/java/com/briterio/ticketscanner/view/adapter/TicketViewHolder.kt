/*
 * Holds one inflated ticket row for TicketAdapter and exposes its root view as a TicketListItem,
 * so the adapter can bind a ticket without looking up child views.
 */
package com.briterio.ticketscanner.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.view.TicketListItem

class TicketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The cast runs on each access, so the ticketscanner_li_ticket layout's root must be a
     * TicketListItem or this throws ClassCastException.
     */
    val ticketListItem: TicketListItem
        get() = itemView as TicketListItem

    companion object {
        fun create(parent: ViewGroup): TicketViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.ticketscanner_li_ticket, parent, false)
            return TicketViewHolder(view)
        }
    }
}
