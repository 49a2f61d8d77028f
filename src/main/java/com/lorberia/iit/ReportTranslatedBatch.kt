/*
 * Forwards translated questions to onBatchReady as a copy, along with their count.
 */
package com.lorberia.iit

internal fun reportTranslatedBatch(onBatchReady: (List<Question>, Int) -> Unit, translatedQuestions: List<Question>) {
    onBatchReady(translatedQuestions.toList(), translatedQuestions.size)
}
