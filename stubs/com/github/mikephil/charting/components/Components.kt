// Stand-in for MPAndroidChart's chart components (the library is not served here): the axes,
// legend and description of the LineChart stand-in, which draws them. Only the members the app
// uses.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled: Boolean = true
    var textColor: Int = Color.BLACK
}

class Description : ComponentBase() {
    var text: String = "Description Label"
}

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var gridColor: Int = Color.GRAY
    var granularity: Float = 1f
    var valueFormatter: ValueFormatter = object : ValueFormatter() {}
    /** Ends of the axis; null takes them from the data. */
    var axisMinimum: Float? = null
    var axisMaximum: Float? = null
    private var gridLines = true
    val drawGridLines: Boolean get() = gridLines

    fun setDrawGridLines(enabled: Boolean) {
        gridLines = enabled
    }
}

class XAxis : AxisBase() {

    enum class XAxisPosition { TOP, BOTTOM }

    var position: XAxisPosition = XAxisPosition.TOP
}

class YAxis : AxisBase()
