/*
 * Builds a question paper split across Physics, Chemistry and Mathematics by requesting batches
 * from the service, resuming from any questions already present. run fills each subject in turn
 * and posts every growing snapshot to onBatchReady on the main dispatcher. It retries failed
 * batches, then either stops with onError or saves the paper and calls onComplete.
 */
package com.lorberia.iit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class PaperStreamingJob(
    private val existingQuestions: List<Question>,
    private val questionCount: Int,
    private val service: OpenAIPaperService,
    private val onBatchReady: (questions: List<Question>, received: Int) -> Unit,
    private val onError: (String) -> Unit,
    private val onComplete: (List<Question>) -> Unit
) {
    suspend fun run() {
        val allQuestions = existingQuestions.toMutableList()
        val qPerSubject = questionCount / 3
        // Mathematics takes the rounding remainder: for 10 questions, 10 / 3 = 3, so Physics and
        // Chemistry get 3 each and Mathematics gets 10 - 6 = 4.
        val remainder = questionCount - (qPerSubject * 2)
        val subjectTargets = listOf("Physics" to qPerSubject, "Chemistry" to qPerSubject, "Mathematics" to remainder)

        for ((subject, target) in subjectTargets) {
            // Existing questions of this subject count toward its target, matched
            // case-insensitively, so only the shortfall is requested.
            var generated = allQuestions.count { it.subject.equals(subject, ignoreCase = true) }
            val batchSize = 5

            while (generated < target) {
                val countToRequest = minOf(batchSize, target - generated)
                var attempt = 0
                val maxAttempts = 3
                var success = false

                while (attempt <= maxAttempts && !success) {
                    try {
                        // generated + 1 is the one-based position, within the subject, of the
                        // first question in this batch.
                        val batch = service.generateBatch(subject, countToRequest, generated + 1)
                        
                        allQuestions.addAll(batch)
                        generated += batch.size
                        
                        withContext(Dispatchers.Main) {
                            // A copy is passed so the callback doesn't see later additions; the
                            // count is the total across all subjects.
                            onBatchReady(allQuestions.toList(), allQuestions.size)
                        }
                        success = true
                    } catch (e: Exception) {
                        val message = e.message ?: ""
                        val isRateLimit = message.contains("429") || message.contains("quota", true)
                        // Errors whose message contains 429 or quota get up to three waits; any
                        // other error gets one 2s retry, and only if no retry has happened yet.
                        if (attempt < maxAttempts && isRateLimit) {
                            // Incremental backoff for rate limits: 15s, 30s, 45s
                            attempt++
                            val backoffTime = 15000L * attempt
                            delay(backoffTime)
                        } else if (attempt < 1) {
                            // Quick retry for other errors
                            attempt++
                            delay(2000L)
                        } else {
                            // Report persistent failure and stop generating
                            withContext(Dispatchers.Main) {
                                // The return after this skips both the save and onComplete.
                                onError("Failed to generate $subject questions: $message")
                            }
                            // Break out of all loops
                            return 
                        }
                    }
                }
            }
        }

        // Save to Firestore once all subjects are generated
        try { service.savePaperToFirestore(allQuestions) } catch (e: Exception) { /* save failures are ignored */ }

        // onComplete is called even when the save failed.
        withContext(Dispatchers.Main) {
            onComplete(allQuestions)
        }
    }
}
