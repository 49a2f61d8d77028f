/*
 * Checks the profile tab of MainActivity: the name, email, rank, stats, subject bars and
 * achievement count it shows, the progress graph built from submitted papers, its links and share
 * chooser, and a refresh when the activity returns to the foreground. Stats come from
 * ProgressManager records and the graph from the signed-in user's papers in Firestore. The paper
 * helper writes to both, so the two sources agree. Each test starts on a reset app with a user
 * signed in, and openProfile selects the profile item in the bottom navigation.
 */
package com.lorberia.iit

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Set in setUp from signIn; paper documents are written under this user's id.
     */
    private lateinit var uid: String
    private val context get() = AppTestSupport.context

    @Before fun setUp() {
        AppTestSupport.reset()
        uid = AppTestSupport.signIn()
    }

    /** A submitted paper: ProgressManager's record and dailyPapers/{uid}/papers/{d<day>}, attempted on [day] (since epoch). */
    private fun paper(day: Int, score: Int, total: Int = 75) {
        // Records the same test in ProgressManager, so it counts in the stats as well as on the
        // graph.
        ProgressManager.recordTestResult(context, score, total, score, total, 0, 0, 0, 0)
        // The id d<day> and attemptedAt at day × 86400 seconds since epoch order papers by day;
        // for example, day 101 is 8,726,400 s.
        FirebaseFirestore.getInstance().collection("dailyPapers").document(uid).collection("papers").document("d$day")
            .set(mapOf("name" to "Asha", "score" to score, "totalQuestions" to total, "testType" to "daily",
                "attemptedAt" to Timestamp(day * 86_400L, 0), "date" to "d$day"))
    }

    private fun openProfile(): ActivityController<MainActivity> {
        // setup() takes the activity through create, start and resume before the profile item is
        // selected.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppTestSupport.idle()
        controller.get().findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_profile
        AppTestSupport.idle()
        return controller
    }

    private fun text(main: MainActivity, id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * The chart's single data set as (x, y) pairs; data!! fails if nothing was plotted.
     */
    private fun points(main: MainActivity) = main.findViewById<LineChart>(R.id.progressGraph).data!!.dataSets.single().values.map { it.x to it.y }

    @Test
    fun nameStatsSubjectsAndAchievements() {
        // Two results make 2 tests. Their scores are 80% and 40%, averaging 60%, and the subject
        // pairs sum to Physics 30/50, Chemistry 35/50 and Maths 25/50, the 60/70/50 checked below.
        ProgressManager.recordTestResult(context, 60, 75, 20, 25, 25, 25, 15, 25)
        ProgressManager.recordTestResult(context, 30, 75, 10, 25, 10, 25, 10, 25)
        // The name was changed elsewhere after the app synced it at start.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppTestSupport.idle()
        // Written after start-up, so the first check still sees the name from sign-in; only the
        // next idle shows the new one and stores it in preferences.
        FirebaseFirestore.getInstance().collection("users").document(uid).set(mapOf("name" to "Asha Verma", "email" to "student@example.com"))
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_profile
        // Runs the tab's fragment transaction without idling the looper, so the Firestore read has
        // not been delivered yet.
        main.supportFragmentManager.executePendingTransactions()
        assertEquals("Asha", text(main, R.id.profileName))
        AppTestSupport.idle()
        assertEquals("Asha Verma", text(main, R.id.profileName))
        assertEquals("Asha Verma", context.getSharedPreferences("mission_iit", Context.MODE_PRIVATE).getString("user_name", null))

        assertEquals("student@example.com", text(main, R.id.profileEmail))
        assertEquals("\uD83C\uDF31 Beginner", text(main, R.id.rankBadgeText))
        assertEquals(listOf("1🔥", "2", "60%"), listOf(R.id.statStreak, R.id.statTestsTaken, R.id.statAvgScore).map { text(main, it) })
        val unlocked = ProgressManager.getAllAchievements(context).count { it.isUnlocked }
        // The unlocked number comes from ProgressManager itself, so only the format and the total
        // of 20 are fixed here.
        assertEquals("$unlocked/20 unlocked", text(main, R.id.achievementCount))
        assertEquals(listOf("60%", "70%", "50%"), listOf(R.id.physicsPercent, R.id.chemPercent, R.id.mathPercent).map { text(main, it) })
        assertEquals(listOf(60, 70, 50), listOf(R.id.physicsProgress, R.id.chemProgress, R.id.mathProgress).map { main.findViewById<ProgressBar>(it).progress })
    }

    @Test
    fun graphPlotsTheTenLatestPapersOldestFirstAsPercentages() {
        val scores = listOf(10, 20, 30, 40, 50, 60, 70, 75, 15, 25, 35, 45)
        // Writes papers for days 100 to 111 in random order; index 11 is out of 60 and every other
        // one out of 75.
        scores.indices.shuffled().forEach { paper(100 + it, scores[it], total = if (it == 11) 60 else 75) }
        val main = openProfile().get()
        // The ten latest papers are indices 2 to 11, plotted at x 1 to 10, oldest first: index 2
        // (30/75) is (1, 40) and index 11 (45/60) is (10, 75).
        val expected = (2 until 12).mapIndexed { i, p -> (i + 1f) to scores[p] * 100f / (if (p == 11) 60 else 75) }
        assertEquals(expected, points(main))
    }

    @Test
    fun withoutPapersTheGraphSaysSo() {
        val main = openProfile().get()
        val chart = main.findViewById<LineChart>(R.id.progressGraph)
        assertNull(chart.data)
        assertEquals("No tests taken yet. Start practicing!", chart.noDataText)
        assertEquals("0/20 unlocked", text(main, R.id.achievementCount))
    }

    @Test
    fun linksOpenTheirScreensAndShare() {
        val main = openProfile().get()
        // Clicks the view and returns the intent it started; nextStartedActivity is null if
        // nothing started, which makes the caller fail.
        fun open(id: Int): Intent {
            main.findViewById<View>(id).performClick()
            return shadowOf(main).nextStartedActivity
        }
        // The settings and study timer options both open ScheduleActivity.
        assertEquals(
            listOf(AchievementsActivity::class, FeedbackActivity::class, ScheduleActivity::class, ScheduleActivity::class, FormulaSheetActivity::class)
                .map { it.java.name },
            listOf(R.id.achievementsCard, R.id.feedbackOption, R.id.settingsOption, R.id.studyTimerOption, R.id.formulaSheetOption)
                .map { open(it).component!!.className })
        val chooser = open(R.id.shareAppOption)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("Share MISSION IIT", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("I'm using MISSION IIT to prepare for JEE! 🚀🔥 Join me!", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun comingBackToTheTabShowsTheNewFigures() {
        paper(1, 60)
        val controller = openProfile()
        val main = controller.get()
        assertEquals("1", text(main, R.id.statTestsTaken))
        // The user leaves for a paper and submits it.
        controller.pause().stop()
        // Written while the activity is stopped, so only restarting and resuming can bring the new
        // figures onto the screen.
        paper(2, 75)
        controller.restart().resume()
        AppTestSupport.idle()
        assertEquals("2", text(main, R.id.statTestsTaken))
        // The scores are 60/75 = 80% and 75/75 = 100%, which average to 90% and are also the two
        // graph points below.
        assertEquals("90%", text(main, R.id.statAvgScore))
        assertEquals(listOf(1f to 80f, 2f to 100f), points(main))
    }
}
