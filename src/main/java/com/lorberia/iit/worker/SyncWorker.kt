/*
 * Background job that opens the database, builds both repositories on it, and pushes unsynced test
 * results before syncing user data.
 */
package com.lorberia.iit.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.lorberia.iit.data.local.MissionDatabase
import com.lorberia.iit.data.repository.TestHistoryRepository
import com.lorberia.iit.data.repository.UserRepository

class SyncWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        return try {
            // 1. Initialize dependencies
            val database = MissionDatabase.getDatabase(applicationContext)
            val userRepository = UserRepository(database)
            val testRepo = TestHistoryRepository(database)

            // 2. Sync unsynced test results
            testRepo.syncUnsyncedResults()

            // 3. Sync user data with remote
            userRepository.syncWithRemote()

            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including one from the test result sync that skips the user sync,
            // makes WorkManager run the whole job again later.
            Result.retry()
        }
    }
}
