/*
 * Feed card that shows a live countdown in days, hours, minutes and seconds toward the card's
 * end_date, over a background image. onBind fills the title and image and sets the click handler,
 * while start parses the end date and starts a one-second CountDownTimer that calls tick. tick
 * splits the remaining time into units and redraws only the units that changed, comparing against
 * the cached mSeconds to mDays values. stop cancels the timer and detaches it from the holder, so
 * the owner must pair each start with a stop as the card leaves the screen.
 */
package com.briterio.feed.viewholder

import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import co.selrania.android.application.util.ScreenUtils
import co.selrania.android.orm.type.ISO8601Date
import co.selrania.android.orm.type.ImageSet
import co.selrania.android.ui.util.afterLayout
import co.selrania.android.ui.util.setHeight

import com.briterio.cards.model.database.entity.Card
import com.briterio.feed.R
import com.squareup.picasso.Picasso

class CountdownCardViewHolder constructor(itemView: View) : CardViewHolder(itemView), View.OnClickListener {

    private val container: ViewGroup = itemView.findViewById(R.id.container)

    private val imgBg = itemView.findViewById<ImageView>(R.id.img_bg)
    private val txtTitle = itemView.findViewById<TextView>(R.id.txt_title)
    private val labelSeconds = itemView.findViewById<TextView>(R.id.label_seconds)
    private val labelDays = itemView.findViewById<TextView>(R.id.label_days)
    private val labelHours = itemView.findViewById<TextView>(R.id.label_hours)
    private val labelMinutes = itemView.findViewById<TextView>(R.id.label_minutes)
    private val valueSeconds = itemView.findViewById<TextView>(R.id.value_seconds)
    private val valueDays = itemView.findViewById<TextView>(R.id.value_days)
    private val valueHours = itemView.findViewById<TextView>(R.id.value_hours)
    private val valueMinutes = itemView.findViewById<TextView>(R.id.value_minutes)

    /**
     * The timer is replaced on every start, and clear is what cuts its link back to this holder.
     */
    private var mCountDownTimer: BriterioCountDownTimer? = null
    /**
     * Last values drawn by tick, where -1 means nothing has been drawn yet.
     */
    private var mSeconds: Int = 0
    private var mMinutes: Int = 0
    private var mHours: Int = 0
    private var mDays: Int = 0
    var countdownTime: Long = 0


    init {
        // Stretch the background image to the height of the laid-out content
        container.afterLayout {
            val height = container.getHeight()
            imgBg.setHeight(height)
        }
    }

    override fun onBind(card: Card) {

        txtTitle.setText(card.title)
        txtTitle.visibility = if (card.title.isNullOrEmpty()) View.GONE else View.VISIBLE


        val image: ImageSet? = card.card_background_image
        // Holders are recycled, so any pending load for the previous card is cancelled and the old
        // image is cleared; a card with no image or no URL for the screen width keeps a blank
        // background.
        Picasso.with(imgBg.getContext()).cancelRequest(imgBg)
        imgBg.setImageDrawable(null)
        if (image != null) {
            val url = image.getUrl(ScreenUtils.getWidthPx(container.getContext()))
            if (url != null) {
                Picasso.with(imgBg.getContext()).load(url).fit().centerCrop().into(imgBg)
            }
        }

        container.setOnClickListener(this)



    }


    override fun stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer!!.clear()
            mCountDownTimer = null
        }
    }

    override fun start() {

        try {
            // If end_date is null or fails to parse, countdownTime is reset to 0,
            // so the remaining time is negative and the timer shows zeros.
            val dateString: String = card!!.end_date!!
            val date = ISO8601Date.ISO8601.toCalendar(dateString).timeInMillis
            countdownTime = date
        } catch (e: Exception) {
            countdownTime = 0
        }

        // Cancelling the old timer first keeps two timers from ticking into the same views when
        // start is called twice.
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
        // Setting every cached unit to -1 makes the next tick redraw all four fields, even ones
        // whose value matches the last card.
        mSeconds = -1
        mMinutes = -1
        mHours = -1
        mDays = -1

        // The duration can be zero or negative when the end date has passed or failed to parse;
        // Android's CountDownTimer then finishes without ticking, so the zeros drawn by tick(0)
        // stay on screen.
        mCountDownTimer = BriterioCountDownTimer(this, countdownTime - System.currentTimeMillis(), 1000)
        tick(0)
        mCountDownTimer!!.start()

    }

    /**
     * Converts milliseconds into whole units, with days not capped. For 90061000 ms: 90061 s gives
     * 1 second, (90060 / 60) % 60 = 1 minute, 90000 / 3600 % 24 = 1 hour, and 86400 / 86400 = 1
     * day.
     */
    fun tick(millisUntilFinished: Long) {
        val totalSeconds = Math.max(0, (millisUntilFinished / 1000).toInt())
        val context = itemView.context
        val seconds = totalSeconds % 60
        val minutes = (totalSeconds - seconds) / 60 % 60
        val hours = (totalSeconds - seconds - 60 * minutes) / 60 / 60 % 24
        val days = (totalSeconds - seconds - 60 * minutes - 60 * 60 * hours) / 60 / 60 / 24

        var currentCount: Int
        // Each unit redraws its number and picks the zero, one or other label string, but only
        // when its value differs from the cached one.
        if (seconds != mSeconds) {
            currentCount = seconds
            valueSeconds.setText(currentCount.toString())
            labelSeconds.setText(when (currentCount) {
                0 -> context.getString(R.string.news_card_countdown_seconds_zero)
                1 -> context.getString(R.string.news_card_countdown_seconds_one)
                else -> context.getString(R.string.news_card_countdown_seconds_other)
            })
            mSeconds = currentCount
        }

        if (minutes != mMinutes) {
            currentCount = minutes
            valueMinutes.setText(currentCount.toString())
            labelMinutes.setText(when (currentCount) {
                0 -> context.getString(R.string.news_card_countdown_minutes_zero)
                1 -> context.getString(R.string.news_card_countdown_minutes_one)
                else -> context.getString(R.string.news_card_countdown_minutes_other)
            })
            mMinutes = currentCount
        }

        if (hours != mHours) {
            currentCount = hours
            valueHours.setText(currentCount.toString())
            labelHours.setText(when (currentCount) {
                0 -> context.getString(R.string.news_card_countdown_hours_zero)
                1 -> context.getString(R.string.news_card_countdown_hours_one)
                else -> context.getString(R.string.news_card_countdown_hours_other)
            })
            mHours = currentCount
        }

        if (days != mDays) {
            currentCount = days
            valueDays.setText(currentCount.toString())
            labelDays.setText(when (currentCount) {
                0 -> context.getString(R.string.news_card_countdown_days_zero)
                1 -> context.getString(R.string.news_card_countdown_days_one)
                else -> context.getString(R.string.news_card_countdown_days_other)
            })
            mDays = currentCount
        }
    }

    /**
     * The timer keeps a clearable reference to the holder so that ticks stop reaching a recycled
     * or stopped holder.
     */
    class BriterioCountDownTimer constructor(holder: CountdownCardViewHolder, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval
    ) {
        private var mHolder: CountdownCardViewHolder? = null

        init {
            mHolder = holder
        }

        fun clear() {
            cancel()
            mHolder = null
        }

        /**
         * Once clear has run, late ticks are dropped.
         */
        override fun onTick(millisUntilFinished: Long) {
            val holder = mHolder
                    ?: return
            holder.tick(millisUntilFinished)

        }

        /**
         * Finishing also clears the timer, so the holder is released.
         */
        override fun onFinish() {
            clear()

        }
    }

    /**
     * The analytics event is recorded before the URI is opened; a tap before any bind only tracks
     * nothing and opens nothing.
     */
    override fun onClick(v: View) {
        trackOnClick()
        card?.let { card ->
            openUri(v.getContext(), card)
        }

    }

    companion object {
        @JvmStatic
        fun from(parent: ViewGroup): CountdownCardViewHolder =
                CountdownCardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.feed_card_countdown, parent, false))
    }
}
