package com.lorberia.iit

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkManager
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.lorberia.iit.data.local.MissionDatabase
import com.lorberia.iit.data.repository.TestHistoryRepository
import com.lorberia.iit.data.repository.UserRepository
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyncTest {
    private lateinit var db: MissionDatabase
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    @Before fun setUp() {
        AppTestSupport.reset()
        // A new database for this test's app, as on a fresh install.
        MissionDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        db = MissionDatabase.getDatabase(AppTestSupport.context)
        // WorkManager outlives reset() within a JVM: drop the schedule an earlier test's start left, so KEEP enqueues anew.
        WorkManager.getInstance(AppTestSupport.context).cancelAllWork().result.get()
    }

    private fun user(uid: String): DocumentReference = FirebaseFirestore.getInstance().collection("users").document(uid)
    private fun uploaded(uid: String) = user(uid).collection("testHistory").get().result.documents
        .map { "${it.getLong("score")}/${it.getLong("totalQuestions")} ${it.getString("testType")}" }.sorted()
    private fun local() = runBlocking { db.userProgressDao().getProgressSync() }
    private fun dirtyScores() = runBlocking { db.testHistoryDao().getUnsyncedHistory() }.map { it.score }

    /** Home's pull to refresh pulls users/{uid} (lastTestDate as ProgressManager writes it) and shows its streak. */
    @Test
    fun pullToRefreshShowsTheRemoteStreak() {
        val uid = AppTestSupport.signIn()
        val main = AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.waitUntil { local() != null } // the SyncWorker that the start schedules has pulled once
        user(uid).set(mapOf("streak" to 6, "lastTestDate" to "2026-12-17", "testsTaken" to 4), SetOptions.merge())
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        AppTestSupport.waitUntil { main.findViewById<TextView>(R.id.streakText)?.text == "6" }
        assertEquals(day.parse("2026-12-17")!!.time, local()!!.lastTestDate)
        assertEquals(4, local()!!.totalTestsTaken)
    }

    /** A dirty local row is pushed (the date as text, the other fields of users/{uid} kept), not overwritten. */
    @Test
    fun aDirtyRowIsPushedNotOverwritten() {
        val uid = AppTestSupport.signIn()
        user(uid).set(mapOf("streak" to 9, "lastTestDate" to "2026-12-01"), SetOptions.merge())
        val repository = UserRepository(db)
        runBlocking {
            repository.updateTestStats(8, 10)
            repository.updateStreak(2, day.parse("2026-12-18")!!.time)
            repository.syncWithRemote()
        }
        val remote = user(uid).get().result
        assertEquals(listOf(2L, 1L, 8L, 10L), listOf("streak", "testsTaken", "totalCorrectAnswers", "totalQuestionsAttempted").map { remote.getLong(it) })
        assertEquals(listOf("2026-12-18", "Asha"), listOf(remote.getString("lastTestDate"), remote.getString("name")))
        assertEquals(2 to false, local()!!.streak to local()!!.isDirty)

        // Clean now, so the next sync pulls, and the pushed date comes back as it went.
        user(uid).update(mapOf("streak" to 3))
        runBlocking { repository.syncWithRemote() }
        assertEquals(listOf(3L, day.parse("2026-12-18")!!.time, 0L), local()!!.run { listOf(streak.toLong(), lastTestDate, if (isDirty) 1L else 0L) })
    }

    /** Results go up in order; an upload failure stops the run, and only the rows uploaded are marked synced. */
    @Test
    fun onlyUploadedResultsAreMarkedSynced() {
        val uid = AppTestSupport.signIn()
        val repository = TestHistoryRepository(db)
        runBlocking { listOf(20, 25, 40).forEach { repository.addTestResult(it, 75, "daily") } }

        failHistoryWritesAfter(1) { runBlocking { repository.syncUnsyncedResults() } }
        assertEquals(listOf("20/75 daily"), uploaded(uid))
        assertEquals(listOf(25, 40), dirtyScores())

        runBlocking { repository.syncUnsyncedResults() }
        assertEquals(listOf("20/75 daily", "25/75 daily", "40/75 daily"), uploaded(uid))
        assertEquals(emptyList<Int>(), dirtyScores())
    }

    /** MainActivity schedules SyncWorker as one periodic work; WorkManager's run uploads the history and pushes the progress. */
    @Test
    fun theScheduledSyncWorkerUploadsAndSyncs() {
        val uid = AppTestSupport.signIn()
        runBlocking {
            TestHistoryRepository(db).addTestResult(12, 30, "class11")
            UserRepository(db).updateStreak(4, System.currentTimeMillis())
        }
        AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.waitUntil { uploaded(uid).isNotEmpty() && local()?.isDirty == false }
        assertEquals(listOf("12/30 class11"), uploaded(uid))
        assertEquals(4L, user(uid).get().result.getLong("streak"))
        assertEquals(emptyList<Int>(), dirtyScores())
        assertEquals(1, WorkManager.getInstance(AppTestSupport.context).getWorkInfosForUniqueWork(BootReceiver.SYNC_WORK_NAME).get().size)
    }

    /** Makes the Firestore stand-in refuse testHistory writes after [n], by wrapping its document map for [block]. */
    @Suppress("UNCHECKED_CAST")
    private fun failHistoryWritesAfter(n: Int, block: () -> Unit) {
        val field = FirebaseFirestore::class.java.getDeclaredField("documents").apply { isAccessible = true }
        val store = FirebaseFirestore.getInstance()
        val original = field.get(store) as HashMap<String, Map<String, Any?>>
        var writes = 0
        field.set(store, object : HashMap<String, Map<String, Any?>>(original) {
            override fun put(key: String, value: Map<String, Any?>): Map<String, Any?>? {
                if ("/testHistory/" in key && ++writes > n) throw IllegalStateException("UNAVAILABLE")
                return original.put(key, value).also { super.put(key, value) }
            }
        })
        try { block() } finally { field.set(store, original) }
    }
}
