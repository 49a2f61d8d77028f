// Stand-in for Firebase Authentication (com.google.firebase.auth), which is not served here: an
// e-mail/password sign-in service that keeps its accounts in memory for the life of the process.
// Calls complete at once and return the real play-services Task, so listeners and await() work.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

/** The signed-in account. Firebase leaves displayName null until a profile update sets it. */
class FirebaseUser internal constructor(val uid: String, val email: String?) {
    val displayName: String? = null
}

interface AuthResult {
    val user: FirebaseUser?
}

/** Carries Firebase's error code and message, e.g. ERROR_WRONG_PASSWORD. */
class FirebaseAuthException(val errorCode: String, message: String) : Exception(message)

class FirebaseAuth private constructor() {

    private class Account(val password: String, val user: FirebaseUser)

    private val accounts = HashMap<String, Account>()

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /** Creates the account and signs it in. Firebase matches e-mails without regard to case. */
    @Synchronized
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val key = email.lowercase()
        if (key in accounts) {
            return Tasks.forException(FirebaseAuthException(
                "ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."))
        }
        val uid = UUID.randomUUID().toString().replace("-", "").take(28)
        val account = Account(password, FirebaseUser(uid, key))
        accounts[key] = account
        return signedIn(account.user)
    }

    @Synchronized
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[email.lowercase()]
            ?: return Tasks.forException(FirebaseAuthException("ERROR_USER_NOT_FOUND",
                "There is no user record corresponding to this identifier. The user may have been deleted."))
        if (account.password != password) {
            return Tasks.forException(FirebaseAuthException("ERROR_WRONG_PASSWORD",
                "The password is invalid or the user does not have a password."))
        }
        return signedIn(account.user)
    }

    fun signOut() {
        currentUser = null
    }

    private fun signedIn(account: FirebaseUser): Task<AuthResult> {
        currentUser = account
        return Tasks.forResult(object : AuthResult {
            override val user: FirebaseUser? = account
        })
    }

    /** For tests only: forgets every account and signs out. */
    @Synchronized
    fun resetForTesting() {
        accounts.clear()
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
