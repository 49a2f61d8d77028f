/*
 * Checks daily paper generation through WorkManager under Robolectric. A boot broadcast must
 * enqueue the unique periodic work, and opening the main screen must keep that same entry. A
 * directly enqueued run of PaperGenerationWorker must write both class papers, leave an existing
 * daily paper alone, and retry when the AI reply is truncated. Each test starts from
 * AppTestSupport.reset(), and the tests count and search the prompts recorded by ai.
 */
package com.lorberia.iit

import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.firestore.FirebaseFirestore
import com.lorberia.iit.AppTestSupport.ai
import com.lorberia.iit.AppTestSupport.context
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The daily paper worker: scheduled for 5 AM on boot and by the main screen, generating the day's three papers. */
@RunWith(RobolectricTestRunner::class)
class PaperWorkerTest {
    @Before fun setUp() = AppTestSupport.reset()

    /**
     * A property getter, so each access asks GeminiPaperService for the current key; it is the
     * Firestore document id under which each day's papers are stored.
     */
    private val dayKey get() = GeminiPaperService().getTodayKey()
    /**
     * get() blocks on the returned future, so the list reflects the work queue at the moment of
     * the call.
     */
    private fun paperWork() = WorkManager.getInstance(context).getWorkInfosForUniqueWork("daily_paper_generation").get()

    @Test
    fun bootSchedulesOneDailyRunAtFiveAndTheMainScreenKeepsIt() {
        context.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        AppTestSupport.idle()
        // single() fails if the boot broadcast enqueued nothing, or more than one entry, under the
        // unique name.
        val scheduled = paperWork().single()
        assertEquals(WorkInfo.State.ENQUEUED, scheduled.state)
        assertEquals(TimeUnit.HOURS.toMillis(24), scheduled.periodicityInfo!!.repeatIntervalMillis)
        val firstRun = Calendar.getInstance().apply { timeInMillis = scheduled.nextScheduleTimeMillis }
        assertEquals(5 to 0, firstRun.get(Calendar.HOUR_OF_DAY) to firstRun.get(Calendar.MINUTE))
        // With the 5:00 check above, this pins the first run to the next 5 AM within a day, not a
        // later one.
        assertTrue(scheduled.nextScheduleTimeMillis - System.currentTimeMillis() <= TimeUnit.HOURS.toMillis(24))

        AppTestSupport.signIn()
        AppTestSupport.start(MainActivity::class.java)
        // A matching id means the main screen kept the boot's entry instead of enqueuing a new
        // one.
        assertEquals(listOf(scheduled.id), paperWork().map { it.id })
    }

    @Test
    fun theWorkerGeneratesTheDailyAndClassPapersAndSkipsOneThatExists() {
        val db = FirebaseFirestore.getInstance()
        // Seeds today's daily paper so the worker finds it already present; only a Hindi question
        // list is stored.
        db.collection("dailyPapers").document(dayKey).set(mapOf("questions_hindi" to listOf(
            mapOf("question" to "q", "options" to listOf("1", "2", "3", "4"), "correct" to 0, "subject" to "Physics"))))
        val run = OneTimeWorkRequest.Builder(PaperGenerationWorker::class.java).build()
        WorkManager.getInstance(context).enqueue(run)
        // Waits for any finished state, success or failure, so the next line can tell which one it
        // was.
        AppTestSupport.waitUntil { WorkManager.getInstance(context).getWorkInfoById(run.id).get()!!.state.isFinished }

        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(context).getWorkInfoById(run.id).get()!!.state)
        for (collection in listOf("class11Papers", "class12Papers")) {
            assertEquals(75, (db.collection(collection).document(dayKey).get().result.get("questions_english") as List<*>).size)
        }
        // No prompt asks for the full syllabus, so the seeded daily paper was skipped; the six
        // requests are all made for the two class papers.
        assertTrue(ai.requests.none { "Full Syllabus" in it.prompt })
        assertEquals(6, ai.requests.size)
    }

    @Test
    fun aReplyCutOffAtTheTokenLimitFailsThePaperAndTheWorkerRetries() {
        // The next AI reply is JSON cut off inside a string, as a reply stopped at the token limit
        // would be.
        ai.replyNext("""[{"question": "q", "options": ["1", "2", "3", "4"], "correct": 0}, {"question": "cut off at the li""")
        val run = OneTimeWorkRequest.Builder(PaperGenerationWorker::class.java).build()
        WorkManager.getInstance(context).enqueue(run)
        // ENQUEUED with runAttemptCount 1 means the first attempt ended and WorkManager has
        // scheduled a retry.
        AppTestSupport.waitUntil {
            WorkManager.getInstance(context).getWorkInfoById(run.id).get()!!.let { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 1 }
        }
        // Nothing was saved from the partial reply, so looking up today's paper finds none.
        assertEquals(GeminiPaperService.PaperResult.NotFound, runBlocking { GeminiPaperService().getExistingPaper() })
    }
}
