/*
 * End-to-end Robolectric tests of DailyPaperActivity, opened through the cards of the Tests tab or
 * by a direct intent. Papers are either generated from scripted AI replies or read from Firestore
 * under the day key. The tests cover batch generation and saving, resuming and translating stored
 * papers, and failure with retry. They also cover answering, bookmarks, tab-switch and timer
 * auto-submit, scoring and the documents it writes, and the daily attempt limit. open registers
 * lifecycle callbacks so that a watcher can hook the views right after onCreate, before loading
 * fills them. record turns counter and Next label changes into strings that the assertions search.
 */
package com.lorberia.iit

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.card.MaterialCardView
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.lorberia.iit.AppTestSupport.ai
import com.lorberia.iit.AppTestSupport.context
import com.lorberia.iit.AppTestSupport.waitUntil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The mock paper: generated, resumed, translated, taken and submitted, opened from the cards a user taps. */
@RunWith(RobolectricTestRunner::class)
class PaperTest {
    /**
     * Getters, so each use reads the current Firestore instance and today's key.
     */
    private val db get() = FirebaseFirestore.getInstance()
    private val dayKey get() = GeminiPaperService().getTodayKey()

    @Before fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.signIn()
    }

    /** The intent that a card of the Tests tab starts, as a user taps it. */
    private fun cardIntent(card: Int): Intent {
        // Main is started for real and the card is clicked, so the intent checked is the one the
        // app builds; Robolectric records it but does not start it.
        val main = AppTestSupport.start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_tests
        AppTestSupport.idle()
        main.findViewById<View>(card).performClick()
        return shadowOf(main).nextStartedActivity
    }

    /** Starts the paper; [watch] sees its views before any question arrives. */
    private fun open(intent: Intent, watch: (DailyPaperActivity) -> Unit = {}): ActivityController<DailyPaperActivity> {
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            // onActivityPostCreated runs just after onCreate, before any question arrives, so the
            // watcher sees the empty screen; the other callbacks are no-ops the interface
            // requires.
            override fun onActivityPostCreated(a: Activity, b: Bundle?) { if (a is DailyPaperActivity) watch(a) }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        }
        (context as Application).registerActivityLifecycleCallbacks(callbacks)
        try {
            // The callbacks are removed in finally, so only this activity is watched, even if
            // setup throws.
            return Robolectric.buildActivity(DailyPaperActivity::class.java, intent).setup()
        } finally {
            (context as Application).unregisterActivityLifecycleCallbacks(callbacks)
        }
    }

    private fun openFromTestsTab(card: Int, watch: (DailyPaperActivity) -> Unit = {}) = open(cardIntent(card), watch).get()

    /** Records the counter and the Next button's label as they change. */
    private fun record(seen: MutableList<String>): (DailyPaperActivity) -> Unit = { a ->
        a.findViewById<TextView>(R.id.questionCounter).doAfterTextChanged { seen += "counter $it" }
        a.findViewById<TextView>(R.id.nextButton).doAfterTextChanged {
            // Each label change records how many questions are loaded and whether the question
            // view is shown at that moment.
            seen += "next $it at ${a.questions.size} shown=${a.findViewById<View>(R.id.questionScroll).isShown}"
        }
        Unit
    }

    /**
     * Checks only this view's own visibility flag, not whether its parents are shown.
     */
    private fun shown(a: Activity) = a.findViewById<View>(R.id.questionScroll).visibility == View.VISIBLE
    /**
     * Runs posted main-thread work, so the effects of the click are visible straight after it.
     */
    private fun click(a: Activity, id: Int) { a.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun press(button: Int) { dialog().getButton(button).performClick(); shadowOf(Looper.getMainLooper()).idle() }
    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
    private fun store(collection: String, lang: String, questions: List<Map<String, Any>>) =
        db.collection(collection).document(dayKey).set(mapOf("questions_$lang" to questions))
    /**
     * Pairs the arguments as collection and id; for example ("scores", date, "users", uid) becomes
     * scores/date/users/uid, and the result is read at once.
     */
    private fun doc(vararg path: String) = path.toList().chunked(2)
        .fold(null as DocumentReference?) { d, (c, id) -> (d?.collection(c) ?: db.collection(c)).document(id) }!!.get().result

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Reads the count and subject from each AI prompt, giving (subject, count) pairs.
     */
    private fun asked() = ai.requests.mapNotNull { Regex("Generate exactly (\\d+) multiple choice questions for (\\w+)").find(it.prompt) }
        .map { it.groupValues[2] to it.groupValues[1].toInt() }
    private fun saved(collection: String, lang: String) =
        db.collection(collection).document(dayKey).get().result.get("questions_$lang") as List<*>?

    private fun q(subject: String, n: Int) = mapOf("question" to "$subject $n", "options" to listOf("a", "b", "c", "d"),
        "correct" to n % 4, "subject" to subject)

    @Test
    fun generatesTheDailyPaperInBatchesShowsItAtOnceSavesItAndFindsItAgain() {
        val seen = mutableListOf<String>()
        val paper = openFromTestsTab(R.id.dailyPaperCard, record(seen))
        // Generation runs in the background, so the test waits for the final toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Paper ready! 75 questions" }

        // Shown with the first question, on which Next waits; then the list grows batch by batch.
        assertTrue(seen.toString(), "next Loading... at 1 shown=true" in seen)
        // 1/1 comes before 1/6: the first question shows alone, then a batch of five joins it.
        assertTrue(seen.toString(), seen.indexOf("counter 1/1") < seen.indexOf("counter 1/6"))
        assertTrue(seen.toString(), "next Next → at 6 shown=true" in seen)
        assertTrue(seen.none { it.startsWith("next Finish") })
        // The first request asks for a single Physics question and the next for five.
        assertEquals(listOf("Physics" to 1, "Physics" to 5), asked().take(2))
        assertEquals(75, asked().sumOf { it.second })
        // 75 questions in total: 25 for each of three subjects.
        assertEquals(listOf(25, 25, 25), paper.questions.groupBy { it.subject }.map { it.value.size })
        assertEquals("1/75", text(paper, R.id.questionCounter))
        assertEquals(75, paper.findViewById<ProgressBar>(R.id.paperProgress).max)
        // Finish shows on the last question now that generation has stopped.
        repeat(74) { paper.findViewById<View>(R.id.nextButton).performClick() }
        assertEquals("Finish ✅", text(paper, R.id.nextButton))
        assertEquals(75, saved("dailyPapers", "english")!!.size)

        // Opened again the same day: found, no AI call.
        val calls = ai.requests.size
        val again = openFromTestsTab(R.id.dailyPaperCard)
        waitUntil { shown(again) }
        assertEquals("1/75", text(again, R.id.questionCounter))
        assertEquals(paper.questions, again.questions)
        // The request count has not changed, so the second open read the saved paper.
        assertEquals(calls, ai.requests.size)
    }

    @Test
    fun resumesAnIncompleteClass11PaperAskingOnlyForTheMissingQuestions() {
        // Ten Physics questions are already saved for the class 11 paper.
        store("class11Papers", "english", (1..10).map { q("Physics", it) })
        // The intent of Home's "CLASS 11" test book.
        val intent = Intent(context, DailyPaperActivity::class.java).putExtra("questionCount", 75).putExtra("testType", "class11")
        val paper = open(intent).get()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Paper ready! 75 questions" }

        // The toast reports the 10 questions that were already there.
        assertTrue(ShadowToast.showedToast("Resuming generation... (10 ready)"))
        // 75 - 10 = 65 are asked for in fives, and Physics needs 15 more, so it takes the first
        // three batches.
        assertEquals(listOf("Physics" to 5, "Physics" to 5, "Physics" to 5), asked().take(3))
        assertEquals(65, asked().sumOf { it.second })
        // Every prompt must carry the class 11 syllabus.
        assertTrue(ai.requests.all { "Class 11th JEE Syllabus" in it.prompt })
        assertEquals(75, paper.questions.size)
        assertEquals(75, saved("class11Papers", "english")!!.size)
    }

    @Test
    fun translatesAPaperSavedInTheOtherLanguageInBatches() {
        // 75 Hindi questions, interleaved Physics, Chemistry, Mathematics for each n.
        val hindi = (1..25).flatMap { n -> listOf(q("Physics", n), q("Chemistry", n), q("Mathematics", n)) }
        store("dailyPapers", "hindi", hindi)
        val seen = mutableListOf<String>()
        val paper = openFromTestsTab(R.id.dailyPaperCard, record(seen))
        waitUntil { ShadowToast.getTextOfLatestToast() == "Translation complete!" }

        assertTrue(seen.toString(), seen.indexOf("counter 1/1") < seen.indexOf("counter 1/6"))
        assertTrue(seen.toString(), "next Next → at 6 shown=true" in seen)
        // After the first question, 74 are left: 14 batches of 5 plus one of 4, so 1 + 15 = 16
        // requests.
        assertEquals(16, ai.requests.size) // 1, then batches of 5
        assertEquals(75, paper.questions.size)
        // The scripted translation prefixes the text, while answer and subject must match the
        // Hindi item in the same position.
        paper.questions.forEachIndexed { i, t ->
            assertEquals("[English] ${hindi[i]["question"]}", t.question)
            assertEquals(hindi[i]["correct"], t.correct)
            assertEquals(hindi[i]["subject"], t.subject)
        }
        assertEquals(75, saved("dailyPapers", "english")!!.size)

        val calls = ai.requests.size
        val again = openFromTestsTab(R.id.dailyPaperCard)
        waitUntil { shown(again) }
        assertEquals(paper.questions, again.questions)
        assertEquals(calls, ai.requests.size)
    }

    @Test
    fun aTranslationThatStoppedPartWayIsTranslatedAgainWhenOpenedNext() {
        store("dailyPapers", "hindi", (1..11).map { q("Physics", it) })
        // With two requests allowed, 1 + 5 = 6 questions are translated before the failure.
        ai.failAfter(2) // 1 + 5 translated, then the rest fails
        openFromTestsTab(R.id.dailyPaperCard)
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Partial translation: 6 questions.") == true }
        ai.failing = false
        val again = openFromTestsTab(R.id.dailyPaperCard)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Translation complete!" }
        assertEquals((1..11).map { "[English] Physics $it" }, again.questions.map { it.question })
        // All 11 are saved the second time, so the six-question partial was not taken as a
        // finished paper.
        assertEquals(11, saved("dailyPapers", "english")!!.size)
    }

    @Test
    fun aFailingAiShowsTheErrorAndATapRetries() {
        ai.failing = true
        val paper = openFromTestsTab(R.id.quickTestCard)
        // The error and the retry hint appear in the loading text.
        waitUntil { "Tap to retry" in text(paper, R.id.loadingText) }
        assertTrue(text(paper, R.id.loadingText), text(paper, R.id.loadingText)
            .startsWith("Error: Failed to generate Physics questions: Gemini API failed: HTTP 500"))

        ai.failing = false
        // A tap on the loading area starts generation again.
        click(paper, R.id.loadingContainer)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Paper ready! 30 questions" }
        assertTrue(shown(paper))
    }

    @Test
    fun questionsThatArrivedBeforeAFailureStayAndCanBeSubmitted() {
        // The quick test has 30 questions, 10 per subject, so Physics completes and Chemistry's
        // first request fails.
        ai.failAfter(3) // Physics 1 + 5 + 4, then Chemistry fails
        val paper = openFromTestsTab(R.id.quickTestCard)
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Partial paper: 10 questions. Error: ") == true }
        // The ten questions received remain and can be answered.
        assertEquals("1/10", text(paper, R.id.questionCounter))
        repeat(9) { click(paper, R.id.nextButton) }
        assertEquals("Finish ✅", text(paper, R.id.nextButton))
        click(paper, R.id.nextButton)
        // The confirmation counts answered and unanswered questions against the ten that arrived.
        assertEquals("You have answered 0/10 questions.\n10 questions are unanswered.\n\nSubmit anyway?", message())
        press(AlertDialog.BUTTON_POSITIVE)
        assertTrue(message().startsWith("Score: 0/10 (0%)"))
    }

    /**
     * The given questions come first and the rest are Physics fillers; one given with size 30
     * gives item 1 plus Physics 2..30.
     */
    private fun paper(vararg first: Map<String, Any>, size: Int = 75) = first.toList() + (first.size + 1..size).map { q("Physics", it) }
    private fun uid() = FirebaseAuth.getInstance().currentUser!!.uid
    private val date get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    @Test
    fun takingThePaperSelectsNavigatesBookmarksAndTheThirdTabSwitchSubmits() {
        // Question 1 has answer 1 % 4 = 1, so B, and its text has ^ and | so the test can check it
        // is shown as written.
        store("dailyPapers", "english", paper(q("Physics", 1) + ("question" to "If x^2 = 49, what is 50% of |x|?"), size = 30))
        val controller = open(cardIntent(R.id.quickTestCard))
        val a = controller.get()
        waitUntil { shown(a) }
        assertEquals("Quick Test ⚡", text(a, R.id.paperTitle))

        // Right after the click the counter still shows question 1; idling lets the delayed move
        // to question 2 run.
        click(a, R.id.optionB) // right for question 1; moves on after a moment
        assertEquals("1/30", text(a, R.id.questionCounter))
        AppTestSupport.idle()
        assertEquals("2/30", text(a, R.id.questionCounter))
        // The 30-minute timer has begun counting down.
        assertTrue(text(a, R.id.timerText).startsWith("⏱ 29:5"))
        click(a, R.id.prevButton)
        assertEquals("Q1. If x^2 = 49, what is 50% of |x|?", text(a, R.id.questionText))
        // Going back shows the earlier choice still marked.
        assertEquals(context.getColor(R.color.option_selected), a.findViewById<MaterialCardView>(R.id.optionB).strokeColor)
        click(a, R.id.nextButton)
        click(a, R.id.bookmarkButton)
        assertEquals("Question bookmarked!", ShadowToast.getTextOfLatestToast())
        click(a, R.id.bookmarkButton)
        assertEquals("Bookmark removed", ShadowToast.getTextOfLatestToast())
        // After three toggles question 2 is left bookmarked; it is the question pinned later.
        click(a, R.id.bookmarkButton)

        // Each pause and resume counts as one tab switch.
        controller.pause().resume()
        assertEquals("⚠️ Warning: 2 tab switches left before auto-submit!", text(a, R.id.tabWarningText))
        controller.pause().resume()
        assertEquals("⚠️ Warning: 1 tab switches left before auto-submit!", text(a, R.id.tabWarningText))
        controller.pause()
        shadowOf(Looper.getMainLooper()).idle()
        // The third switch submits without a resume.
        assertTrue(ShadowToast.showedToast("⚠️ Test auto-submitted! Tab switch limit reached."))
        // One right out of 30 is 3%.
        assertTrue(message(), message().startsWith("Score: 1/30 (3%)\n\nPhysics: 1/30\n\n⚠️ Tab switches: 3"))

        controller.resume()
        press(AlertDialog.BUTTON_NEUTRAL) // "Ask IIT Baba (Pinned)"
        val baba = shadowOf(a).nextStartedActivity
        assertEquals(IITBabaActivity::class.java.name, baba.component!!.className)
        // questions[1] is the bookmarked question 2.
        assertEquals(arrayListOf(a.questions[1]), baba.getSerializableExtra("PINNED_QUESTIONS"))
        assertTrue(a.isFinishing)
        // Leaving the submitted paper for IIT Baba submits nothing again.
        controller.pause()
        shadowOf(Looper.getMainLooper()).idle()
        // The total stays at 1 after the later pause, so nothing was recorded twice.
        assertEquals(1, ProgressManager.getTotalTests(context))
    }

    @Test
    fun theTimerRunsThreeHoursForTheDailyPaperAndThirtyMinutesForTheQuickTestWhichSubmitsAtZero() {
        // A full 75-question paper is stored, and both cards below load it.
        store("dailyPapers", "english", paper())
        val daily = open(cardIntent(R.id.dailyPaperCard)).get()
        waitUntil { shown(daily) }
        AppTestSupport.idle()
        // The daily paper's timer shows hours, as h:mm:ss.
        assertTrue(text(daily, R.id.timerText).startsWith("⏱ 2:59:5"))
        daily.finish()

        val quick = open(cardIntent(R.id.quickTestCard)).get()
        waitUntil { shown(quick) }
        // The quick test is brought to its last seconds without submitting.
        AppTestSupport.idle(29 * 60 + 55)
        assertTrue(text(quick, R.id.timerText).startsWith("⏱ 00:0"))
        assertTrue(!ShadowToast.showedToast("⏰ Time's up! Auto-submitting..."))
        AppTestSupport.idle(6)
        // A few more seconds reach zero and trigger the auto-submit.
        assertTrue(ShadowToast.showedToast("⏰ Time's up! Auto-submitting..."))
        assertTrue(message().startsWith("Score: 0/75 (0%)"))
        press(AlertDialog.BUTTON_NEGATIVE) // Home
        assertTrue(quick.isFinishing)
    }

    @Test
    fun submittingScoresBySubjectRecordsProgressWritesTheResultsAndShowsTheDialogs() {
        // The running total is raised beforehand, so the three correct answers here bring the
        // level-up dialog.
        context.getSharedPreferences("mission_iit_progress", 0).edit().putInt("total_correct", 1999).commit()
        // Right options: A, B, C, D; "General" counts in the score only.
        store("dailyPapers", "english", paper(q("Physics", 4), q("Chemistry", 1), q("Mathematics", 2), q("General", 3)))
        val a = openFromTestsTab(R.id.dailyPaperCard)
        waitUntil { shown(a) }
        // Answers A, B, D, D: Physics and Chemistry are right, Maths is wrong (its answer is C)
        // and General is right, giving 3.
        for (option in listOf(R.id.optionA, R.id.optionB, R.id.optionD, R.id.optionD)) { click(a, option); AppTestSupport.idle() }
        repeat(71) { click(a, R.id.nextButton) }
        click(a, R.id.nextButton) // Finish
        assertEquals("You have answered 4/75 questions.\n71 questions are unanswered.\n\nSubmit anyway?", message())
        press(AlertDialog.BUTTON_POSITIVE)

        // The level-up dialog comes first, then the result.
        val levelUp = ShadowDialog.getLatestDialog()
        // The level-up dialog shows the new level.
        assertEquals("You are now a\n🥉 Bronze", levelUp.findViewById<TextView>(R.id.levelUpTitle).text.toString())
        levelUp.findViewById<View>(R.id.btnContinue).performClick()
        // Physics counts question 1 plus the fillers 5..75, which is 72; Chemistry and Maths have
        // one each, and 3/75 is 4%.
        assertEquals(
            """
            Score: 3/75 (4%)

            Physics: 1/72
            Chemistry: 1/1
            Maths: 0/1


            🥉 Bronze • 1🔥 streak
            IIT Chances: 20%

            🎉 New Achievements Unlocked!
            ✦ First Step
        """.trimIndent(), message().substringBefore("\n✦ Night Owl").substringBefore("\n✦ Early Bird")) // new too by night or early
        // Submitting records exactly one test in the progress store.
        assertEquals(1, ProgressManager.getTotalTests(context))

        // The leaderboard entry for today's key counts this first attempt.
        assertEquals(1L, doc("leaderboard", dayKey, "results", uid()).getLong("attempts"))
        val score = doc("scores", date, "users", uid())
        // The day's score document holds name, score, total and the test type "daily".
        assertEquals(listOf("Asha", 3L, 75L, "daily"), listOf("name", "score", "totalQuestions", "testType").map { score.get(it) })
        // A per-user record of the paper is kept under the user's id and the date.
        val mine = doc("dailyPapers", uid(), "papers", date)
        assertEquals(listOf(3L, 75L, date), listOf("score", "totalQuestions", "date").map { mine.get(it) })
        assertTrue(mine.get("attemptedAt") is Timestamp)

        // Download Marksheet writes a JPEG through MediaStore.
        val resolver = shadowOf(context.contentResolver)
        val buttons = ArrayList<View>()
        dialog().window!!.decorView.findViewsWithText(buttons, "Download Marksheet 📥", View.FIND_VIEWS_WITH_TEXT)
        buttons.single().performClick()
        assertEquals("Marksheet downloaded to Gallery! 📥", ShadowToast.getTextOfLatestToast())
        // The last row inserted through MediaStore is a JPEG image.
        assertEquals("image/jpeg", resolver.insertStatements.last().contentValues.getAsString(MediaStore.MediaColumns.MIME_TYPE))

        press(AlertDialog.BUTTON_POSITIVE) // Leaderboard
        // The positive button of the result dialog opens the leaderboard and closes the paper.
        assertEquals(LeaderboardActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun aSecondDailyAttemptIsARetryAThirdIsRefusedAndQuickTestsAreNotHeldBack() {
        store("dailyPapers", "english", paper())
        val results = db.collection("leaderboard").document(dayKey).collection("results").document(uid())
        // One attempt already made today, with a score of 60.
        results.set(mapOf("attempts" to 1, "score" to 60))
        // While the attempts can't be looked up nothing loads; a tap checks again.
        val intent = cardIntent(R.id.dailyPaperCard)
        db.failing = true
        val second = open(intent).get()
        AppTestSupport.idle()
        assertEquals("Couldn't check today's attempts.\n\nTap to retry...", text(second, R.id.loadingText))
        db.failing = false
        click(second, R.id.loadingContainer)
        waitUntil { shown(second) }
        // The retry banner marks the second attempt.
        assertEquals(View.VISIBLE, second.findViewById<View>(R.id.retryBanner).visibility)
        repeat(74) { click(second, R.id.nextButton) }
        // On the last question, the Next button carries the attempt number.
        assertEquals("Retry Submit (Attempt 2)", text(second, R.id.nextButton))
        click(second, R.id.nextButton)
        press(AlertDialog.BUTTON_POSITIVE)
        assertTrue("(Retry — score not saved to leaderboard)" in message())
        // The attempt count goes up to 2, but the first score of 60 stays.
        assertEquals(2L to 60L, results.get().result.let { it.getLong("attempts") to it.getLong("score") })
        // A retry writes no score document for the day.
        assertTrue(!doc("scores", date, "users", uid()).exists())

        val third = openFromTestsTab(R.id.dailyPaperCard)
        AppTestSupport.idle()
        // The third open is refused, and the paper is never shown.
        assertEquals("You have used all 2 attempts for today 😔\nSee you tomorrow!", text(third, R.id.loadingText))
        assertTrue(!shown(third))

        val quick = openFromTestsTab(R.id.quickTestCard)
        waitUntil { shown(quick) }
        // The quick test loads its full paper despite the daily attempts used up.
        assertEquals("1/75", text(quick, R.id.questionCounter))
    }
}
