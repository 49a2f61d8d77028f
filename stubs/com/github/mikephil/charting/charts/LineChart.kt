// Stand-in for MPAndroidChart's LineChart (the library is not served here): a plain View that
// draws the line of the data it is given, with its axes, values and legend, or its no-data text.
// It has no gestures: the touch settings are only kept. Only the members the app uses.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet

class LineChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    var data: LineData? = null

    private var noData = "No chart data available."
    private var noDataColor = Color.rgb(247, 189, 51)
    val noDataText: String get() = noData

    private val touch = mutableMapOf<String, Boolean>()

    /**
     * These four setters only store the flag in a map that nothing reads, so the chart never
     * responds to touch, drag or zoom, unlike MPAndroidChart, where these settings turn its
     * gesture handling on and off.
     */
    fun setTouchEnabled(enabled: Boolean) { touch["touch"] = enabled }
    fun setDragEnabled(enabled: Boolean) { touch["drag"] = enabled }
    fun setScaleEnabled(enabled: Boolean) { touch["scale"] = enabled }
    fun setPinchZoom(enabled: Boolean) { touch["pinchZoom"] = enabled }

    fun setNoDataText(text: String) {
        noData = text
    }

    fun setNoDataTextColor(color: Int) {
        noDataColor = color
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val dp = resources.displayMetrics.density
        val sets = data?.dataSets?.filter { it.values.isNotEmpty() }.orEmpty()
        paint.style = Paint.Style.FILL
        paint.textSize = 12 * dp
        if (sets.isEmpty()) {
            paint.color = noDataColor
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(noData, width / 2f, height / 2f, paint)
            return
        }
        val points = sets.flatMap { it.values }
        val minX = xAxis.axisMinimum ?: points.minOf { it.x }
        val maxX = xAxis.axisMaximum ?: points.maxOf { it.x }
        val minY = axisLeft.axisMinimum ?: points.minOf { it.y }
        val maxY = axisLeft.axisMaximum ?: points.maxOf { it.y }
        val left = if (axisLeft.isEnabled) 36 * dp else 12 * dp
        val right = width - if (axisRight.isEnabled) 36 * dp else 12 * dp
        val xLabels = if (xAxis.position == XAxis.XAxisPosition.TOP) 20 * dp else 0f
        val top = 12 * dp + xLabels
        val bottom = height - (if (legend.isEnabled) 20 * dp else 0f) - (20 * dp - xLabels)
        // The points keep 16dp from the sides, so the first and last values are not cut.
        val inset = 16 * dp
        fun px(x: Float) = if (maxX > minX) left + inset + (x - minX) / (maxX - minX) * (right - left - 2 * inset) else (left + right) / 2
        fun py(y: Float) = if (maxY > minY) bottom - (y - minY) / (maxY - minY) * (bottom - top) else (top + bottom) / 2

        // The left and right axes: five steps, grid lines and labels.
        paint.textSize = 10 * dp
        for (step in 0..5) {
            val value = minY + (maxY - minY) * step / 5
            if (axisLeft.drawGridLines) {
                paint.color = axisLeft.gridColor
                canvas.drawLine(left, py(value), right, py(value), paint)
            }
            for ((axis, x, align) in listOf(Triple(axisLeft, left - 4 * dp, Paint.Align.RIGHT), Triple(axisRight, right + 4 * dp, Paint.Align.LEFT))) {
                if (!axis.isEnabled) continue
                paint.color = axis.textColor
                paint.textAlign = align
                canvas.drawText(axis.valueFormatter.getFormattedValue(value), x, py(value) + 4 * dp, paint)
            }
        }
        // The x axis: a label at each granularity step.
        if (xAxis.isEnabled) {
            val labelY = if (xLabels > 0) top - 6 * dp else bottom + 14 * dp
            var x = minX
            while (x <= maxX) {
                if (xAxis.drawGridLines) {
                    paint.color = xAxis.gridColor
                    canvas.drawLine(px(x), top, px(x), bottom, paint)
                }
                paint.color = xAxis.textColor
                paint.textAlign = Paint.Align.CENTER
                canvas.drawText(xAxis.valueFormatter.getFormattedValue(x), px(x), labelY, paint)
                x += maxOf(xAxis.granularity, (maxX - minX) / 10, 1e-3f)
            }
        }
        sets.forEach { drawSet(canvas, it, ::px, ::py, dp) }
        // The legend: a square of each set's colour and its label, under the chart.
        if (legend.isEnabled) {
            var x = left
            paint.textAlign = Paint.Align.LEFT
            paint.textSize = 11 * dp
            for (set in sets) {
                paint.color = set.color
                canvas.drawRect(x, height - 14 * dp, x + 8 * dp, height - 6 * dp, paint)
                paint.color = legend.textColor
                canvas.drawText(set.label, x + 12 * dp, height - 6 * dp, paint)
                x += paint.measureText(set.label) + 28 * dp
            }
        }
        if (description.isEnabled) {
            paint.color = description.textColor
            paint.textAlign = Paint.Align.RIGHT
            canvas.drawText(description.text, right, height - 6 * dp, paint)
        }
    }

    private fun drawSet(canvas: Canvas, set: LineDataSet, px: (Float) -> Float, py: (Float) -> Float, dp: Float) {
        val points = set.values.sortedBy { it.x }
        val path = Path()
        points.forEachIndexed { i, e ->
            if (i == 0) {
                path.moveTo(px(e.x), py(e.y))
            } else if (set.mode == LineDataSet.Mode.CUBIC_BEZIER) {
                val prev = points[i - 1]
                val midX = (px(prev.x) + px(e.x)) / 2
                path.cubicTo(midX, py(prev.y), midX, py(e.y), px(e.x), py(e.y))
            } else {
                path.lineTo(px(e.x), py(e.y))
            }
        }
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = set.lineWidth * dp
        paint.color = set.color
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.FILL
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = set.valueTextSize * dp
        for (e in points) {
            paint.color = set.circleColor
            canvas.drawCircle(px(e.x), py(e.y), set.circleRadius * dp, paint)
            if (set.drawCircleHole) {
                paint.color = Color.WHITE
                canvas.drawCircle(px(e.x), py(e.y), set.circleRadius * dp / 2, paint)
            }
            paint.color = set.valueTextColor
            canvas.drawText(String.format("%.1f", e.y), px(e.x), py(e.y) - (set.circleRadius + 4) * dp, paint)
        }
    }
}
