package com.lorberia.iit

import android.view.View

/**
 * Click handler that carries a paper's scores and hands them, with the clicked view, to the
 * activity's handleClick.
 */
class DailyPaperClickListener(
    private val activity: DailyPaperActivity,
    private val correct: Int,
    private val total: Int,
    private val physicsCorrect: Int,
    private val physicsTotal: Int,
    private val chemistryCorrect: Int,
    private val chemistryTotal: Int,
    private val mathsCorrect: Int,
    private val mathsTotal: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        with(activity) {
            // Passes the values in constructor order, then the view last.
            this.handleClick(
                correct,
                total,
                physicsCorrect,
                physicsTotal,
                chemistryCorrect,
                chemistryTotal,
                mathsCorrect,
                mathsTotal,
                view
            )
        }
    }
}
