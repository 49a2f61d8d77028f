/*
 * Records finished tests in Room flagged dirty, then uploads dirty rows to the signed-in user's
 * Firestore testHistory collection and clears the flag on those that succeed. Display reads only
 * Room through the history flow, so results show before any upload.
 */
package com.lorberia.iit.data.repository

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorberia.iit.data.local.MissionDatabase
import com.lorberia.iit.data.local.TestHistoryEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

class TestHistoryRepository(private val database: MissionDatabase) {
    private val auth = FirebaseAuth.getInstance()
    private val firestore = FirebaseFirestore.getInstance()
    private val testDao = database.testHistoryDao()

    // Reactive flow from Room
    fun getAllHistory(): Flow<List<TestHistoryEntity>> = testDao.getAllHistory()

    suspend fun addTestResult(score: Int, totalQuestions: Int, testType: String) {
        // Save to Room, marked for syncing
        val result = TestHistoryEntity(
            dateTaken = System.currentTimeMillis(),
            score = score,
            totalQuestions = totalQuestions,
            testType = testType,
            isDirty = true
        )
        testDao.insert(result)
    }

    suspend fun syncUnsyncedResults() {
        // Without a signed-in user nothing is read or uploaded, and rows keep their flag for a
        // later call.
        val user = auth.currentUser ?: return
        val unsynced = testDao.getUnsyncedHistory()
        if (unsynced.isEmpty()) return
        
        val syncedIds = mutableListOf<Long>()
        for (test in unsynced) {
            val data = hashMapOf(
                "dateTaken" to test.dateTaken,
                "score" to test.score,
                "totalQuestions" to test.totalQuestions,
                "testType" to test.testType
            )
            try {
                // We use Firebase Task await here
                firestore.collection("users").document(user.uid)
                    .collection("testHistory")
                    .add(data).await()
                syncedIds.add(test.id)
            } catch (e: Exception) {
                e.printStackTrace()
                // Stopping at the first failure leaves that row and later ones dirty, while
                // earlier successes are still marked below.
                break // Stop syncing on the first error
            }
        }
        
        // Flags are cleared in one update after the loop, and only for ids whose upload completed.
        if (syncedIds.isNotEmpty()) {
            testDao.markAsSynced(syncedIds)
        }
    }
}
