/*
 * Gives the batch callback a fresh copy of the questions plus their count.
 */
package com.lorberia.iit

fun notifyBatchReady(
    onBatchReady: (List<Question>, Int) -> Unit,
    allQuestions: List<Question>
) {
    onBatchReady.invoke(allQuestions.toList(), allQuestions.size)
}
