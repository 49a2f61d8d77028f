/*
 * Collects the user's name on first setup and saves it both locally and to Firestore. Saving
 * stores the name under the same "mission_iit" and "user_name" preference that ProfileFragment
 * reads. It then writes a "users/{uid}" document with name, email and a creation timestamp. On
 * success it opens MainActivity and clears the task. On failure it restores the form so the user
 * can retry.
 */
package com.lorberia.iit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore

class ProfileSetupActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_setup)

        val nameInput = findViewById<TextInputEditText>(R.id.nameInput)
        val saveButton = findViewById<MaterialButton>(R.id.saveButton)
        val saveProgress = findViewById<ProgressBar>(R.id.saveProgress)

        saveButton.setOnClickListener {
            val name = nameInput.text.toString().trim()
            // The input is trimmed first, so a name of only spaces is rejected as empty.
            if (name.isEmpty()) { nameInput.error = "Please enter your name"; return@setOnClickListener }

            // Disabling the button blocks repeat taps while the write is pending.
            saveButton.isEnabled = false
            saveProgress.visibility = View.VISIBLE

            val uid = FirebaseAuth.getInstance().currentUser?.uid
            // Without a signed-in user there is no document to write, so the user is sent to login
            // and this screen closes.
            if (uid == null) {
                Toast.makeText(this, "Not logged in", Toast.LENGTH_SHORT).show()
                startActivity(Intent(this, LoginActivity::class.java)); finish(); return@setOnClickListener
            }

            val email = FirebaseAuth.getInstance().currentUser?.email ?: ""
            // set replaces the whole document, so createdAt is reset on every save. The name is
            // stored locally before the remote write, so it stays cached even if that write fails.
            val userData = hashMapOf("name" to name, "email" to email, "createdAt" to Timestamp.now())

            // Save name locally
            getSharedPreferences("mission_iit", Context.MODE_PRIVATE).edit()
                .putString("user_name", name).apply()

            // Save to Firestore
            FirebaseFirestore.getInstance().collection("users").document(uid)
                .set(userData)
                .addOnSuccessListener {
                    Toast.makeText(this, "Welcome, $name! \uD83D\uDD25", Toast.LENGTH_SHORT).show()
                    startActivity(Intent(this, MainActivity::class.java))
                    // finishAffinity closes this activity and those beneath it in the task, so
                    // Back from MainActivity does not return to setup.
                    finishAffinity()
                }
                .addOnFailureListener { e ->
                    saveButton.isEnabled = true
                    // Restores the button and hides the spinner so the user can try again.
                    saveProgress.visibility = View.GONE
                    Toast.makeText(this, "Failed: ${e.message}", Toast.LENGTH_LONG).show()
                }
        }
    }
}
