/*
 * Drives the Tasks tab of the main screen: generating a plan through the AI server, the prompt it
 * sends, how reply lines become rows, ticking rows and the quick-test button. It checks what is
 * saved under users/{uid}/dailyTasks/{today}. AI calls and Firestore reads finish on other
 * threads, so the tests wait in real time with waitUntil. The rows themselves are read from the
 * list's laid-out children after a looper pass. A tall default screen keeps all six rows laid out;
 * the scrolling test uses a short one on purpose.
 */
package com.lorberia.iit

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.lorberia.iit.AppTestSupport.ai
import com.lorberia.iit.AppTestSupport.context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class DailyTasksTest {
    @Before fun setUp() = AppTestSupport.reset()

    /**
     * The same yyyy-MM-dd form as the day's document id, taken once when the test class is
     * constructed.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    private fun openTasksTab(): Pair<MainActivity, View> {
        val main = AppTestSupport.start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_tasks
        AppTestSupport.idle()
        // The tab's fragment is found by the tag "tasks"; requireView fails if its view has not
        // been created yet.
        return main to main.supportFragmentManager.findFragmentByTag("tasks")!!.requireView()
    }

    private fun taskRows(tab: View): List<View> {
        // A looper pass first so a new adapter's rows are laid out before the children are read.
        AppTestSupport.idle()
        val list = tab.findViewById<RecyclerView>(R.id.tasksRecycler)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** A row as "icon title | duration". */
    private fun text(row: View) = listOf(R.id.taskIcon, R.id.taskTitle).joinToString(" ") { row.findViewById<TextView>(it).text } +
        " | " + row.findViewById<TextView>(R.id.taskDuration).text

    /**
     * Rows are looked up again before each tick because a tap can re-bind them.
     */
    private fun tick(tab: View, vararg rows: Int) = rows.forEach { taskRows(tab)[it].findViewById<CheckBox>(R.id.taskCheckbox).performClick() }

    private fun testButton(tab: View) = tab.findViewById<View>(R.id.takeTestButton).visibility

    private fun savedTasks(uid: String): List<Map<*, *>> {
        var tasks: List<Map<*, *>>? = null
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("dailyTasks").document(today).get()
            .addOnSuccessListener { @Suppress("UNCHECKED_CAST") run { tasks = it.get("tasks") as List<Map<*, *>> } }
        // The Firestore read completes off the main thread, so this waits for its listener rather
        // than idling once.
        AppTestSupport.waitUntil { tasks != null }
        return tasks!!
    }

    @Test
    fun generatesSavesTicksAndOpensTheQuickTest() {
        val uid = AppTestSupport.signIn()
        val (main, tab) = openTasksTab()
        tab.findViewById<View>(R.id.generateTasksButton).performClick()
        // The plan card becomes visible only after the AI reply has arrived and been shown.
        AppTestSupport.waitUntil { tab.findViewById<View>(R.id.missionCard).visibility == View.VISIBLE }

        val expectedPrompt = """
            Generate a daily study plan for JEE preparation.
            Student: Asha, Streak: 0 days, Avg Score: 0%
            Weakest subject: Physics
            
            Create exactly 6 tasks covering Physics, Chemistry, and Maths.
            Focus more on weak areas.
            
            CRITICAL FORMAT REQUIREMENT:
            Format each task strictly as: TITLE|DESCRIPTION|DURATION
            One task per line. Example:
            Physics|Practice numerical problems on projectile motion|45 min
            
            Only output the 6 tasks separated by a newline, nothing else. Do not use markdown or bold text.
        """.trimIndent()
        // With no results yet the prompt carries streak 0, average 0% and Physics as the weakest
        // subject.
        assertEquals(expectedPrompt, ai.requests.single { it.path.startsWith("/v1/chat/completions") }.prompt)
        // The icon follows the subject, and each row shows title and duration only.
        assertEquals(listOf("⚛️ Physics Revision | ⏱️ 60 min", "🧪 Chemistry Practice | ⏱️ 45 min", "📐 Maths Practice | ⏱️ 45 min",
            "⚛️ Physics Numericals | ⏱️ 60 min", "🧪 Chemistry Notes | ⏱️ 30 min", "📐 Maths Formulas | ⏱️ 30 min"), taskRows(tab).map(::text))
        assertEquals(6, savedTasks(uid).size)
        assertEquals("0 MISSIONS COMPLETED", tab.findViewById<TextView>(R.id.taskProgressText).text)

        // Ticking three of six, exactly half, leaves the button hidden; the fourth tick shows it.
        tick(tab, 0, 1, 2)
        assertEquals("3 MISSIONS COMPLETED", tab.findViewById<TextView>(R.id.taskProgressText).text)
        assertEquals(View.GONE, testButton(tab))
        tick(tab, 3)
        assertEquals("4 MISSIONS COMPLETED", tab.findViewById<TextView>(R.id.taskProgressText).text)
        assertEquals(View.VISIBLE, testButton(tab))
        // Each tick is written back to the saved document, not only to the row.
        assertEquals(listOf(true, true, true, true, false, false), savedTasks(uid).map { it["completed"] })

        tab.findViewById<View>(R.id.takeTestButton).performClick()
        val paper = shadowOf(main).nextStartedActivity
        assertEquals(DailyPaperActivity::class.java.name, paper.component!!.className)
        // The quick test opens with 30 questions and the quick-test flag set.
        assertEquals(30, paper.getIntExtra("questionCount", 0))
        assertTrue(paper.getBooleanExtra("isQuickTest", false))

        // The tab opened later shows the saved plan without asking the AI again.
        val (_, again) = openTasksTab()
        AppTestSupport.waitUntil { again.findViewById<View>(R.id.missionCard).visibility == View.VISIBLE }
        assertEquals(6, taskRows(again).size)
        assertEquals("4 MISSIONS COMPLETED", again.findViewById<TextView>(R.id.taskProgressText).text)
        assertEquals(View.VISIBLE, testButton(again))
        // Opening the tab again reads the saved plan, so the AI has still been asked only once.
        assertEquals(1, ai.requests.size)
    }

    @Test
    fun failureShowsEmptyStateAndRepliesAreParsedByLine() {
        AppTestSupport.signIn()
        // Physics 75%, Chemistry 25%, Maths 50%: Chemistry is the weakest subject.
        ProgressManager.recordTestResult(context, 30, 60, 15, 20, 5, 20, 10, 20)
        val (_, tab) = openTasksTab()
        ai.failing = true
        tab.findViewById<View>(R.id.generateTasksButton).performClick()
        // A failed request shows its HTTP status in a toast and falls back to the empty state with
        // the loader hidden.
        AppTestSupport.waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Error: HTTP 500") == true }
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.noTasksContainer).visibility)
        assertEquals(View.GONE, tab.findViewById<View>(R.id.taskLoadingContainer).visibility)

        ai.failing = false
        // Only lines with at least three fields become tasks: the intro, the blank line and
        // "Chemistry|Mole concept" are dropped. "Maths | Limits | 30 min | extra" keeps its
        // trimmed first three fields, and the bold marks stay in the title.
        ai.replyNext("Here is your plan:\n\nPhysics|Laws of motion|45 min\nChemistry|Mole concept\nMaths | Limits | 30 min | extra\n" +
            "**Mock Test**|Full syllabus|60 min\nRevision|Go over notes|20 min\nQuiz|Chemical bonding|15 min")
        tab.findViewById<View>(R.id.generateTasksButton).performClick()
        AppTestSupport.waitUntil { tab.findViewById<View>(R.id.missionCard).visibility == View.VISIBLE }
        assertTrue(ai.requests.last().prompt.contains("\nWeakest subject: Chemistry\n"))
        // "Quiz|Chemical bonding" gets the chemistry icon from its description, and "**Mock
        // Test**" gets its own icon.
        assertEquals(listOf("⚛️ Physics | ⏱️ 45 min", "📐 Maths | ⏱️ 30 min", "📝 **Mock Test** | ⏱️ 60 min",
            "🎯 Revision | ⏱️ 20 min", "🧪 Quiz | ⏱️ 15 min"), taskRows(tab).map(::text))

        // Five tasks: the button needs three ticked (more than half).
        tick(tab, 0, 1)
        // Two of five is not more than half; the third tick shows the button.
        assertEquals(View.GONE, testButton(tab))
        tick(tab, 2)
        assertEquals(View.VISIBLE, testButton(tab))
    }

    @Test
    @Config(qualifiers = "w360dp-h480dp")
    fun scrollingAShortScreenKeepsEachTick() {
        val uid = AppTestSupport.signIn()
        val (_, tab) = openTasksTab()
        tab.findViewById<View>(R.id.generateTasksButton).performClick()
        AppTestSupport.waitUntil { tab.findViewById<View>(R.id.missionCard).visibility == View.VISIBLE }
        tick(tab, 0)
        // Rows scrolled off are bound again to other tasks.
        val list = tab.findViewById<RecyclerView>(R.id.tasksRecycler)
        // Scrolling 5000 px down and back twice moves rows off screen so they are recycled and
        // bound to other tasks; the tick must come from the task, not from the reused checkbox.
        repeat(2) { list.scrollBy(0, 5000); AppTestSupport.idle(); list.scrollBy(0, -5000); AppTestSupport.idle() }
        assertEquals("1 MISSIONS COMPLETED", tab.findViewById<TextView>(R.id.taskProgressText).text)
        // Only the first task is saved as completed, so no recycled checkbox wrote a tick for
        // another row.
        assertEquals(listOf(true, false, false, false, false, false), savedTasks(uid).map { it["completed"] })
    }
}
