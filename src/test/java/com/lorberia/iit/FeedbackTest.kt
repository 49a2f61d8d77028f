/*
 * Drives the feedback screen opened from the Profile tab: the rating check runs before the text
 * check, and a valid entry is written to the feedback collection with the user's uid and email,
 * the trimmed message, the rating, a timestamp and the app version, before the screen finishes. A
 * failed write must leave the screen open with its input and a usable button. feedbackDocs waits
 * in real time because the collection read completes off the main thread.
 */
package com.lorberia.iit

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FeedbackTest {
    @Before fun setUp() = AppTestSupport.reset()

    /**
     * Waits for the listener because the query result arrives asynchronously.
     */
    private fun feedbackDocs(): QuerySnapshot {
        var result: QuerySnapshot? = null
        FirebaseFirestore.getInstance().collection("feedback").get().addOnSuccessListener { result = it }
        AppTestSupport.waitUntil { result != null }
        return result!!
    }

    /** Profile tab's Feedback option, as a user reaches the screen. */
    private fun openFeedback() = AppTestSupport.openFromProfile(R.id.feedbackOption) as FeedbackActivity

    @Test
    fun refusesNoRatingThenNoTextAndSendsAValidOne() {
        val uid = AppTestSupport.signIn()
        val feedback = openFeedback()
        val submit = feedback.findViewById<View>(R.id.submitFeedbackButton)

        feedback.findViewById<EditText>(R.id.feedbackInput).setText("Loved the quick tests")
        // Text is present but the rating is still zero, so the rating refusal wins.
        submit.performClick()
        assertEquals("Please give a rating", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        // Whitespace alone counts as no feedback once trimmed.
        feedback.findViewById<EditText>(R.id.feedbackInput).setText("   ")
        submit.performClick()
        assertEquals("Please write your feedback", ShadowToast.getTextOfLatestToast())
        // Neither refusal wrote a document or closed the screen.
        assertTrue(feedbackDocs().isEmpty)
        assertFalse(feedback.isFinishing)

        feedback.findViewById<EditText>(R.id.feedbackInput).setText("Loved the quick tests ")
        submit.performClick()
        // Lets the write's completion reach the screen before the document and toast are checked.
        AppTestSupport.idle()
        val doc = feedbackDocs().documents.single()
        assertEquals(uid, doc.getString("userId"))
        assertEquals("student@example.com", doc.getString("email"))
        // The rating comes back as a double; a delta of 0.0 demands exactly 4.0.
        assertEquals(4.0, doc.getDouble("rating")!!, 0.0)
        // The trailing space typed above is trimmed before saving.
        assertEquals("Loved the quick tests", doc.getString("message"))
        assertTrue(doc.get("timestamp") is Timestamp)
        assertEquals("1.20.1", doc.getString("appVersion"))
        assertEquals("Thank you for your feedback! 🙏", ShadowToast.getTextOfLatestToast())
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun aFailedWriteEnablesTheButtonAgainWithItsLabel() {
        AppTestSupport.signIn()
        val feedback = openFeedback()
        val submit = feedback.findViewById<Button>(R.id.submitFeedbackButton)
        val label = submit.text.toString()
        feedback.findViewById<RatingBar>(R.id.ratingBar).rating = 5f
        feedback.findViewById<EditText>(R.id.feedbackInput).setText("Great mock tests")

        // Makes Firestore writes fail, so the submit runs its failure path.
        FirebaseFirestore.getInstance().failing = true
        submit.performClick()
        AppTestSupport.idle()
        assertTrue(submit.isEnabled)
        // The label read before the tap must be back after the failure.
        assertEquals(label, submit.text.toString())
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed: UNAVAILABLE"))
        // The screen stays open with the typed feedback, for a retry.
        assertFalse(feedback.isFinishing)
        assertEquals("Great mock tests", feedback.findViewById<EditText>(R.id.feedbackInput).text.toString())
        FirebaseFirestore.getInstance().failing = false
        // Cleared before reading back; an empty collection shows the failed write stored nothing.
        assertTrue(feedbackDocs().isEmpty)
    }
}
