/*
 * Row view for one practical information entry: bind shows its title in txt_title and keeps the
 * entry, so PracticalListView can open it on a tap.
 */
package com.briterio.practical.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import co.selrania.android.collections.bindable.view.IBindableView
import com.briterio.practical.R
import com.briterio.practical.model.entity.Practical

/**
 * Row of a practical information entry: its title.
 */
class PracticalListItem(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), IBindableView<Practical> {

    /**
     * Null until the first bind; the list's click handler then ignores the tap.
     */
    var model: Practical? = null

    override fun bind(model: Practical) {
        this.model = model
        findViewById<TextView>(R.id.txt_title).text = model.title
    }
}
