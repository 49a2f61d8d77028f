/*
 * Translates a list of questions in successive batches and reports progress on the main dispatcher
 * after each batch. A first batch of one question is followed by batches of five, with any
 * remainder last. Each batch passes through translateBatch and adjustTranslationBatch, and the
 * results accumulate in one list, which is saved after every batch unless isAdvancedMode is set.
 * Failures are retried with delays, and one that still fails ends the run through onError instead
 * of onComplete.
 */
package com.lorberia.iit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun GeminiPaperService.translatePaperStreamingBatches(
    sourceQuestions: List<Question>,
    onBatchReady: (List<Question>, Int) -> Unit,
    onError: (String) -> Unit,
    onComplete: (List<Question>) -> Unit
) {
    val translatedQuestions = mutableListOf<Question>()

    // Dynamic batching: 1, 5, 5, 5, ...
    val batchSizes = mutableListOf<Int>()
    val totalQuestions = sourceQuestions.size
    batchSizes.add(1) // First batch holds a single question

    // For 12 questions, remaining is 11, giving sizes 1, 5, 5, 1; for an empty list the check at
    // the top of the loop stops at once, so onComplete gets an empty list.
    var remaining = totalQuestions - 1
    val fullBatches = remaining / 5
    for (i in 0 until fullBatches) {
        batchSizes.add(5)
    }
    val lastBatch = remaining % 5
    if (lastBatch != 0) {
        batchSizes.add(lastBatch)
    }

    var currentIndex = 0
    for (batchSize in batchSizes) {
        if (currentIndex >= sourceQuestions.size) break
        val endIdx = minOf(currentIndex + batchSize, sourceQuestions.size)
        val currentBatch = sourceQuestions.subList(currentIndex, endIdx)

        var attempt = 0
        while (true) {
            try {
                val rawBatch = translateBatch(currentBatch)
                val sanitizedTranslations = adjustTranslationBatch(currentBatch, rawBatch)
                translatedQuestions.addAll(sanitizedTranslations)
                // Advances by the count returned rather than the planned size, so the next slice
                // starts right after what was kept.
                currentIndex += sanitizedTranslations.size

                withContext(Dispatchers.Main) {
                    // A copy is passed, so the callback's list does not change as later batches
                    // are added.
                    onBatchReady(translatedQuestions.toList(), translatedQuestions.size)
                }

                if (!isAdvancedMode) {
                    try {
                        savePaperToFirestore(translatedQuestions)
                    } catch (saveEx: Exception) {
                        // Save failures do not interrupt translation
                    }
                }

                break
            } catch (e: Exception) {
                val errMsg = e.message ?: ""
                val isRateLimit = errMsg.contains("429") || errMsg.contains("quota", ignoreCase = true)
                // The attempt counter is shared: quota errors wait 15, 30 then 45 seconds, and
                // other errors get one retry after 2 seconds.
                if (attempt < 3 && isRateLimit) {
                    attempt++
                    delay(15_000L * attempt)
                } else if (attempt < 1) {
                    attempt++
                    delay(2_000L)
                } else {
                    withContext(Dispatchers.Main) {
                        onError(errMsg)
                    }
                    return
                }
            }
        }
    }

    withContext(Dispatchers.Main) {
        onComplete(translatedQuestions)
    }
}
