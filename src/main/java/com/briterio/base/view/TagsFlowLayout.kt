/*
 * Fills a flow layout with one inflated label per visible tag, ordered by priority, and hides the
 * layout when tags is null. Each label takes the tag's name and its optional text and background
 * colors. A background color replaces the label's layout background with a solid rounded shape.
 */
package com.briterio.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import co.selrania.android.application.util.ScreenUtils
import com.briterio.base.R
import com.briterio.edition.model.database.entity.Tags
import com.briterio.intake.view.FlowLayout

class TagsFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FlowLayout(context, attrs, defStyleAttr) {

    fun bind(tags: Tags?) {
        // Old labels are removed first, so calling bind again replaces them rather than appending.
        removeAllViews()
        visibility = if (tags != null) View.VISIBLE else View.GONE
        if (tags == null) {
            return
        }

        // Get all visible tags, and order them
        val sortedTags = tags.filter { it.visible }.sortedBy { it.priority }

        // Create all tag views
        val inflater = LayoutInflater.from(context)
        for (tag in sortedTags) {
            val tagView = inflater.inflate(R.layout.tags_li_tag, this, false)
            val tagLabel = tagView.findViewById<TextView>(R.id.txtTag)
            tagLabel.text = tag.name
            // Color.parseColor throws IllegalArgumentException for strings it does not recognise,
            // and that exception is not caught here.
            tag.textColor?.also { tagLabel.setTextColor(Color.parseColor(it)) }
            val color = tag.color?.let { Color.parseColor(it) }
            if (color != null) {
                // Create a shape programmatically, and attempt to preserve the corner radius of the layout's background
                val shape = GradientDrawable()
                var radius = ScreenUtils.dp2px(context, 4f)
                // GradientDrawable.getCornerRadius exists only from API 24, so older devices keep
                // the 4dp default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // If the inflated background is not a GradientDrawable, the 4dp default stays.
                    val previous = (tagView.background as? GradientDrawable)?.cornerRadius
                    if (previous != null) {
                        radius = previous
                    }
                }
                shape.setColor(color)
                shape.cornerRadius = radius

                tagView.background = shape
            }

            addView(tagView)
        }
    }

}
