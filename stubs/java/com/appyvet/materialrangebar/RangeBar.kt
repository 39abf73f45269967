/*
 * Stand-in for the material range bar library's com.appyvet.materialrangebar.RangeBar (no registry
 * here serves it): a two-thumb range picker over whole ticks from tickStart to tickEnd.
 */
package com.appyvet.materialrangebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/** The user drags the thumb nearer the touch; every change of the pins goes to the listener. */
class RangeBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    fun interface OnRangeBarChangeListener {
        fun onRangeChangeListener(rangeBar: RangeBar, leftPinIndex: Int, rightPinIndex: Int, leftPinValue: String, rightPinValue: String)
    }

    private val radius = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = radius / 3 }
    private var listener: OnRangeBarChangeListener? = null
    private var tickStart = 0f
    private var tickEnd = 5f
    private var pinColor = Color.rgb(0x00, 0x99, 0xcc)
    private var rangeBarEnabled = true
    private var draggingLeft = true

    var leftIndex = 0
        private set
    var rightIndex = tickCount() - 1
        private set
    val leftPinValue: String get() = valueAt(leftIndex)
    val rightPinValue: String get() = valueAt(rightIndex)

    fun setTickStart(value: Float) = setTicks(value, tickEnd)
    fun setTickEnd(value: Float) = setTicks(tickStart, value)

    fun setPinColor(color: Int) {
        pinColor = color
        invalidate()
    }

    /** A disabled bar is grey and ignores touches. */
    fun setRangeBarEnabled(enabled: Boolean) {
        rangeBarEnabled = enabled
        invalidate()
    }

    fun setOnRangeBarChangeListener(listener: OnRangeBarChangeListener?) {
        this.listener = listener
    }

    /**
     * This stub takes any indices without a range check, unlike the library's RangeBar, which
     * throws IllegalArgumentException for pins outside its ticks.
     */
    fun setRangePinsByIndices(left: Int, right: Int) {
        if (left == leftIndex && right == rightIndex) return
        leftIndex = left
        rightIndex = right
        invalidate()
        listener?.onRangeChangeListener(this, left, right, leftPinValue, rightPinValue)
    }

    /** New ticks put the pins back on both ends. */
    private fun setTicks(start: Float, end: Float) {
        tickStart = start
        tickEnd = end
        setRangePinsByIndices(0, tickCount() - 1)
    }

    private fun tickCount() = (tickEnd - tickStart).toInt() + 1

    private fun valueAt(index: Int) = (tickStart + index).let { if (it % 1f == 0f) it.toInt().toString() else it.toString() }

    private fun xOf(index: Int) = radius + (width - 2 * radius) * index / maxOf(1, tickCount() - 1)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((radius * 4).toInt(), heightMeasureSpec))

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.color = Color.LTGRAY
        canvas.drawLine(xOf(0), y, xOf(tickCount() - 1), y, paint)
        paint.color = if (rangeBarEnabled) pinColor else Color.GRAY
        canvas.drawLine(xOf(leftIndex), y, xOf(rightIndex), y, paint)
        canvas.drawCircle(xOf(leftIndex), y, radius, paint)
        canvas.drawCircle(xOf(rightIndex), y, radius, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!rangeBarEnabled || width <= 2 * radius) return false
        val index = ((event.x - radius) / (width - 2 * radius) * (tickCount() - 1)).roundToInt().coerceIn(0, tickCount() - 1)
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            draggingLeft = index < leftIndex || abs(index - leftIndex) < abs(index - rightIndex)
            parent?.requestDisallowInterceptTouchEvent(true)
        }
        if (draggingLeft) setRangePinsByIndices(minOf(index, rightIndex), rightIndex)
        else setRangePinsByIndices(leftIndex, maxOf(index, leftIndex))
        return true
    }
}
