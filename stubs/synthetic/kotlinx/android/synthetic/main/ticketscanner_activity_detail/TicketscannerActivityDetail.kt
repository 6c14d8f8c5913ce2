/*
 * STAND-IN: the Kotlin Android Extensions plugin that generated these view properties from the
 * layout ticketscanner_activity_detail is gone from Kotlin 2. These are the properties the app
 * reads, looked up by id in the activity's view.
 */
package kotlinx.android.synthetic.main.ticketscanner_activity_detail

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.view.TicketViewPager

val Activity.viewpager: TicketViewPager
    get() = findViewById(R.id.viewpager)

val Activity.btnDelete: TextView
    get() = findViewById(R.id.btnDelete)

val Activity.container: LinearLayout
    get() = findViewById(R.id.container)
