/*
 * Tests the rules behind the paper, held in GeminiPaperService and ProgressManager: AI replies are
 * scripted through AppTestSupport.ai. Questions from AI text and from stored papers must have four
 * options and an answer index from 0 to 3. Translated batches take their answer and subject by
 * position from the source, and the day key changes at 05:00 local time. Streaks are counted from
 * stored preferences, and the achievement set is worked out again on every result.
 */
package com.lorberia.iit

import android.content.Context
import com.google.firebase.firestore.FirebaseFirestore
import com.lorberia.iit.AppTestSupport.ai
import com.lorberia.iit.AppTestSupport.context
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the paper rests on: parsing, translation alignment, the day key, streaks and achievements. */
@RunWith(RobolectricTestRunner::class)
class PaperRulesTest {
    @Before fun setUp() = AppTestSupport.reset()

    /**
     * Shared four-option list used to build both valid and invalid questions.
     */
    private val four = listOf("1", "2", "3", "4")

    @Test
    fun keepsOnlyQuestionsWithFourOptionsAndAnIndexFromZeroToThree() = runBlocking {
        // replyNext queues the next AI reply; this one wraps the JSON array in a fenced block
        // after some prose, so generateBatch has to pull the array out.
        ai.replyNext("""Here you go:
            ```json
            [{"question": "no subject", "options": ["1", "2", "3", "4"], "correct": 2},
             {"question": "three options", "options": ["1", "2", "3"], "correct": 0},
             {"question": "index 4", "options": ["1", "2", "3", "4"], "correct": 4},
             {"question": "no index", "options": ["1", "2", "3", "4"]},
             {"question": "own subject", "options": ["1", "2", "3", "4"], "correct": 0, "subject": "Chemistry"}]
            ```""")
        val service = GeminiPaperService()
        // Five items become two: the one without a subject takes the requested Physics, three
        // options, index 4 and a missing index are dropped, and an item's own subject is kept.
        assertEquals(listOf(Question("no subject", four, 2, "Physics"), Question("own subject", four, 0, "Chemistry")),
            service.generateBatch("Physics", 5))
        ai.replyNext("Sorry, no questions today.")
        // A reply with no JSON gives an empty list rather than an error.
        assertEquals(emptyList<Question>(), service.generateBatch("Physics", 5))

        // A stored paper is read by the same rule; a missing subject reads as "General".
        FirebaseFirestore.getInstance().collection("dailyPapers").document(service.getTodayKey()).set(mapOf("questions_english" to listOf(
            mapOf("question" to "kept", "options" to four, "correct" to 3),
            mapOf("question" to "three options", "options" to four.take(3), "correct" to 0, "subject" to "Maths"),
            mapOf("question" to "index 5", "options" to four, "correct" to 5, "subject" to "Maths"))))
        // One of the three stored items is kept: three options and index 5 are dropped, and the
        // kept item has no subject, so it reads as "General".
        assertEquals(GeminiPaperService.PaperResult.Found(listOf(Question("kept", four, 3, "General"))), service.getExistingPaper())
    }

    @Test
    fun aTranslationKeepsTheSourceAnswerAndSubjectByPositionAndIsPaddedWhenShort() {
        val source = listOf(Question("s1", four, 1, "Physics"), Question("s2", four, 2, "Maths"), Question("s3", four, 3, "Chemistry"))
        val translated = listOf(Question("t1", listOf("a", "b", "c", "d"), 0, "भौतिकी"), Question("t2", four, 0, "x"))
        // Traced: t1 keeps its text and options but takes answer 1 and Physics from s1, t2 takes 2
        // and Maths, and the missing third item is filled with s3 itself.
        assertEquals(listOf(Question("t1", listOf("a", "b", "c", "d"), 1, "Physics"), Question("t2", four, 2, "Maths"), source[2]),
            GeminiPaperService().adjustTranslationBatch(source, translated))
        // Extra items are dropped.
        assertEquals(listOf(Question("t1", listOf("a", "b", "c", "d"), 1, "Physics")),
            GeminiPaperService().adjustTranslationBatch(source.take(1), translated))
    }

    @Test
    fun theDayKeyRollsOverAtFiveInTheMorning() {
        // The default zone is shared by the whole JVM, so it is saved here and put back in
        // finally.
        val saved = TimeZone.getDefault()
        try {
            // Hours 3 and 4 must give the previous date, and hours 5 and 6 today's date.
            for ((hour, daysBack) in listOf(3 to 1L, 4 to 1L, 5 to 0L, 6 to 0L)) {
                // A zone in which the local time is now hour:xx.
                val utc = ZonedDateTime.now(ZoneOffset.UTC)
                // The offset is the target hour minus the UTC hour, wrapped into -12..+14; for
                // example UTC 20:xx with target 3 gives -17, which becomes +7.
                var offset = hour - utc.hour
                if (offset > 14) offset -= 24
                if (offset < -12) offset += 24
                val zone = ZoneOffset.ofHours(offset)
                TimeZone.setDefault(TimeZone.getTimeZone(zone))
                val localDate = LocalDate.now(zone)
                // The key is compared with the ISO date, so it must use yyyy-MM-dd.
                assertEquals("at $hour:xx", localDate.minusDays(daysBack).toString(), GeminiPaperService().getTodayKey())
            }
        } finally {
            TimeZone.setDefault(saved)
        }
    }

    private val prefs get() = context.getSharedPreferences("mission_iit_progress", Context.MODE_PRIVATE)
    /**
     * Today's date plus offset days in the default zone, in the form last_test_date is stored.
     */
    private fun day(offset: Int) = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, offset) }.time)

    @Test
    fun theStreakGrowsOnConsecutiveDaysCountsOnceADayAndRestartsAfterAGap() {
        // A test yesterday with a streak of 4, so today counts as a consecutive day.
        prefs.edit().putString("last_test_date", day(-1)).putInt("streak_count", 4).putInt("best_streak", 4).commit()
        ProgressManager.recordTestResult(context, 5, 10, 5, 10, 0, 0, 0, 0)
        // 4 becomes 5, and the best streak follows it to 5.
        assertEquals(5 to 5, ProgressManager.getStreak(context) to ProgressManager.getBestStreak(context))
        ProgressManager.recordTestResult(context, 5, 10, 5, 10, 0, 0, 0, 0)
        // A second test on the same day leaves the streak at 5 but still counts toward the total
        // tests.
        assertEquals(5, ProgressManager.getStreak(context))
        assertEquals(2, ProgressManager.getTotalTests(context))

        prefs.edit().putString("last_test_date", day(-2)).commit()
        ProgressManager.recordTestResult(context, 5, 10, 5, 10, 0, 0, 0, 0)
        // A two-day gap restarts the streak at 1, while the best stays at 5.
        assertEquals(1 to 5, ProgressManager.getStreak(context) to ProgressManager.getBestStreak(context))
    }

    @Test
    fun achievementsFollowTheResultsAndTheStoredSetIsRecomputed() {
        // Night Owl and Early Bird depend on the hour the test runs, so they are left out of every
        // comparison.
        fun unlocked() = prefs.getStringSet("unlocked_achievements", emptySet())!! - setOf("night_owl", "early_bird")
        ProgressManager.recordTestResult(context, 3, 10, 3, 10, 0, 0, 0, 0)
        // A 30% first result unlocks only First Step.
        assertEquals(setOf("first_step"), unlocked())
        // 100% in a quick test of five minutes, after a score under 40%.
        ProgressManager.recordTestResult(context, 10, 10, 10, 10, 0, 0, 0, 0, 5 * 60 * 1000L, isQuickTest = true)
        // Perfect Score, Comeback King (after the earlier 30%) and Speed Demon are added at once.
        assertEquals(setOf("first_step", "perfect_score", "comeback_king", "speed_demon"), unlocked())
        // Comeback King rests on the last score and drops out again; a perfect score in any test stays.
        ProgressManager.recordTestResult(context, 5, 10, 5, 10, 0, 0, 0, 0, 60 * 1000L)
        // After a 50% result, Comeback King is gone while the others stay.
        assertEquals(setOf("first_step", "perfect_score", "speed_demon"), unlocked())
        // The list the app reads back must match the stored set.
        assertEquals(unlocked(), ProgressManager.getUnlockedAchievements(context).map { it.id }.toSet() - setOf("night_owl", "early_bird"))
    }
}
