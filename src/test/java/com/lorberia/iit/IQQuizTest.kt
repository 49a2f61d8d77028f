/*
 * Tests the IQ quiz reached from the Tests tab's daily challenge card, with questions served by
 * the ai test server. Each answer is checked through the option buttons' tint colours and the
 * feedback text. Finishing opens a dialog with the score and an estimated IQ. The other two tests
 * cover a non-JSON reply, a reply wrapped in a code fence, a failed call recovered with the Retry
 * button, and an answer index outside the options.
 */
package com.lorberia.iit

import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.shape.MaterialShapeDrawable
import com.lorberia.iit.AppTestSupport.ai
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IQQuizTest {
    @Before fun setUp() = AppTestSupport.reset()

    private fun openQuiz(): IncreaseIQActivity {
        AppTestSupport.signIn()
        val main = AppTestSupport.start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_tests
        AppTestSupport.idle()
        main.findViewById<android.view.View>(R.id.dailyChallengeCard).performClick()
        return AppTestSupport.follow(main) as IncreaseIQActivity
    }

    private fun IncreaseIQActivity.option(i: Int) = findViewById<Button>(listOf(R.id.option1, R.id.option2, R.id.option3, R.id.option4)[i])

    /** The colour an option's background is tinted with (MaterialButton tints its shape). */
    private fun IncreaseIQActivity.colour(i: Int): Int {
        // Unwraps the MaterialButton background from ripple to inset to the layer list, whose
        // drawable at index 1 is the shape carrying the option's tint.
        val layers = ((option(i).background as RippleDrawable).getDrawable(0) as InsetDrawable).drawable as LayerDrawable
        return (layers.getDrawable(1) as MaterialShapeDrawable).tintList!!.defaultColor
    }

    @Test
    fun tenQuestionsWithFeedbackAndTheEstimatedIQ() {
        val quiz = openQuiz()
        val question = quiz.findViewById<TextView>(R.id.questionText)
        val next = quiz.findViewById<Button>(R.id.nextButton)
        AppTestSupport.waitUntil { question.text.startsWith("Q1/10") }
        assertEquals("Q1/10: What comes next: 1, 2, 4, 8, ?", question.text.toString())
        // The stand-in puts question n's right answer at option n % 4; answer 1-7 right and 8-10 wrong.
        for (n in 1..10) {
            assertTrue(question.text.startsWith("Q$n/10"))
            assertEquals(if (n == 10) "Finish" else "Next", next.text.toString())
            // Next stays disabled until an option is picked.
            assertTrue(!next.isEnabled)
            // For n > 7, (n + 1) % 4 never equals n % 4. For example, n = 8 picks option 1 while
            // the right one is 0.
            val chosen = if (n <= 7) n % 4 else (n + 1) % 4
            quiz.option(chosen).performClick()
            // The right option turns the success colour whether or not it was chosen.
            assertEquals(quiz.getColor(R.color.success), quiz.colour(n % 4))
            if (n > 7) assertEquals(quiz.getColor(R.color.error), quiz.colour(chosen))
            val feedback = quiz.findViewById<TextView>(R.id.feedbackText).text.toString()
            // Worked example for n = 3: the explanation reads "24 x 2 = 48".
            assertEquals((if (n <= 7) "✅ Correct!" else "❌ Wrong!") + "\n\nEach number doubles, so ${n * 8} x 2 = ${n * 16}.", feedback)
            next.performClick()
        }
        val result = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You got 7/10 correct.\n\nEstimated IQ: 135", result.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun anUnparseableReplyOffersRetryAndFencedJsonIsCleanedUp() {
        // Replies are queued in order: the first is not JSON, the second is a JSON array inside a
        // json code fence.
        ai.replyNext("not json")
        ai.replyNext("```json\n[{\"question\": \"Odd one out?\", \"options\": [\"2\", \"3\", \"9\", \"5\"], " +
            "\"correct_index\": 2, \"explanation\": \"9 is not prime.\"}]\n```")
        val quiz = openQuiz()
        val next = quiz.findViewById<Button>(R.id.nextButton)
        AppTestSupport.waitUntil { next.text == "Retry" }
        assertEquals("Failed to parse questions", ShadowToast.getTextOfLatestToast())
        next.performClick()
        val question = quiz.findViewById<TextView>(R.id.questionText)
        AppTestSupport.waitUntil { question.text == "Q1/1: Odd one out?" }
        // Exactly two calls were made: the one whose reply failed to parse, and the Retry.
        assertEquals(2, ai.requests.size)
        assertEquals("Finish", next.text.toString())
        quiz.option(2).performClick()
        next.performClick()
        val result = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You got 1/1 correct.\n\nEstimated IQ: 105", result.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Finishing the quiz does not call the server again.
        assertEquals(2, ai.requests.size)
    }

    @Test
    fun aFailedCallRetriesAndAnAnswerIndexOutOfRangeMarksTheChoiceWrong() {
        ai.failing = true
        val quiz = openQuiz()
        val next = quiz.findViewById<Button>(R.id.nextButton)
        AppTestSupport.waitUntil { next.text == "Retry" }
        ai.failing = false
        // correct_index 4 is past the last option index, 3.
        ai.replyNext("[{\"question\": \"Odd one out?\", \"options\": [\"2\", \"3\", \"9\", \"5\"], \"correct_index\": 4}]")
        next.performClick()
        val question = quiz.findViewById<TextView>(R.id.questionText)
        AppTestSupport.waitUntil { question.text == "Q1/1: Odd one out?" }
        quiz.option(2).performClick()
        // Option 2 is marked wrong because no option matches index 4. With no explanation in the
        // reply, the feedback's second part reads "Correct!".
        assertEquals("❌ Wrong!\n\nCorrect!", quiz.findViewById<TextView>(R.id.feedbackText).text.toString())
    }
}
