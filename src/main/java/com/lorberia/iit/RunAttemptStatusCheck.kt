package com.lorberia.iit

import android.view.View
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

/**
 * Marks today's paper as a retry if a score for this user is already stored.
 */
private suspend fun DailyPaperActivity.runAttemptStatusCheck(todayKey: String, uid: String) {
    try {
        val existingDoc = FirebaseFirestore.getInstance()
            .collection("scores").document(todayKey)
            .collection("users").document(uid)
            .get().await()
        if (existingDoc.exists() && existingDoc.getBoolean("isFirstAttempt") == true) {
            isFirstAttempt = false
            retryBanner.visibility = View.VISIBLE
            antiCheatEnabled = false
        }
    } catch (_: Exception) {}
    // Runs after the check, whether it succeeded or failed.
    loadPaper()
}
