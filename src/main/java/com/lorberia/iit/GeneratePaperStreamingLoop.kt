/*
 * Fills a paper subject by subject with questions from generateBatch, keeping any existing
 * questions and topping each subject up to its share. Each batch is added to one shared list,
 * saved to Firestore unless isAdvancedMode is set, and reported through onBatchReady on the main
 * thread. Failed batches are retried after waits; when retries run out, onError is called on the
 * main thread and the loop stops without calling onComplete.
 */
package com.lorberia.iit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun GeminiPaperService.generatePaperStreamingLoop(
    existingQuestions: List<Question>,
    questionCount: Int,
    onBatchReady: (List<Question>, Int) -> Unit,
    onError: (String) -> Unit,
    onComplete: (List<Question>) -> Unit
) {

    val allQuestions = existingQuestions.toMutableList()
    // Mathematics takes the remainder, so 10 questions split as 3, 3 and 4.
    val questionsPerSubject = questionCount / 3
    val subjects = listOf(
        "Physics" to questionsPerSubject,
        "Chemistry" to questionsPerSubject,
        "Mathematics" to (questionCount - (questionsPerSubject * 2))
    )

    for ((subject, targetCount) in subjects) {
        val batchSize = 5
        // Counting existing questions lets a resumed paper skip subjects that are already full.
        var generated = allQuestions.count { it.subject.equals(subject, ignoreCase = true) }

        while (generated < targetCount) {
            // The very first question of an empty paper is requested on its own
            val currentBatchSize = if (generated == 0 && allQuestions.isEmpty()) 1 else batchSize
            val toGenerate = minOf(currentBatchSize, targetCount - generated)

            var retryCount = 0
            val maxRetries = 3
            var success = false

            // This loop ends only on success or through the return below, because the last allowed
            // failure always reaches the onError branch.
            while (!success && retryCount <= maxRetries) {
                try {
                    val newQuestions = generateBatch(subject, toGenerate)
                    allQuestions.addAll(newQuestions)
                    generated += newQuestions.size

                    // Persist the paper to Firestore after each batch, unless in advanced mode
                    if (!isAdvancedMode) {
                        try {
                            savePaperToFirestore(allQuestions)
                        } catch (fsE: Exception) {
                            // Saving is best-effort; generation goes on
                        }
                    }

                    withContext(Dispatchers.Main) {
                        // Passes a copy, so later batches do not change the list already handed
                        // out.
                        onBatchReady(allQuestions.toList(), allQuestions.size)
                    }
                    success = true
                } catch (e: Exception) {
                    val message = e.message ?: ""
                    val isRateLimit = message.contains("429") || message.contains(
                        "quota",
                        ignoreCase = true
                    )
                    // Rate-limit errors wait 15 s, 30 s, then 45 s, and a fourth failure ends
                    // generation.
                    if (retryCount < maxRetries && isRateLimit) {
                        retryCount++
                        val delayMs = 15000L * retryCount
                        delay(delayMs)
                    } else if (retryCount < 1) {
                        retryCount++
                        delay(2000)
                    } else {
                        withContext(Dispatchers.Main) {
                            onError("Failed to generate $subject questions: $message")
                        }
                        return
                    }
                }
            }
        }
    }
    withContext(Dispatchers.Main) {
        onComplete(allQuestions)
    }
}
