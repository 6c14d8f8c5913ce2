/*
 * A lineup list row is filled in from a Performance. bind looks up the stage, its color and
 * published POI, and the edition date info. From these it sets the row's texts, visibility,
 * colors, stage button and favorite button. The child views are found again through findViewById
 * each time a getter is read. White stands for "no stage color", and the text colors change only
 * when the stage gives another color.
 */
package com.briterio.performers.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.collections.bindable.view.IBindableView
import co.selrania.android.orm.type.ISO8601Date
import co.selrania.android.ui.util.onClick

import com.briterio.base.CoreApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.performers.R
import com.briterio.performers.model.database.entity.Performance
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.roundToInt

class DetailPerformanceListItemView(context: Context, attrs: AttributeSet)
    : LinearLayout(context, attrs), IBindableView<Performance> {

    /**
     * The pattern is weekday abbreviation, day, month abbreviation and year, in the device locale.
     */
    private val dateFormat = SimpleDateFormat("EEE, d MMM yyyy", Locale.getDefault())

    /**
     * These getters call findViewById on each access, and favoriteButton is nullable because the
     * layout may not hold it.
     */
    private val btnOpenStage: FrameLayout get() = findViewById(R.id.btnOpenStage)
    private val txtOpenStage: TextView get() = findViewById(R.id.txtOpenStage)
    private val favoriteButton: ColoredFavoriteButton? get() = findViewById(R.id.favoriteButton)
    private val txtStage: TextView get() = findViewById(R.id.txtStage)
    private val txtName: TextView get() = findViewById(R.id.txtName)
    private val txtDate: TextView get() = findViewById(R.id.txtDate)

    override fun bind(model: Performance) {
        val artist = model.artist?.get()

        // When the edition lookup returns null, the row gets neither a date nor time info.
        val edition = DataProviders.from(context).get(EditionDataProvider::class.java).findEditionDate(model.edition_day_id)

        // White marks "no stage color"; the final block recolors text only if this changed, so a
        // stage whose color parses to white also leaves the text colors alone.
        var stageColor = Color.WHITE
        val performanceStage = if (model.stage != null && model.stage!!.get() != null) model.stage!!.get() else null
        val stageName = performanceStage?.name
        if (performanceStage != null) {
            if (!TextUtils.isEmpty(performanceStage.color)) {
                // Color.parseColor accepts forms like #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for others.
                stageColor = Color.parseColor(performanceStage.color)
            } else {
                stageColor = ContextCompat.getColor(context, R.color.main_brand_color)
            }

            val poi = performanceStage.poi?.get()

            // The stage button shows only for a published POI; setting GONE in the other branches
            // also clears a state left by an earlier bind.
            if (poi != null && poi.published) {
                val shape = GradientDrawable()
                shape.cornerRadius = ScreenUtils.dp2px(context, 2.64f)
                // dp2px returns a float, so the stroke width is rounded: at density 3, 0.88dp
                // gives 2.64px, which becomes 3.
                shape.setStroke(ScreenUtils.dp2px(context, 0.88f).roundToInt(), stageColor)
                btnOpenStage.background = shape
                txtOpenStage.setTextColor(stageColor)
                // The compound drawable is tinted with the color the text just got, so the icon
                // matches the text.
                TextViewCompat.setCompoundDrawableTintList(txtOpenStage, ColorStateList.valueOf(txtOpenStage.getCurrentTextColor()))
                btnOpenStage.visibility = View.VISIBLE

                btnOpenStage.onClick {
                    val app = CoreApp.from(context)

                    // This opens the in-app map at the stage's POI through the dynamicmap/poi/<id>
                    // path.
                    app.open(context, app.uriBuilder.setPath("dynamicmap/poi/"+poi.id).build())
                }
            } else {
                btnOpenStage.visibility = View.GONE
            }
        } else
            btnOpenStage.visibility = View.GONE

        // Time info is built only when start and end differ; equal values, both null included,
        // count as having no time range.
        val performanceTimeInfo = if (!TextUtils.equals(model.start_time, model.end_time) && edition != null) model.getFormattedTimingInfo(context, edition.time_zone) else null

        val editionDate = if (edition != null) {
            // start_time is used only when a distinct end_time exists; otherwise the edition's
            // start_date is formatted.
            var performanceDate = if (!model.start_time.isNullOrEmpty()) {
                if (model.end_time.isNullOrEmpty() || model.start_time == model.end_time)
                    edition.start_date
                else
                    model.start_time
            } else
                edition.start_date
            // If the date fails to parse, the edition name is shown in the date's place.
            try {
                val cal = ISO8601Date.ISO8601.toCalendar(performanceDate!!)
                dateFormat.format(cal.time)
            } catch (e: ParseException) {
                e.printStackTrace()
                edition.name
            }
        } else
            null


        val activityClassname = context.javaClass.name

        // The favorite button is set up only when the layout holds it.
        if (favoriteButton != null) {
            favoriteButton?.setTrackingInfo(artist?.name, "lineup")
            favoriteButton?.setType(FavoriteButton.TYPE_COLOR)
            favoriteButton?.bind(model)
        }
        txtStage.text = stageName

        txtName.text = model.name?.trim()
        txtName.visibility = if (!model.name.isNullOrEmpty()) View.VISIBLE else View.GONE

        // The two parts are joined with a space and trimmed, so a missing date with time text T
        // shows just T.
        txtDate.text = ((editionDate ?: "") + " " + (performanceTimeInfo ?: "")).trim()
        // The date line is hidden only when both parts are null or empty.
        txtDate.visibility = if (!editionDate.isNullOrEmpty() || !performanceTimeInfo.isNullOrEmpty()) View.VISIBLE else View.GONE

        if (stageColor != Color.WHITE) {
            txtStage.setTextColor(stageColor)
            txtDate.setTextColor(stageColor)
            txtName.setTextColor(stageColor)
        }
    }
}
