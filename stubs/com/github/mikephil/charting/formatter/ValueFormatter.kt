// Stand-in for MPAndroidChart's ValueFormatter (the library is not served here): turns an axis
// value into its label. Only the member the app overrides.
package com.github.mikephil.charting.formatter

abstract class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}
