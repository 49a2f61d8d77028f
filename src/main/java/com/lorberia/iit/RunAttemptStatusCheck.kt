package com.lorberia.iit

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.launch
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
    } catch (_: Exception) {
        // Without the lookup a retry can't be told from a first attempt, so nothing loads until a
        // tap checks again.
        loadingText.text = "Couldn't check today's attempts.\n\nTap to retry..."
        loadingContainer.setOnClickListener {
            loadingContainer.setOnClickListener(null)
            lifecycleScope.launch { runAttemptStatusCheck(todayKey, uid) }
        }
        return
    }
    // Runs after a check that succeeded.
    loadPaper()
}
