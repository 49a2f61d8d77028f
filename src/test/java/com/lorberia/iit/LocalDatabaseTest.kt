/*
 * Checks the Room-backed MissionDatabase after a quick-test paper is taken end to end. A
 * 30-question paper is seeded in Firestore under today's key, answered through DailyPaperActivity
 * and submitted via the confirm dialog. The test history and user progress tables are then read
 * back through their DAOs. The static instance is cleared before each test, so the database is
 * created for the current application.
 */
package com.lorberia.iit

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.google.firebase.firestore.FirebaseFirestore
import com.lorberia.iit.data.local.MissionDatabase
import com.lorberia.iit.data.local.UserProgressEntity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LocalDatabaseTest {
    private lateinit var db: MissionDatabase

    @Before fun setUp() {
        AppTestSupport.reset()
        // A new database for this test's app, as on a fresh install.
        MissionDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // Opened after clearing the field, so this test reads a database created for its own
        // application.
        db = MissionDatabase.getDatabase(AppTestSupport.context)
    }

    /** The database opens with both tables, and a paper submitted in the app is kept in both, dirty for the sync. */
    @Test
    fun aSubmittedPaperIsKeptInBothTables() {
        AppTestSupport.signIn()
        // Thirty questions whose right answer is always index 0, cycling through three subjects.
        val paper = List(30) { mapOf("question" to "Q$it", "options" to listOf("a", "b", "c", "d"), "correct" to 0,
            "subject" to listOf("Physics", "Chemistry", "Maths")[it % 3]) }
        FirebaseFirestore.getInstance().collection("dailyPapers").document(GeminiPaperService().getTodayKey())
            .set(mapOf("questions_english" to paper))
        // Home's quick-test card
        val intent = Intent(AppTestSupport.context, DailyPaperActivity::class.java)
            .putExtra("questionCount", 30).putExtra("isQuickTest", true)
        val screen = AppTestSupport.start(DailyPaperActivity::class.java, intent)
        AppTestSupport.waitUntil { screen.findViewById<View>(R.id.questionScroll).visibility == View.VISIBLE }
        // Ten taps on option A, the right answer each time, give ten correct answers.
        repeat(10) { screen.findViewById<View>(R.id.optionA).performClick(); AppTestSupport.idle() } // right, moves on
        // The remaining twenty questions are skipped unanswered, giving the 10/30 asserted below.
        repeat(20) { screen.findViewById<View>(R.id.nextButton).performClick(); AppTestSupport.idle() }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits for the streak to reach 1 before reading, since the save is not finished when the
        // dialog click returns.
        AppTestSupport.waitUntil { runBlocking { db.userProgressDao().getProgressSync()?.streak } == 1 }

        val history = runBlocking { db.testHistoryDao().getAllHistory().first() }
        // Exactly one history row: 10 of 30, typed daily even though it was a quick test, and
        // marked dirty.
        assertEquals(listOf("10/30 daily dirty=true"), history.map { "${it.score}/${it.totalQuestions} ${it.testType} dirty=${it.isDirty}" })
        val progress = runBlocking { db.userProgressDao().getProgress().first() }!!
        // lastTestDate is copied from the stored row because it is a timestamp; only its day is
        // checked, against today, below.
        assertEquals(UserProgressEntity(streak = 1, lastTestDate = progress.lastTestDate, totalTestsTaken = 1,
            totalCorrectAnswers = 10, totalQuestionsAttempted = 30, isDirty = true), progress)
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        assertEquals(day.format(Date()), day.format(Date(progress.lastTestDate)))
    }
}
