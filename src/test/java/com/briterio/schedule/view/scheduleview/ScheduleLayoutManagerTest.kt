/*
 * Lays out three entries with ScheduleLayoutManager in a fixed-size RecyclerView and checks each
 * child's frame. This tests how stage index and start and end times become pixels, without
 * starting the app. The adapter only sets category index, start time and end time on each
 * ScheduleEntryFrameLayout, so placement comes from the layout manager alone.
 */
package com.briterio.schedule.view.scheduleview

import android.text.format.DateUtils.HOUR_IN_MILLIS
import android.text.format.DateUtils.MINUTE_IN_MILLIS
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScheduleLayoutManagerTest {

    /** Stage column, start and end (minutes after the window start) of each performance. */
    private val entries = listOf(Triple(0, 0L, 60L), Triple(1, 30L, 120L), Triple(1, 150L, 180L))

    @Test
    fun placesEachPerformanceInItsStageColumnByStartAndLength() {
        val context = RuntimeEnvironment.getApplication()
        val recyclerView = RecyclerView(context)
        // Two stage columns of 100 px, 100 px per hour
        recyclerView.layoutManager = ScheduleLayoutManager(2, 100, 0L, 3 * HOUR_IN_MILLIS, 100.0 / HOUR_IN_MILLIS)
        recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ScheduleEntryFrameLayout(parent.context)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val (stage, start, end) = entries[position]
                (holder.itemView as ScheduleEntryFrameLayout).apply {
                    // The category index chooses the column, so stage 1 lands at 1 × 100 px from
                    // the left.
                    setCategoryIndex(stage)
                    setStartTime(start * MINUTE_IN_MILLIS)
                    setEndTime(end * MINUTE_IN_MILLIS)
                }
            }

            override fun getItemCount() = entries.size
        }
        // Exactly 200 × 400 px: the two 100 px columns fill the width, and the latest end, minute
        // 180, lands at 300 px, so all three entries fit.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 200, 400)

        // Children are sorted by adapter position because their child order need not follow the
        // entries list.
        val frames = (0 until recyclerView.childCount).map { recyclerView.getChildAt(it) }
            .sortedBy { recyclerView.getChildAdapterPosition(it) }
            .map { listOf(it.left, it.top, it.right, it.bottom) }
        // Worked: the entry on stage 1 from minute 30 to 120 gets left 100, top 30 × 100 / 60 = 50
        // and bottom 120 × 100 / 60 = 200; the one from 150 to 180 spans 250 to 300.
        assertEquals(listOf(listOf(0, 0, 100, 100), listOf(100, 50, 200, 200), listOf(100, 250, 200, 300)), frames)
    }
}
