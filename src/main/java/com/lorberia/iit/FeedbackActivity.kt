/*
 * Collects a star rating and a written message and saves them to Firestore as one new document in
 * the "feedback" collection. The submit listener first checks both inputs and stops with a toast
 * if either is missing. It then disables the button and attaches the user's id and email, the app
 * version and a timestamp. A successful write closes the screen, while a failed one re-enables the
 * button so the user can retry.
 */
package com.lorberia.iit

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RatingBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.button.MaterialButton
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class FeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        val backButton     = findViewById<ImageButton>(R.id.backButton)
        val ratingBar      = findViewById<RatingBar>(R.id.ratingBar)
        val feedbackInput  = findViewById<EditText>(R.id.feedbackInput)
        val submitButton   = findViewById<MaterialButton>(R.id.submitFeedbackButton)

        backButton.setOnClickListener { finish() }

        submitButton.setOnClickListener {
            val rating  = ratingBar.rating
            val message = feedbackInput.text.toString().trim()

            when {
                // A rating of 0f means no star was chosen; it is checked before the message, so
                // when both are missing only the rating toast shows, and returning here leaves the
                // button enabled.
                rating == 0f -> {
                    Toast.makeText(this, "Please give a rating", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                message.isEmpty() -> {
                    Toast.makeText(this, "Please write your feedback", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }

            // Disable button while submitting
            submitButton.isEnabled = false
            submitButton.text      = "Submitting..."

            // With no signed-in user, the id and email fall back to "anonymous" and "unknown", so
            // feedback can still be sent without signing in.
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: "anonymous"
            val email = FirebaseAuth.getInstance().currentUser?.email ?: "unknown"
            // Any exception while reading the package info records the version as "unknown"
            // instead of stopping the submission.
            val version = try {
                packageManager.getPackageInfo(packageName, 0).versionName
            } catch (e: Exception) { "unknown" }

            // Firestore: collection "feedback", each submission is a new document
            val feedbackData = hashMapOf(
                "userId"    to uid,
                "email"     to email,
                "rating"    to rating,
                "message"   to message,
                "timestamp" to Timestamp.now(),
                "appVersion" to version
            )

            // add() gives every submission its own generated document id, so repeated submissions
            // never overwrite each other; the disabled button blocks a second tap while this write
            // is pending.
            FirebaseFirestore.getInstance()
                .collection("feedback")
                .add(feedbackData)
                .addOnSuccessListener {
                    Toast.makeText(
                        this,
                        "Thank you for your feedback! 🙏",
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }
                .addOnFailureListener { e ->
                    submitButton.isEnabled = true
                    // Restoring the label and enabling the button lets the user resend, and the
                    // rating and text are still in their views.
                    submitButton.text      = "Submit Feedback"
                    Toast.makeText(
                        this,
                        "Failed: ${e.message}",
                        Toast.LENGTH_SHORT
                    ).show()
                }
        }
    }
}
