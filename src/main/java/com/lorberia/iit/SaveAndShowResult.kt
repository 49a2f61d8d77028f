/*
 * Records a finished daily paper, then shows its result. It reads the user's name and builds one
 * score map. On a first attempt, it writes that same map to the per-day scores collection and to
 * the user's own papers collection. Dialogs then run on the UI thread, with the level-up dialog
 * first when leveledUp is set.
 */
package com.lorberia.iit

import android.widget.Toast
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.tasks.await

internal suspend fun DailyPaperActivity.saveAndShowResult(
    uid: String,
    correct: Int,
    physicsCorrect: Int,
    physicsTotal: Int,
    chemistryCorrect: Int,
    chemistryTotal: Int,
    mathsCorrect: Int,
    mathsTotal: Int,
    todayKey: String,
    leveledUp: Boolean,
    newRank: String,
    previousAchievements: Set<String>
) {
    // A failed lookup or a missing name field falls back to "Unknown", so the save still goes
    // ahead.
    val userName = try {
        FirebaseFirestore.getInstance().collection("users").document(uid).get().await().getString("name") ?: "Unknown"
    } catch (_: Exception) { "Unknown" }

    // Subject scores are stored as "correct/total" strings, e.g. "12/25", and the question count
    // comes from questions.size.
    val scoreData = hashMapOf(
        "name" to userName,
        "score" to correct,
        "totalQuestions" to questions.size,
        "attemptedAt" to com.google.firebase.Timestamp.now(),
        "isFirstAttempt" to isFirstAttempt,
        "tabSwitches" to tabSwitchCount,
        "testType" to paperService.testType,
        "physicsScore" to "${physicsCorrect}/${physicsTotal}",
        "chemistryScore" to "${chemistryCorrect}/${chemistryTotal}",
        "mathsScore" to "${mathsCorrect}/${mathsTotal}"
    )

    try {
        // On a retry nothing is written, so any stored entry is left as it was.
        if (isFirstAttempt) {
            FirebaseFirestore.getInstance().collection("scores").document(todayKey)
                .collection("users").document(uid)
                .set(scoreData).await()
            // This write runs only after the first succeeds; if it throws, the scores entry
            // already exists.
            FirebaseFirestore.getInstance().collection("dailyPapers").document(uid)
                .collection("papers").document(todayKey)
                .set(scoreData).await()
        }
        runOnUiThread {
            val currentAchievements = ProgressManager.getUnlockedAchievements(this@saveAndShowResult)
            // An achievement counts as new when its id was absent from the set taken before this
            // attempt.
            val newAchievements = currentAchievements.filter { it.id !in previousAchievements }
            if (leveledUp) {
                showLevelUpDialogAndThen(newRank) {
                    showResultDialog(correct, questions.size, physicsCorrect, physicsTotal, chemistryCorrect, chemistryTotal, mathsCorrect, mathsTotal, newAchievements)
                }
            } else {
                showResultDialog(correct, questions.size, physicsCorrect, physicsTotal, chemistryCorrect, chemistryTotal, mathsCorrect, mathsTotal, newAchievements)
            }
        }
    } catch (e: Exception) {
        // A failed write still shows the result, but no new achievements are listed.
        runOnUiThread {
            Toast.makeText(this@saveAndShowResult, "Failed to save: ${e.message}", Toast.LENGTH_LONG).show()
            if (leveledUp) {
                showLevelUpDialogAndThen(newRank) {
                    showResultDialog(correct, questions.size, physicsCorrect, physicsTotal, chemistryCorrect, chemistryTotal, mathsCorrect, mathsTotal, emptyList())
                }
            } else {
                showResultDialog(correct, questions.size, physicsCorrect, physicsTotal, chemistryCorrect, chemistryTotal, mathsCorrect, mathsTotal, emptyList())
            }
        }
    }
}
