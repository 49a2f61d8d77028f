// Stand-in for MPAndroidChart's chart data (the library is not served here): Entry, LineDataSet
// and LineData hold the points and the look of a line for the LineChart stand-in. Only the members
// the app uses, and what the chart reads to draw them.
package com.github.mikephil.charting.data

import android.graphics.Color

class Entry(val x: Float, val y: Float)

class LineDataSet(val values: List<Entry>, val label: String) {

    enum class Mode { LINEAR, CUBIC_BEZIER }

    var color: Int = Color.rgb(140, 234, 255)
    var lineWidth: Float = 2.5f
    var circleRadius: Float = 4f
    var valueTextColor: Int = Color.BLACK
    var valueTextSize: Float = 9f
    var mode: Mode = Mode.LINEAR
    private var circles = Color.rgb(140, 234, 255)
    private var hole = true
    val circleColor: Int get() = circles
    val drawCircleHole: Boolean get() = hole

    fun setCircleColor(color: Int) {
        circles = color
    }

    fun setDrawCircleHole(enabled: Boolean) {
        hole = enabled
    }
}

class LineData(vararg sets: LineDataSet) {
    val dataSets: List<LineDataSet> = sets.toList()
}
