/*
 * Shows the current edition's dates in a spinner, ordered by start time, and hides itself when the
 * edition has no date list. On construction it fills entries, wraps them in an observable
 * collection for the inner adapter and preselects the day that is running now, or else position 0.
 * setOnItemSelectedListener wraps the caller's listener so each selection is first recorded in
 * mSelectedItem, which both adapter views read to mark the selected row. A hidden selector still
 * reports position 0 to any listener set on it, so callers get a day without a visible spinner.
 */
package com.briterio.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatSpinner
import co.selrania.android.collections.bindable.adapters.BindableViewAdapter
import co.selrania.android.collections.collections.observable.ArrayListObservable
import co.selrania.android.collections.collections.observable.IObservableCollection
import com.briterio.base.R
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider

class DaySelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSpinner(context, attrs) {

    /**
     * The caller's listener; the spinner itself only ever gets the wrapper built in
     * setOnItemSelectedListener, which forwards to this.
     */
    private var mOnItemSelectedListener: OnItemSelectedListener? = null
    /**
     * Last position reported through the wrapper, reset to 0 when nothing is selected; the adapter
     * reads it to set isSelected on each row.
     */
    private var mSelectedItem = 0
    val entries = mutableListOf<EditionDateEntry>()

    init {
        val edition = DataProviders.from(context).get(EditionDataProvider::class.java).getEdition()

        if(edition?.dates != null) {
            visibility = View.VISIBLE
            // Sorting by startMillis puts the earliest day at position 0, e.g. days starting at
            // 3000 and 1000 become entries in the order 1000, 3000.
            entries.addAll(edition.dates?.sortedBy { it.startMillis }?.map { EditionDateEntry(it) }.orEmpty())

            adapter = DaySelectorAdapter(context, ArrayListObservable(entries))
            // Preselect the day that is currently running, or the first one
            var item = entries.indexOfFirst { it is EditionDateEntry && it.date.hasStarted() && !it.date.hasEnded() }
            // No day is both started and not yet ended, as before the edition begins or after it
            // ends, so the first day is chosen.
            if (item == -1) {
                item = 0
            }
            if (this.selectedItemPosition != item) {
                this.setSelection(item)
            }
        } else {
            visibility = View.GONE
        }
    }

    override fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        // A hidden selector reports the first day right away
        if (visibility == View.GONE && listener != null) {
            // Called before the listener is stored, with the selector itself as the view and id
            // -1, since no adapter is set while the selector is hidden.
            listener.onItemSelected(this, this, 0, -1L)
        }
        mOnItemSelectedListener = listener
        super.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                mSelectedItem = position
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener!!.onItemSelected(parent, view, position, id)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                mSelectedItem = 0
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener!!.onNothingSelected(parent)
                }
            }
        })
    }

    inner class DaySelectorAdapter @JvmOverloads constructor(context: Context, collection: IObservableCollection<EditionDateEntry>? = null) :
        BindableViewAdapter<EditionDateEntry>(context, R.layout.base_view_dateselector_item, collection) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Inflates a new closed-state layout on every call, ignoring convertView, and restyles
            // it for the title bar; the cast throws unless the layout's root is a
            // DaySelectorItemLayout.
            val view = LayoutInflater.from(context).inflate(R.layout.base_view_dateselector_selected, parent, false) as DaySelectorItemLayout
            view.isSelected = mSelectedItem == position
            view.bind(getItem(position)!!)
            view.overrideStyle(R.style.titlebar_day_selection)

            return view
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Drop-down rows come from the base adapter's getView rather than this class's
            // override, then are marked and bound the same way as the closed view.
            val view = super.getView(position, convertView, parent) as DaySelectorItemLayout
            view.isSelected = mSelectedItem == position
            view.bind(getItem(position)!!)
            return view
        }
    }

}
