package com.lorberia.iit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.startup.InitializationProvider
import androidx.work.impl.WorkManagerImpl
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.AiStandIn

/** What every test starts from: empty stand-ins, no Remote Config values, the AI stand-in running. */
object AppTestSupport {
    val ai: AiStandIn by lazy { AiStandIn.start().pointAppHere() }

    val context: Context get() = RuntimeEnvironment.getApplication()

    fun reset() {
        FirebaseFirestore.getInstance().resetForTesting()
        FirebaseAuth.getInstance().resetForTesting()
        FirebaseMessaging.getInstance().subscribedTopics.clear()
        System.getProperties().stringPropertyNames().filter { it.startsWith("rc.") }.forEach { System.clearProperty(it) }
        // No fetched values: the app's in-app defaults answer again.
        FirebaseRemoteConfig.getInstance().apply {
            setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build())
            fetchAndActivate()
        }
        ai.failing = false
        ai.requests.clear()
        // As a phone starts the app's providers: WorkManager's start-up (a new one for each test's app).
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.lorberia.iit.androidx-startup")
    }

    /** A signed-in user with a profile (users/{uid}: name, email) and a chosen language, as after sign-up. */
    fun signIn(email: String = "student@example.com", name: String = "Asha"): String {
        val auth = FirebaseAuth.getInstance()
        auth.createUserWithEmailAndPassword(email, "secret123") // the stand-in's tasks complete at once
        val uid = auth.currentUser!!.uid
        FirebaseFirestore.getInstance().collection("users").document(uid).set(mapOf("name" to name, "email" to email))
        context.getSharedPreferences("mission_iit", Context.MODE_PRIVATE).edit().putString("user_name", name).commit()
        LanguageManager.setLanguage(context, LanguageManager.ENGLISH)
        return uid
    }

    /** Runs the main looper for this long, as the clock would. */
    fun idle(seconds: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Waits (in real time, for work on other threads) until the condition holds, running the main looper. */
    fun waitUntil(timeoutMs: Long = 20_000, condition: () -> Boolean) {
        var waited = 0L // counted, as Robolectric's clock stands still while the looper idles
        while (!condition()) {
            check(waited < timeoutMs) { "condition not met in $timeoutMs ms" }
            waited += 20
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(context, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The screen a Profile tab option opens, reached as a user reaches it: main screen, Profile tab, tap. */
    fun openFromProfile(optionId: Int): Activity {
        val main = start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_profile
        idle()
        main.findViewById<View>(optionId).performClick()
        return follow(main)
    }

    /** The activity that [from] started last, started in turn. */
    @Suppress("UNCHECKED_CAST")
    fun follow(from: Activity): Activity {
        val next = shadowOf(from).nextStartedActivity ?: error("${from.javaClass.simpleName} started nothing")
        return start(Class.forName(next.component!!.className) as Class<Activity>, next)
    }
}
