package com.lorberia.iit

import android.content.Context
import android.util.Log

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaperGenerationWorker(appContext: Context, workerParams: WorkerParameters): CoroutineWorker(appContext, workerParams) {

    /**
     * Runs on Dispatchers.IO. Any exception thrown while generating returns retry, so the whole
     * sequence runs again later.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            Log.d("PaperGenWorker", "Starting 5 AM auto-generation...")
            
            // Generate papers in English
            val geminiService = GeminiPaperService()
            // One service instance is reused for all papers. testType is set before each call
            // because generatePaper reads it for the existing-paper check and its log messages.
            geminiService.language = "english"
            
            // 1. Daily
            Log.d("PaperGenWorker", "Generating Daily Paper...")
            geminiService.testType = "daily"
            generatePaper(geminiService)
            
            // 2. Class 11
            Log.d("PaperGenWorker", "Generating Class 11 Paper...")
            geminiService.testType = "class11"
            generatePaper(geminiService)
            
            // 3. Class 12
            Log.d("PaperGenWorker", "Generating Class 12 Paper...")
            geminiService.testType = "class12"
            generatePaper(geminiService)
            
            Log.d("PaperGenWorker", "All papers generated successfully.")
            Result.success()
        } catch (e: Exception) {
            Log.e("PaperGenWorker", "Error generating papers: ${e.message}", e)
            Result.retry()
        }
    }

    private suspend fun generatePaper(geminiService: GeminiPaperService) {
        // We reuse the streaming method but with callbacks that do nothing visually.
        
        val existing = geminiService.getExistingPaper()
        // A retried run skips papers already stored and generates only the missing ones.
        if (existing !is GeminiPaperService.PaperResult.NotFound) {
            Log.d("PaperGenWorker", "Skipping ${geminiService.testType}, already exists.")
            return
        }

        // Asks for 75 questions. onError throws, so a failed paper ends the run in retry, before a
        // partial save that a retried run would take for a whole paper and skip.
        geminiService.generatePaperStreaming(
            questionCount = 75,
            onBatchReady = { _, _ -> },
            onComplete = { questions -> Log.d("PaperGenWorker", "Finished ${geminiService.testType} with ${questions.size} questions.") },
            onError = { error -> Log.e("PaperGenWorker", "Error in ${geminiService.testType}: $error"); throw Exception(error) }
        )
    }
}
