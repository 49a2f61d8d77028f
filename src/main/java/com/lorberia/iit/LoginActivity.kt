/*
 * Signs a user in with email and password through FirebaseAuth and, on success, replaces itself
 * with MainActivity, while the sign-up link replaces it with SignupActivity instead. Empty fields
 * are flagged on their input and stop the attempt before any request is sent. A failed request
 * turns the button back on and shows the error message in a toast.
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

class LoginActivity : AppCompatActivity() {

    private lateinit var auth: FirebaseAuth

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        auth = FirebaseAuth.getInstance()

        val emailInput = findViewById<TextInputEditText>(R.id.emailInput)
        val passwordInput = findViewById<TextInputEditText>(R.id.passwordInput)
        val loginButton = findViewById<MaterialButton>(R.id.loginButton)
        val progress = findViewById<ProgressBar>(R.id.loginProgress)
        val signupLink = findViewById<TextView>(R.id.signupLink)

        loginButton.setOnClickListener {
            val email = emailInput.text.toString().trim()
            // Both fields are trimmed, so a password of only spaces counts as empty, and a
            // password with surrounding spaces is sent without them.
            val password = passwordInput.text.toString().trim()

            if (email.isEmpty()) { emailInput.error = "Enter email"; return@setOnClickListener }
            if (password.isEmpty()) { passwordInput.error = "Enter password"; return@setOnClickListener }

            // Disabled while the request is in flight; only a failure turns it back on.
            loginButton.isEnabled = false
            progress.visibility = android.view.View.VISIBLE

            auth.signInWithEmailAndPassword(email, password)
                .addOnSuccessListener {
                    startActivity(Intent(this, MainActivity::class.java))
                    // finish removes the login screen from the back stack, so going back from
                    // MainActivity does not return here.
                    finish()
                }
                .addOnFailureListener { e ->
                    loginButton.isEnabled = true
                    progress.visibility = android.view.View.GONE
                    Toast.makeText(this, "Login failed: ${e.message}", Toast.LENGTH_LONG).show()
                }
        }

        signupLink.setOnClickListener {
            startActivity(Intent(this, SignupActivity::class.java))
            // Likewise leaves no login screen behind SignupActivity.
            finish()
        }
    }
}
