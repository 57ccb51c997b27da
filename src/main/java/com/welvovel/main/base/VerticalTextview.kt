/*
 * A TextSwitcher that cycles through texts paired by index with times. The scroll runnable shows
 * the next entry and then reposts itself after stillTime, until it is stopped or the view is
 * detached. Each line is shown in a single-line, ellipsized TextView made by makeView.
 */
package com.welvovel.main.base

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.core.content.ContextCompat
import com.welvovel.main.R

/**
 * One line that scrolls up through a list of texts, each with its time, shown for a still time.
 */
class VerticalTextview(context: Context, attrs: AttributeSet? = null) : TextSwitcher(context, attrs),
    ViewSwitcher.ViewFactory {

    private var texts: List<String> = ArrayList()
    private var times: List<String> = ArrayList()
    /**
     * Starts at -1 so that the first run shows index 0.
     */
    private var index = -1
    private var stillTime = 3000L

    private val scroll = object : Runnable {
        override fun run() {
            if (texts.isEmpty()) return
            // Wraps around, so with 3 texts the index goes 0, 1, 2, 0; a missing time shows as
            // empty.
            index = (index + 1) % texts.size
            setText("${texts[index]} ${times.getOrElse(index) { "" }}")
            postDelayed(this, stillTime)
        }
    }

    init {
        setFactory(this)
    }

    override fun makeView(): View = TextView(context).apply {
        textSize = 13f
        setTextColor(ContextCompat.getColor(context, R.color.main_black))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    fun setTextList(texts: List<String>, times: List<String>) {
        this.texts = texts
        this.times = times
        // The next run of scroll starts again from the first text, and a running scroll keeps
        // going with the new lists.
        index = -1
    }

    fun setTextStillTime(time: Long) {
        stillTime = time
    }

    fun setAnimTime(time: Long) {
        // New text slides in from one view height below, and the old text slides out one height
        // above.
        inAnimation = slide(1f, 0f, time)
        outAnimation = slide(0f, -1f, time)
    }

    private fun slide(fromY: Float, toY: Float, time: Long) = TranslateAnimation(
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
    ).apply { duration = time }

    fun startAutoScroll() {
        // Removing the runnable first keeps only one pending, so repeated starts do not speed up
        // the cycle.
        removeCallbacks(scroll)
        post(scroll)
    }

    fun stopAutoScroll() {
        removeCallbacks(scroll)
    }

    override fun onDetachedFromWindow() {
        stopAutoScroll()
        super.onDetachedFromWindow()
    }
}
