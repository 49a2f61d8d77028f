package com.lorberia.iit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.math.min

suspend fun OpenAIPaperService.translatePaperStreaming(
    sourceQuestions: List<Question>,
    onBatchReady: (newQuestions: List<Question>, totalReady: Int) -> Unit,
    onError: (error: String) -> Unit,
    onComplete: (finalList: List<Question>) -> Unit
) {
    val questionsProcessed = mutableListOf<Question>()
    val totalQuestions = sourceQuestions.size

    // Staged batch strategy: the first question alone, then batches of 5
    val batches = mutableListOf<Int>()
    // Example: 12 questions give batches 1, 5, 5, 1. With no questions, the loop below breaks at
    // once and onComplete gets an empty list.
    batches.add(1) // First batch
    
    // Add remaining in batches of 5
    var remaining = totalQuestions - 1
    while (remaining > 0) {
        val batchSize = minOf(5, remaining)
        batches.add(batchSize)
        remaining -= batchSize
    }

    var startIndex = 0
    for (batchSize in batches) {
        if (startIndex >= totalQuestions) break
        
        val endIndex = min(startIndex + batchSize, totalQuestions)
        val batchQuestions = sourceQuestions.subList(startIndex, endIndex)
        
        // Retry loop for resilience
        var attempt = 0
        val maxRetries = 3
        var success = false

        while (attempt <= maxRetries && !success) {
            try {
                // Translate the batch
                val batchResult = translateBatch(batchQuestions)
                
                // Reconcile the translated batch with the source batch
                val adjustedBatch = adjustTranslationBatch(batchQuestions, batchResult)
                
                questionsProcessed.addAll(adjustedBatch)
                // Advances by the reconciled count, not batchSize, so a reconciled batch of
                // another size shifts where the next batch starts.
                startIndex += adjustedBatch.size
                
                // Notify UI immediately - dispatch to main thread
                withContext(Dispatchers.Main) {
                    // Passes a copy of every question so far, not only this batch.
                    onBatchReady(questionsProcessed.toList(), questionsProcessed.size)
                }
                
                // Auto-save after every batch; save failures are ignored
                try {
                    savePaperToFirestore(questionsProcessed)
                } catch (e: Exception) {
                }

                success = true
            } catch (e: Exception) {
                // handle retry
                val message = e.message ?: ""
                val isRateLimit = message.contains("429") || message.contains("quota", true)
                // Rate-limit errors get up to three waits of 15, 30 and 45 seconds. Any other
                // error is retried only while attempt is still 0.
                if (attempt < maxRetries && isRateLimit) {
                    val waitTime = 15000L * (attempt + 1) // 15s, 30s, 45s
                    delay(waitTime)
                    attempt++
                } else if (attempt < 1) { // Retry once for other errors
                    attempt++
                    delay(2000)
                } else {
                    // Give up and report the error
                    withContext(Dispatchers.Main) {
                        onError("Failed to translate questions: $message")
                    }
                    // Returns without calling onComplete.
                    return
                }
            }
        }
    }

    // Final completion - dispatch to main thread
    withContext(Dispatchers.Main) {
        onComplete(questionsProcessed)
    }
}
