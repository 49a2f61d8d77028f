/*
 * Keeps one local progress row in Room in step with the signed-in user's Firestore document
 * users/{uid}. updateStreak and updateTestStats change the local row and set isDirty.
 * syncWithRemote then copies the remote values into Room when the local row is missing or clean,
 * or hands a dirty row to pushLocalToRemote. Dates are epoch millis locally and yyyy-MM-dd text
 * remotely, so the time of day is lost on a round trip. Without a signed-in user, neither sync
 * path does anything.
 */
package com.lorberia.iit.data.repository

import androidx.room.withTransaction
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lorberia.iit.data.local.MissionDatabase
import com.lorberia.iit.data.local.UserProgressDao
import com.lorberia.iit.data.local.UserProgressEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UserRepository(private val database: MissionDatabase) {
    private val auth = FirebaseAuth.getInstance()
    private val firestore = FirebaseFirestore.getInstance()
    private val progressDao = database.userProgressDao()
    // users/{uid}.lastTestDate is text in ProgressManager's form; the local row keeps it as millis.
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    fun getUserProgress(): Flow<UserProgressEntity?> = progressDao.getProgress()

    suspend fun syncWithRemote() {
        val user = auth.currentUser ?: return
        
        try {
            val document = firestore.collection("users")
                .document(user.uid)
                .get()
                .await()

            if (document.exists()) {
                // Missing remote fields become 0. Unparseable date text makes parse throw, which
                // ends the whole sync in the catch below. isDirty is false so this copy is not
                // pushed back.
                val remoteProgress = UserProgressEntity(
                    streak = (document.getLong("streak") ?: 0).toInt(),
                    totalTestsTaken = (document.getLong("testsTaken") ?: 0).toInt(),
                    lastTestDate = document.getString("lastTestDate")?.let { dateFormat.parse(it)?.time } ?: 0L,
                    totalCorrectAnswers = (document.getLong("totalCorrectAnswers") ?: 0).toInt(),
                    totalQuestionsAttempted = (document.getLong("totalQuestionsAttempted") ?: 0).toInt(),
                    isDirty = false
                )

                // Overwrite local data with remote unless local has unsynced changes, which are pushed instead
                val localData = progressDao.getProgressSync()
                // A dirty local row wins outright: the remote values are discarded, not added, and
                // the push overwrites the remote counters with the local ones.
                if (localData == null || !localData.isDirty) {
                    progressDao.insertOrUpdate(remoteProgress)
                } else if (localData.isDirty) {
                    pushLocalToRemote(localData)
                }
            } else {
                // No remote data, push local (if any)
                val localData = progressDao.getProgressSync()
                // The push merges into the document, which creates it if it is absent.
                if (localData != null) {
                    pushLocalToRemote(localData)
                }
            }
        } catch (e: Exception) {
            // Network, permission and parse failures are only logged, and the caller sees a normal
            // return. Unpushed rows stay dirty.
            e.printStackTrace()
        }
    }

    private suspend fun pushLocalToRemote(localData: UserProgressEntity) {
        val user = auth.currentUser ?: return
        try {
            // A lastTestDate of 0 is sent as the epoch's calendar date, not left empty.
            val data = hashMapOf(
                "streak" to localData.streak,
                "testsTaken" to localData.totalTestsTaken,
                "lastTestDate" to dateFormat.format(Date(localData.lastTestDate)),
                "totalCorrectAnswers" to localData.totalCorrectAnswers,
                "totalQuestionsAttempted" to localData.totalQuestionsAttempted
            )
            // Merged, so the fields others keep in users/{uid} (name, email, bestStreak) stay.
            firestore.collection("users")
                .document(user.uid)
                .set(data, SetOptions.merge())
                .await()
            // Runs only after the write succeeds, so a failed push leaves the row dirty for retry; a
            // row changed during the write stays dirty for the next push.
            database.withTransaction {
                if (progressDao.getProgressSync() == localData) progressDao.markAsSynced()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The streak and date are replaced, not incremented. If no row exists, the other fields keep
     * the defaults of UserProgressEntity().
     */
    suspend fun updateStreak(streak: Int, lastTestDate: Long) {
        val current = progressDao.getProgressSync() ?: UserProgressEntity()
        progressDao.insertOrUpdate(current.copy(
            streak = streak,
            lastTestDate = lastTestDate,
            isDirty = true
        ))
    }

    /**
     * Adds to the running totals. For example, calling with 7 and 10 on a row holding 2 tests, 15
     * correct and 20 attempted stores 3, 22 and 30. Read and write are not in one transaction, so
     * concurrent calls can lose an increment.
     */
    suspend fun updateTestStats(correctAnswers: Int, totalQuestions: Int) {
        val current = progressDao.getProgressSync() ?: UserProgressEntity()
        progressDao.insertOrUpdate(current.copy(
            totalTestsTaken = current.totalTestsTaken + 1,
            totalCorrectAnswers = current.totalCorrectAnswers + correctAnswers,
            totalQuestionsAttempted = current.totalQuestionsAttempted + totalQuestions,
            isDirty = true
        ))
    }
}
