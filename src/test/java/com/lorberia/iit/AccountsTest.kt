/*
 * Drives the sign-up, log-in, profile-setup and log-out screens under Robolectric against the
 * Firebase Auth and Firestore instances that AppTestSupport.reset clears before each test. Each
 * test fills fields with type, taps with click and then reads what the screen did: field errors,
 * toasts, the current auth user, the Firestore profile and the activity it started.
 * AppTestSupport.follow builds that next activity. Every assertion after a tap relies on click
 * having run the main looper first, so listeners the screens post have finished.
 */
package com.lorberia.iit

import android.app.Activity
import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.lorberia.iit.AppTestSupport.context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountsTest {
    /**
     * A getter rather than a stored value, so each use calls FirebaseAuth.getInstance() again
     * after setUp has reset it.
     */
    private val auth get() = FirebaseAuth.getInstance()

    @Before fun setUp() = AppTestSupport.reset()

    private fun Activity.type(id: Int, text: String) = findViewById<TextInputEditText>(id).setText(text)
    /**
     * Null when the field shows no error, so a field that passed its check gives assertNull-style
     * results.
     */
    private fun Activity.error(id: Int) = findViewById<TextInputEditText>(id).error?.toString()
    /**
     * Runs the main looper for one second after the tap so posted callbacks and completed tasks
     * reach the screen before the test reads it.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); AppTestSupport.idle() }

    /** Reached from the log-in screen's link; each refusal sets its field error and makes no account. */
    @Test
    fun signupRefusesThenCreatesAccountAndOpensProfileSetup() {
        val login = AppTestSupport.start(LoginActivity::class.java)
        login.click(R.id.signupLink)
        val signup = AppTestSupport.follow(login)
        assertEquals(SignupActivity::class.java, signup.javaClass)

        signup.click(R.id.signupButton)
        assertEquals("Enter email", signup.error(R.id.emailInput))
        signup.type(R.id.emailInput, "new@example.com")
        // Seven characters with the spaces but five once trimmed, so the expected error shows the
        // length rule counts the trimmed text.
        signup.type(R.id.passwordInput, " abc12 ")
        signup.click(R.id.signupButton)
        assertEquals("Password must be at least 6 characters", signup.error(R.id.passwordInput))
        signup.type(R.id.passwordInput, "abc123")
        signup.type(R.id.confirmPasswordInput, "abc124")
        signup.click(R.id.signupButton)
        assertEquals("Passwords don't match", signup.error(R.id.confirmPasswordInput))
        // None of the three refused taps may have created or signed in a user.
        assertNull(auth.currentUser)

        signup.type(R.id.confirmPasswordInput, "abc123")
        signup.click(R.id.signupButton)
        assertEquals("new@example.com", auth.currentUser!!.email)
        assertEquals("Account created! 🎉", ShadowToast.getTextOfLatestToast())
        assertEquals(ProfileSetupActivity::class.java, AppTestSupport.follow(signup).javaClass)
        // Success starts profile setup and finishes sign-up, so Back cannot return to the form.
        assertTrue(signup.isFinishing)
    }

    @Test
    fun signupWithUsedEmailFailsAndLoginLinkOpensLogin() {
        // Creating the account signs it in; signing out leaves the email taken but nobody current,
        // as a fresh sign-up finds it.
        auth.createUserWithEmailAndPassword("used@example.com", "secret123")
        auth.signOut()
        val signup = AppTestSupport.start(SignupActivity::class.java)
        signup.type(R.id.emailInput, "used@example.com")
        signup.type(R.id.passwordInput, "other123")
        signup.type(R.id.confirmPasswordInput, "other123")
        signup.click(R.id.signupButton)
        // Only the prefix is fixed; the rest is the Auth error's own message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Signup failed: The email address is already in use"))
        // After a failure the button is enabled again and the progress indicator hidden, so the
        // user can retry; no screen is opened.
        assertTrue(signup.findViewById<View>(R.id.signupButton).isEnabled)
        assertEquals(View.GONE, signup.findViewById<View>(R.id.signupProgress).visibility)
        assertNull(shadowOf(signup).nextStartedActivity)

        signup.click(R.id.loginLink)
        assertEquals(LoginActivity::class.java, AppTestSupport.follow(signup).javaClass)
    }

    @Test
    fun loginRefusesEmptyFieldsAndWrongPasswordThenOpensMain() {
        auth.createUserWithEmailAndPassword("asha@example.com", "secret123")
        auth.signOut()
        val login = AppTestSupport.start(LoginActivity::class.java)
        // With both fields empty only the email error is checked; the password error shows only
        // once an email is typed.
        login.click(R.id.loginButton)
        assertEquals("Enter email", login.error(R.id.emailInput))
        login.type(R.id.emailInput, "asha@example.com")
        login.click(R.id.loginButton)
        assertEquals("Enter password", login.error(R.id.passwordInput))

        login.type(R.id.passwordInput, "wrong123")
        login.click(R.id.loginButton)
        // A wrong password keeps the user signed out and the log-in screen open with its button
        // usable.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Login failed: The password is invalid"))
        assertTrue(login.findViewById<View>(R.id.loginButton).isEnabled)
        assertNull(auth.currentUser)
        assertNull(shadowOf(login).nextStartedActivity)

        login.type(R.id.passwordInput, "secret123")
        login.click(R.id.loginButton)
        assertEquals("asha@example.com", auth.currentUser!!.email)
        assertEquals(MainActivity::class.java, AppTestSupport.follow(login).javaClass)
        assertTrue(login.isFinishing)
    }

    @Test
    fun profileSetupRefusesEmptyNameThenSavesItAndOpensMain() {
        // The new account stays signed in, which the setup screen needs for the uid its profile
        // document is keyed by.
        auth.createUserWithEmailAndPassword("ravi@example.com", "secret123")
        val uid = auth.currentUser!!.uid
        val setup = AppTestSupport.start(ProfileSetupActivity::class.java)
        // Spaces alone count as no name, and nothing is written to users/{uid}.
        setup.type(R.id.nameInput, "   ")
        setup.click(R.id.saveButton)
        assertEquals("Please enter your name", setup.error(R.id.nameInput))
        // Reading .result straight away relies on the task having completed already, as
        // AppTestSupport notes for these instances.
        assertFalse(FirebaseFirestore.getInstance().collection("users").document(uid).get().result.exists())

        // Saved as "Ravi": the name is trimmed before it goes to Firestore and to the preferences.
        setup.type(R.id.nameInput, " Ravi ")
        setup.click(R.id.saveButton)
        val doc = FirebaseFirestore.getInstance().collection("users").document(uid).get().result
        assertEquals("Ravi", doc.getString("name"))
        assertEquals("ravi@example.com", doc.getString("email"))
        assertTrue(doc["createdAt"] is Timestamp)
        // The same preferences file and key that AppTestSupport.signIn fills, read back as the
        // cached display name.
        assertEquals("Ravi", context.getSharedPreferences("mission_iit", 0).getString("user_name", null))
        assertEquals(MainActivity::class.java, AppTestSupport.follow(setup).javaClass)
        assertTrue(setup.isFinishing)
    }

    /** Profile tab's log out signs out, opens Login and closes Main; the next start goes to Login. */
    @Test
    fun logoutFromProfileTab() {
        AppTestSupport.signIn()
        val main = AppTestSupport.start(MainActivity::class.java)
        // Two seconds lets the main screen finish its first loads before the tab is switched.
        AppTestSupport.idle(2)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_profile
        AppTestSupport.idle(2)
        main.click(R.id.logoutOption)
        assertNull(auth.currentUser)
        assertEquals(LoginActivity::class.java, AppTestSupport.follow(main).javaClass)
        assertTrue(main.isFinishing)

        // Three seconds of looper time lets the intro screen's delay run out before its started
        // activity is followed.
        val intro = AppTestSupport.start(IntroActivity::class.java)
        AppTestSupport.idle(3)
        assertEquals(LoginActivity::class.java, AppTestSupport.follow(intro).javaClass)
    }
}
