/*
 * Exercises the main screen's home feed. It covers the five rows bound after the shimmer and the
 * cards and test-book rows that start other screens with specific extras. It also covers the
 * bounce touch handler, the language picker, pull-to-refresh reading the streak from Firestore,
 * and the unread badge fed by the messaging service. Each test signs in during setup and starts
 * from a newly created local database. Rows are reached only through row(), which scrolls and
 * waits until the view holder for that position exists, so no test reads an unbound row.
 */
package com.lorberia.iit

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.RemoteMessage
import com.lorberia.iit.AppTestSupport.context
import com.lorberia.iit.data.local.MissionDatabase
import com.lorberia.iit.utils.applyBounceEffect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeFeedTest {
    private lateinit var uid: String

    @Before fun setUp() {
        AppTestSupport.reset()
        // A new app's local database (the singleton would outlive the test's app).
        MissionDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // The signed-in id is kept for the refresh test, which writes users/{uid} directly.
        uid = AppTestSupport.signIn()
    }

    /** Waits for [condition], running the clock too (the feed's shimmer) as the database's thread works. */
    private fun runUntil(condition: () -> Boolean) = AppTestSupport.waitUntil { AppTestSupport.idle(); condition() }

    /** The row at [position] of [list] once shown, scrolled into view as a user would. */
    private fun row(list: RecyclerView, position: Int): View {
        // Scrolling only requests a layout. The wait below keeps idling until the list is shown
        // and the holder for that adapter position exists, and the non-null assertion on the
        // return relies on that wait having seen it.
        list.scrollToPosition(position)
        runUntil { list.isShown && list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun row(main: MainActivity, position: Int) = row(main.findViewById<RecyclerView>(R.id.homeRecyclerView), position)

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun fiveRowsInOrderAfterTheShimmer() {
        // The activity is built step by step rather than started, so the shimmer can be checked
        // before the activity is visible. The feed list is still GONE at that point and appears
        // only after visible() lets layout run.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create().start().resume()
        val main = controller.get()
        val shimmer = main.findViewById<View>(R.id.shimmerViewContainer)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(shimmer.visibility, main.findViewById<View>(R.id.homeRecyclerView).visibility))
        controller.visible()
        val header = row(main, 0)
        assertEquals(View.GONE, shimmer.visibility)
        assertEquals(5, main.findViewById<RecyclerView>(R.id.homeRecyclerView).adapter!!.itemCount)
        assertEquals("Welcome, Warrior!", text(header, R.id.welcomeText))
        assertEquals("🌐 English", text(header, R.id.languageText))
        assertEquals(View.GONE, header.findViewById<View>(R.id.notifBadge).visibility)
        assertEquals("🥺", text(row(main, 1), R.id.studyPetEmoji))
        // A new user's stats: streak 0, chances 0% and the beginner rank label.
        assertEquals(listOf("0", "0%", "\uD83C\uDF31 Beginner"), listOf(R.id.streakText, R.id.chancesText, R.id.rankText).map { text(row(main, 2), it) })
        // The countdown truncates whole days, so a clock tick between two readings may differ by one.
        assertTrue(text(row(main, 2), R.id.jeeCountdownText).toInt() - ProgressManager.getDaysToJEEMains() in -1..1)
        assertNotNull(row(main, 3).findViewById(R.id.cardLeaderboard))
        assertNotNull(row(main, 4).findViewById(R.id.testsRecyclerView))
    }

    @Test
    fun cardsAndTestBooksOpenTheirScreens() {
        val main = AppTestSupport.start(MainActivity::class.java)
        // Clicks, then takes the next started intent from the shadow, so each tap returns exactly
        // the intent its own click launched, or null if there was none.
        fun tap(view: View) = view.performClick().let { shadowOf(main).nextStartedActivity }
        val quick = tap(row(main, 2).findViewById(R.id.cardQuickTest))
        assertEquals(DailyPaperActivity::class.java.name, quick.component!!.className)
        // The quick-test card asks for a 30-question paper flagged as quick.
        assertEquals(30 to true, quick.getIntExtra("questionCount", 0) to quick.getBooleanExtra("isQuickTest", false))
        assertEquals(listOf(LeaderboardActivity::class, ScheduleActivity::class, AchievementsActivity::class).map { it.java.name },
            listOf(R.id.cardLeaderboard, R.id.cardSchedule, R.id.cardAchievements).map { tap(row(main, 3).findViewById(it)).component!!.className })

        val books = row(main, 4).findViewById<RecyclerView>(R.id.testsRecyclerView)
        // Opens all four test books in the nested list. The assertions below compare them column
        // by column: every book is a 75-question paper, the second and third are typed class11 and
        // class12, only the fourth is the PYQ one, and none is quick.
        val started = (0 until 4).map { tap(row(books, it).findViewById(R.id.cardTestItem)) }
        assertEquals(List(4) { DailyPaperActivity::class.java.name to 75 }, started.map { it.component!!.className to it.getIntExtra("questionCount", 0) })
        assertEquals(listOf(null, "class11", "class12", null), started.map { it.getStringExtra("testType") })
        assertEquals(listOf(false, false, false, true), started.map { it.getBooleanExtra("isPYQ", false) })
        assertEquals(List(4) { false }, started.map { it.getBooleanExtra("isQuickTest", false) })
    }

    /** A bouncing card taps only when the finger is lifted on it, not after sliding off. */
    @Test
    fun bounceTapOnlyWhenReleasedOnTheView() {
        var taps = 0
        // The view is laid out at 100x100, so the up event at x=300 lands outside its bounds while
        // the one at x=50 lands inside.
        val card = View(context).apply { layout(0, 0, 100, 100); applyBounceEffect { taps++ } }
        for (upX in listOf(50f, 300f)) {
            card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50f, 50f, 0))
            card.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, upX, 50f, 0))
        }
        // Two down/up pairs are sent, and only the one released inside the view counts.
        assertEquals(1, taps)
    }

    @Test
    fun languageSwitcherStoresTheChoiceAndTheHeaderShowsIt() {
        val main = AppTestSupport.start(MainActivity::class.java)
        row(main, 0).findViewById<View>(R.id.languageText).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        assertEquals(LanguageManager.HINDI, LanguageManager.getLanguage(main))
        assertEquals("🌐 हिंदी", text(row(main, 0), R.id.languageText))
    }

    @Test
    fun pullToRefreshShowsTheSyncedStreakAndThePetFollowsItsBand() {
        val main = AppTestSupport.start(MainActivity::class.java)
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The refresh listener is read from SwipeRefreshLayout's private field, so a refresh can
        // be fired without simulating a drag.
        val onRefresh = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(swipe) as SwipeRefreshLayout.OnRefreshListener
        // Pairs of streak and expected pet face. The bands are 1-2, 3-6 and 7 and up, with 0 going
        // back to the sad face, so each boundary is crossed once in this order.
        for ((streak, face) in listOf(1 to "🙂", 2 to "🙂", 3 to "😎", 6 to "😎", 7 to "🧘‍♂️🔥", 40 to "🧘‍♂️🔥", 0 to "🥺")) {
            // users/{uid} as ProgressManager leaves it after a paper.
            FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(mapOf("streak" to streak, "bestStreak" to streak, "lastTestDate" to "2026-01-05"), SetOptions.merge())
            onRefresh.onRefresh()
            // The streak text changing shows that the refresh read the new document, so the pet
            // face is checked only after it.
            runUntil { text(row(main, 2), R.id.streakText) == "$streak" }
            assertEquals(face, text(row(main, 1), R.id.studyPetEmoji))
        }
        // After the last refresh the spinner must have been turned off.
        assertEquals(false, swipe.isRefreshing)
    }

    @Test
    fun unreadBadgeText() {
        // The service is created directly, so onMessageReceived can be called as if a push had
        // arrived.
        val service = Robolectric.buildService(MissionFirebaseMessagingService::class.java).create().get()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val badge = { row(main.get(), 0).findViewById<TextView>(R.id.notifBadge) }
        assertEquals(View.GONE, badge().visibility)
        // Counts accumulate: after 1 message the badge reads 1, after 9 it reads 9, and after 10
        // and 15 it caps at 9+.
        for ((more, shown) in listOf(1 to "1", 8 to "9", 1 to "9+", 5 to "9+")) {
            repeat(more) { service.onMessageReceived(RemoteMessage(notification = RemoteMessage.Notification("News", "Body"))) }
            // The badge is read after a pause/resume cycle, when the main screen comes back to the
            // foreground.
            main.pause().resume()
            assertEquals(View.VISIBLE to shown, badge().visibility to badge().text.toString())
        }
    }
}
