/*
 * Robolectric tests of how the main screen starts up. A signed-out start is sent to login. A
 * signed-in start goes from the intro to Main, and Main creates the two notification channels,
 * subscribes to the "all" topic, shows What's New once, caches the profile name and enqueues the
 * paper work. Main also switches among five tab fragments, one shown at a time. Flags such as
 * maintenance_mode and latest_version_code are set as "rc."-prefixed system properties before Main
 * starts, which drives the maintenance and force-update dialogs. The two helpers find dialogs by a
 * text they contain or by the What's New title.
 */
package com.lorberia.iit

import android.app.Dialog
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.lorberia.iit.AppTestSupport.context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Every count asserted below (dialogs, channels, queued work) assumes nothing carries over
     * from an earlier test, so each test starts from AppTestSupport.reset().
     */
    @Before fun setUp() = AppTestSupport.reset()

    /**
     * Keeps only dialogs still showing whose view tree has a view containing the text;
     * findViewsWithText matches a substring and ignores case, so part of a message is enough. The
     * !! assumes every shown dialog has a window.
     */
    private fun shown(text: String): List<Dialog> = ShadowDialog.getShownDialogs().filter { d ->
        d.isShowing && d.window!!.decorView.let { v -> ArrayList<View>().also { v.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() }
    }

    /**
     * Counts every AlertDialog ever shown, not just those still open, whose title is exactly the
     * What's New title; a second What's New anywhere in a test therefore raises the count.
     */
    private fun whatsNewCount() = ShadowDialog.getShownDialogs().count {
        it is AlertDialog && it.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.text == "✨ What's New in MISSION IIT"
    }

    @Test
    fun signedOutGoesToLogin() {
        // Nothing is signed in after reset, so Main is expected to hand straight off.
        val main = AppTestSupport.start(MainActivity::class.java)
        // follow returns the activity Main started; Main must also be finishing so that Back
        // cannot return to it.
        assertEquals(LoginActivity::class.java, AppTestSupport.follow(main).javaClass)
        assertTrue(main.isFinishing)
    }

    /** Signed in, the start reaches Main: its set-up jobs run and the five tabs switch. */
    @Test
    fun signedInStartReachesMainAndSetsUp() {
        val uid = AppTestSupport.signIn(name = "Asha")
        // The Firestore name differs from the sign-in name, so the check on the cached name below
        // shows that the value came from Firestore.
        FirebaseFirestore.getInstance().collection("users").document(uid).update(mapOf("name" to "Asha Rao"))
        val intro = AppTestSupport.start(IntroActivity::class.java)
        // The intro is given time to pass on to Main before the started activity is followed.
        AppTestSupport.idle(3)
        val main = AppTestSupport.follow(intro) as MainActivity
        AppTestSupport.idle(2)

        // Both channel ids come from the messaging service's own constants, so a renamed id cannot
        // slip past.
        val channels = context.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        assertTrue(channels.containsAll(listOf(MissionFirebaseMessagingService.PUSH_CHANNEL_ID, MissionFirebaseMessagingService.STUDY_CHANNEL_ID)))
        assertTrue("all" in FirebaseMessaging.getInstance().subscribedTopics)
        assertEquals(1, whatsNewCount())
        // The name is cached asynchronously, so the test polls until "user_name" in "mission_iit"
        // holds the Firestore value.
        AppTestSupport.waitUntil { context.getSharedPreferences("mission_iit", 0).getString("user_name", null) == "Asha Rao" }
        val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(BootReceiver.PAPER_WORK_NAME).get()
        // single() fails if no unique work, or more than one, exists under that name; the one that
        // exists must be waiting as ENQUEUED.
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)

        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNav)
        // Home comes last, so the loop also checks that going back to the starting tab hides the
        // one shown before it.
        val tabs = mapOf(R.id.nav_tasks to "tasks", R.id.nav_tests to "tests", R.id.nav_chat to "chat",
            R.id.nav_profile to "profile", R.id.nav_home to "home")
        for ((item, tag) in tabs) {
            nav.selectedItemId = item
            AppTestSupport.idle()
            val visible = main.supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag }
            // Exactly one fragment may be visible, with the tab's tag; the others must be hidden,
            // not just stacked under it.
            assertEquals(listOf(tag), visible)
        }

        // What's New only once per version: the next open shows none.
        AppTestSupport.start(MainActivity::class.java)
        // The count covers all dialogs shown during the test, so staying at 1 means this second
        // Main showed none.
        AppTestSupport.idle(2)
        assertEquals(1, whatsNewCount())
    }

    /** A rotation keeps the restored tab showing alone, and switching tabs hides it. */
    @Test
    fun rotationKeepsOneTabShowing() {
        AppTestSupport.signIn()
        // The controller is kept so that the activity can be recreated later.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // controller.get() is read on every call because recreate() swaps in a new activity
        // instance.
        fun select(item: Int) { controller.get().findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = item; AppTestSupport.idle() }
        fun visible() = controller.get().supportFragmentManager.fragments.filter { it.isVisible }.map { it.tag }
        select(R.id.nav_profile)
        // This acts as a configuration change; the fragments come back from saved state and only
        // the profile tab may be visible.
        controller.recreate()
        AppTestSupport.idle()
        assertEquals(listOf("profile"), visible())
        select(R.id.nav_home)
        assertEquals(listOf("home"), visible())
    }

    /** Maintenance comes before the update check; its button closes the app. */
    @Test
    fun maintenanceDialogClosesTheApp() {
        AppTestSupport.signIn()
        // Maintenance and a newer version are both switched on, so a single dialog shows which of
        // the two checks runs first.
        System.setProperty("rc.maintenance_mode", "true")
        System.setProperty("rc.maintenance_message", "Back at 6 PM")
        System.setProperty("rc.force_update_enabled", "true")
        System.setProperty("rc.latest_version_code", "1300")
        val main = AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.idle(2)
        // single() requires exactly one dialog carrying the maintenance message.
        val dialog = shown("Back at 6 PM").single()
        assertTrue(shown("Update now").isEmpty())
        dialog.findViewById<View>(R.id.btnMaintenanceOk).performClick()
        assertTrue(main.isFinishing)
    }

    /** The update dialog shows only when latest_version_code is above the app's 1201. */
    @Test
    fun forceUpdateDialogAboveInstalledVersion() {
        AppTestSupport.signIn()
        System.setProperty("rc.force_update_enabled", "true")
        // The value equals the installed code, so the equal case must not prompt.
        System.setProperty("rc.latest_version_code", "1201")
        System.setProperty("rc.update_message", "Version 1.20.2 is out")
        System.setProperty("rc.update_url", "https://example.com/app")
        AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.idle(2)
        assertTrue(shown("Version 1.20.2 is out").isEmpty())

        // One above the installed code, so this time the dialog must appear.
        System.setProperty("rc.latest_version_code", "1202")
        val main = AppTestSupport.start(MainActivity::class.java)
        AppTestSupport.idle(2)
        shown("Version 1.20.2 is out").single().findViewById<View>(R.id.btnUpdateNow).performClick()
        // Update now must start an ACTION_VIEW intent for the update_url and finish Main.
        val opened = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/app", opened.dataString)
        assertTrue(main.isFinishing)
    }
}
