/*
 * Shows the stored tickets in a swipeable pager with one detail fragment per ticket, opening on
 * the ticket whose id matches the ticketId extra. onCreate reads the ticket list once and reverses
 * it for right-to-left layouts. That same list feeds the adapter, the start page and the delete
 * button, so page positions and list indexes match. Deleting asks for confirmation, removes the
 * ticket through the data provider and closes the screen.
 */
package com.briterio.ticketscanner.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import co.selrania.android.navigation.kotlin.ActivityExtras
import co.selrania.android.ui.util.onClick
import co.selrania.android.ui.util.setMargin
import com.briterio.base.model.provider.DataProviders
import com.briterio.base.view.CoreActivity
import com.briterio.dataconnector.ticket.Ticket
import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.repository.TicketDataProvider
import kotlinx.android.synthetic.main.ticketscanner_activity_detail.*

class TicketDetailActivity : CoreActivity() {

    private val ticketDataProvider by lazy {
        DataProviders.from(this).get(TicketDataProvider::class.java)
    }

    // If no ticket has this id, indexOfFirst returns -1, and that value is passed to currentItem.
    var ticketId by ActivityExtras<String?>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ticketscanner_activity_detail)

        // The window runs at full brightness (1.0) with the screen kept on for as long as this
        // activity is shown.
        window.apply {
            attributes = attributes.apply {
                screenBrightness = 1.0f
            }
            addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        injectViews()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(resources.getDrawable(com.briterio.base.R.drawable.ico_back_bidirection))

        val isRTL = resources.configuration.layoutDirection == android.util.LayoutDirection.RTL

        // The pager, the start page and delete all index the same list, reversed right-to-left.
        val tickets = ticketDataProvider.getTickets().let { if (isRTL) it.reversed() else it }

        // Swiping works only in portrait and is disabled in landscape.
        viewpager!!.setPagingEnabled(resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        // Set up the ViewPager with the tickets adapter.
        viewpager!!.adapter = TicketPagerAdapter(supportFragmentManager, tickets)

        viewpager.currentItem = tickets.indexOfFirst { it.getId() == ticketId }
        // A negative margin lets neighbouring pages overlap the padding; for example, a left
        // padding of 40px gives a margin of -20px.
        viewpager.pageMargin = -(viewpager!!.paddingLeft/2)
        viewpager.offscreenPageLimit = 2

        // getOrNull turns an empty list or an out-of-range position into a tap that does nothing.
        btnDelete.onClick {
            tickets.getOrNull(viewpager.currentItem)?.let {
                AlertDialog.Builder(this)
                        .setTitle(R.string.wallet_alert_delete_ticket_title)
                        .setMessage(R.string.wallet_alert_delete_ticket_body)
                        .setPositiveButton(R.string.general_alert_btn_yes) { _, _ -> ticketDataProvider.delete(it); finish() }
                        .setNegativeButton(R.string.general_alert_btn_no, null)
                        .show()
            }

        }

        // The status bar and navigation bar insets become the container's top and bottom margins,
        // and the insets are returned unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(container) { view, insets ->
            container.setMargin(top = insets.systemWindowInsetTop, bottom = insets.systemWindowInsetBottom)
            insets
        }

    }

    class TicketPagerAdapter(fragmentManager: FragmentManager, private val tickets: List<Ticket>) : FragmentPagerAdapter(fragmentManager) {

        override fun getItem(position: Int): Fragment {
            val fragment = TicketDetailFragment()
            // The position indexes the possibly reversed list, so in right-to-left layouts page 0
            // holds the last ticket.
            fragment.ticketId = tickets[position].getId()
            return fragment
        }

        override fun getCount(): Int {
            return tickets.size
        }
    }
}
