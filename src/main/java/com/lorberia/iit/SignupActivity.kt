/*
 * Creates a Firebase email and password account after local checks, then opens
 * ProfileSetupActivity and closes this screen. The click handler checks the trimmed inputs in
 * order and stops at the first field that fails. It disables the button and shows the spinner
 * while the request runs, and restores both only on failure. The login link opens LoginActivity
 * and finishes this screen.
 */
package com.lorberia.iit

import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth

class SignupActivity : AppCompatActivity() {

    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        auth = FirebaseAuth.getInstance()

        val emailInput = findViewById<TextInputEditText>(R.id.emailInput)
        val passwordInput = findViewById<TextInputEditText>(R.id.passwordInput)
        val confirmPasswordInput = findViewById<TextInputEditText>(R.id.confirmPasswordInput)
        val signupButton = findViewById<MaterialButton>(R.id.signupButton)
        val progress = findViewById<ProgressBar>(R.id.signupProgress)
        val loginLink = findViewById<TextView>(R.id.loginLink)

        signupButton.setOnClickListener {
            val email = emailInput.text.toString().trim()
            // The password is trimmed, so leading and trailing spaces are dropped before the
            // length check and before sign-up; "  abc  " counts as 3 characters.
            val password = passwordInput.text.toString().trim()
            val confirmPassword = confirmPasswordInput.text.toString().trim()

            if (email.isEmpty()) { emailInput.error = "Enter email"; return@setOnClickListener }
            // Firebase rejects passwords shorter than six characters by default, so this check
            // catches them before any network call.
            if (password.length < 6) { passwordInput.error = "Password must be at least 6 characters"; return@setOnClickListener }
            if (password != confirmPassword) { confirmPasswordInput.error = "Passwords don't match"; return@setOnClickListener }

            // Disabling the button stops repeated taps from sending duplicate account requests
            // while one is pending.
            signupButton.isEnabled = false
            progress.visibility = android.view.View.VISIBLE

            auth.createUserWithEmailAndPassword(email, password)
                .addOnSuccessListener {
                    Toast.makeText(this, "Account created! 🎉", Toast.LENGTH_SHORT).show()
                    // Go to profile setup
                    val intent = Intent(this, ProfileSetupActivity::class.java)
                    startActivity(intent)
                    // Finishing removes signup from the back stack, so Back from profile setup
                    // does not return here.
                    finish()
                }
                .addOnFailureListener { e ->
                    signupButton.isEnabled = true
                    progress.visibility = android.view.View.GONE
                    Toast.makeText(this, "Signup failed: ${e.message}", Toast.LENGTH_LONG).show()
                }
        }

        loginLink.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }
}
