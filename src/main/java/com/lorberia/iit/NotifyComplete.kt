/*
 * Hands the completion callback the same question list, with no copy made.
 */
package com.lorberia.iit

fun notifyComplete(
    onComplete: (List<Question>) -> Unit,
    allQuestions: List<Question>
) {
    onComplete.invoke(allQuestions)
}
