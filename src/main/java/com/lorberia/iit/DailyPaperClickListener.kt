package com.lorberia.iit

import android.view.View

/**
 * Click handler that carries eight fixed ints and hands them, with the clicked view, to the
 * activity's handleClick.
 */
class DailyPaperClickListener(
    private val activity: DailyPaperActivity,
    private val value1: Int,
    private val value2: Int,
    private val value3: Int,
    private val value4: Int,
    private val value5: Int,
    private val value6: Int,
    private val value7: Int,
    private val value8: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        with(activity) {
            // Passes the values in constructor order, then the view last.
            this.handleClick(
                value1,
                value2,
                value3,
                value4,
                value5,
                value6,
                value7,
                value8,
                view
            )
        }
    }
}
