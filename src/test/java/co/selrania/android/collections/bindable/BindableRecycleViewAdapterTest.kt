/*
 * A BindableRecycleViewAdapter over two strings is placed below a header view in a
 * MergeRecyclerAdapter, and the RecyclerView is laid out by hand. The test then checks the rows'
 * order and text, and what the click listener receives. The listener gets the row view and the
 * row's index within the bindable adapter, with the header not counted.
 */
package co.selrania.android.collections.bindable

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.selrania.android.collections.adapter.MergeRecyclerAdapter
import co.selrania.android.collections.bindable.adapters.BindableRecycleViewAdapter
import co.selrania.android.collections.bindable.view.IBindableView
import co.selrania.android.collections.collections.observable.ArrayListObservable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindableRecycleViewAdapterTest {

    /**
     * Implements IBindableView, so bind puts each model string into the row's text.
     */
    class LabelView(context: Context) : TextView(context), IBindableView<String> {
        override fun bind(model: String) {
            text = model
        }
    }

    @Test
    fun bindsEachRowBelowAMergedHeaderAndReportsClickedRowsWithTheirPosition() {
        // the battery state a device broadcasts sticky, which the app reads when its UI starts
        RuntimeEnvironment.getApplication().sendStickyBroadcast(android.content.Intent(android.content.Intent.ACTION_BATTERY_CHANGED))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Row views are created in code, as the lineup views do
        val adapter = object : BindableRecycleViewAdapter<String>(activity, 0, ArrayListObservable(listOf("Artist A", "Artist B"))) {
            override fun onCreateView(viewType: Int, inflater: LayoutInflater, parent: ViewGroup): View = LabelView(parent.context)
        }
        // Holds the last click's object and position; it stays null if no click reaches the
        // listener.
        var clicked: Pair<Any, Int>? = null
        adapter.setItemClickListener(object : BindableRecycleViewAdapter.ItemClickListener {
            override fun onItemClicked(obj: Any, position: Int) {
                clicked = obj to position
            }
        })
        // A header view above the rows, as the More screen does
        val merged = MergeRecyclerAdapter()
        merged.addView(TextView(activity).apply { text = "Header" })
        merged.addAdapter(adapter)
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = merged
        // The list is never attached to a window, so measure and layout are run directly; without
        // them no rows would be created and childCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)

        assertEquals(listOf("Header", "Artist A", "Artist B"), (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() })
        list.getChildAt(2).performClick()
        // The first value is the clicked row view itself, not the model string.
        assertSame(list.getChildAt(2), clicked!!.first)
        // Child 2 of the merged list is "Artist B", which is index 1 of the adapter once the
        // header is skipped.
        assertEquals(1, clicked!!.second)
    }
}
