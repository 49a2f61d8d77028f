package com.lorberia.iit

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TestsTabTest {
    private lateinit var uid: String

    @Before fun setUp() {
        AppTestSupport.reset()
        uid = AppTestSupport.signIn()
    }

    /**
     * The same yyyy-MM-dd text the paper documents use as ids, so daysAgo(0) matches today's
     * paper; Calendar carries the subtraction across month and year ends.
     */
    private fun daysAgo(n: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -n) }.time)

    /** dailyPapers/{uid}/papers/{date} as a paper submit leaves it. */
    private fun paper(date: String, score: Int, total: Int = 75) {
        // The date is the document id and set() without merge replaces the document, so a second
        // paper for the same date overwrites the first.
        FirebaseFirestore.getInstance().collection("dailyPapers").document(uid).collection("papers").document(date)
            .set(mapOf("name" to "Asha", "score" to score, "totalQuestions" to total, "testType" to "daily",
                "attemptedAt" to Timestamp.now(), "date" to date))
    }

    private fun openTestsTab(): View {
        val main = AppTestSupport.start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_tests
        AppTestSupport.idle()
        // requireView() throws, failing the test, if the fragment tagged "tests" has no view yet.
        return main.supportFragmentManager.findFragmentByTag("tests")!!.requireView()
    }

    private fun color(id: Int) = ContextCompat.getColor(AppTestSupport.context, id)

    @Test
    fun todaysScoreAndTenNewestPapersWithColouredPercentages() {
        // Twelve papers written out of order: today 45/75 (60%), then 44 (58%), 23 (30%), 22 (29%), ...
        val scores = listOf(45, 44, 23, 22, 70, 10, 30, 40, 50, 60, 5, 6)
        // Writes go in shuffled order, so the list order must come from the app sorting by date
        // and not from insertion; index i lands on daysAgo(i), making 45 today's score.
        scores.indices.shuffled().forEach { paper(daysAgo(it), scores[it]) }

        val view = openTestsTab()
        val status = view.findViewById<TextView>(R.id.dailyPaperStatus)
        assertEquals("✅ Score: 45/75", status.text.toString())
        assertEquals(color(R.color.success), status.currentTextColor)
        assertEquals(View.GONE, view.findViewById<View>(R.id.noTestsText).visibility)

        val recycler = view.findViewById<RecyclerView>(R.id.testHistoryRecycler)
        // Twelve papers give only ten rows: the two oldest, 5 and 6 at ten and eleven days ago,
        // are left out.
        assertEquals(10, recycler.adapter!!.itemCount)
        // The !! requires all ten rows to be laid out, since an unbound position gives no view
        // holder.
        val rows = (0 until 10).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
        fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
        assertEquals((0 until 10).map { daysAgo(it) }, rows.map { text(it, R.id.testHistoryDate) })
        assertEquals("Mock Test", text(rows[0], R.id.testHistoryType))
        assertEquals(listOf("45/75", "44/75", "23/75", "22/75"), rows.take(4).map { text(it, R.id.testHistoryScore) })
        // The percentages are cut down rather than rounded: 44/75 is 58.67 and shows 58%, 23/75 is
        // 30.67 and shows 30%, and 22/75 is 29.33 and shows 29%.
        assertEquals(listOf("60%", "58%", "30%", "29%"), rows.take(4).map { text(it, R.id.testHistoryPercent) })
        // The colour bands change between 58% and 60%, and again between 29% and 30%: 60% is
        // success, 58% and 30% are warning, and 29% is error.
        assertEquals(
            listOf(R.color.success, R.color.warning, R.color.warning, R.color.error).map { color(it) },
            rows.take(4).map { it.findViewById<TextView>(R.id.testHistoryScore).currentTextColor })
    }

    @Test
    fun noPapersSaysNotAttemptedAndNoTests() {
        val view = openTestsTab()
        // With no paper at all, today's status reads as not attempted and the empty-list text
        // shows instead of rows.
        assertEquals("Not attempted today", view.findViewById<TextView>(R.id.dailyPaperStatus).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.noTestsText).visibility)
        assertEquals(0, view.findViewById<RecyclerView>(R.id.testHistoryRecycler).adapter!!.itemCount)
    }

    @Test
    fun cardsOpenTheirPapersAndComingSoonToasts() {
        val view = openTestsTab()
        val main = view.context as MainActivity
        // Each click is followed by idle(), so the started activity or toast is recorded before
        // the test reads it.
        fun click(id: Int) = view.findViewById<View>(id).performClick().also { AppTestSupport.idle() }

        click(R.id.dailyPaperCard)
        // nextStartedActivity removes the intent it returns, so each later call sees the intent of
        // the next card clicked.
        val daily = shadowOf(main).nextStartedActivity
        assertEquals(DailyPaperActivity::class.java.name, daily.component!!.className)
        assertEquals(75, daily.getIntExtra("questionCount", 0))

        click(R.id.quickTestCard)
        val quick = shadowOf(main).nextStartedActivity
        assertEquals(30, quick.getIntExtra("questionCount", 0))
        assertEquals(true, quick.getBooleanExtra("isQuickTest", false))

        AppTestSupport.ai.failing = true // the paper's own loading is not this test's; nothing generated outlives it
        click(R.id.advancedPaperCard)
        // Unlike the other cards, the advanced paper is checked through the activity itself, down
        // to its title, not only through its intent.
        val advanced = AppTestSupport.follow(main)
        assertEquals(75, advanced.intent.getIntExtra("questionCount", 0))
        assertEquals("💀 Advanced Paper", advanced.findViewById<TextView>(R.id.paperTitle).text.toString())

        click(R.id.dailyChallengeCard)
        assertEquals(IncreaseIQActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        click(R.id.bookmarksCard)
        // Bookmarks and the history button open nothing and only show their toasts.
        assertEquals("Coming soon! 📌", ShadowToast.getTextOfLatestToast())
        click(R.id.testHistoryButton)
        assertEquals("Coming soon! 📊", ShadowToast.getTextOfLatestToast())
    }
}
