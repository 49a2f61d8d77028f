/*
 * Hosts the app's main screen: a signed-out user is sent to login, otherwise it sets up
 * notifications, a bottom bar that swaps five tab fragments, and background work. Tabs are hidden
 * and shown rather than replaced, and currentFragment records the visible one so switchFragment
 * knows what to hide. Two coroutines start on a main-thread scope. One applies remote config and
 * may block the app with a maintenance or update dialog. The other runs
 * ProgressManager.syncFromCloud and then caches the user's name in shared preferences. onDestroy
 * cancels the scope, which stops any of that work still pending.
 */
package com.lorberia.iit

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class MainActivity : AppCompatActivity() {

    /**
     * The tab now visible. It is null only until onCreate adopts a restored tab or shows home.
     */
    private var currentFragment: Fragment? = null
    /**
     * SupervisorJob lets one launched coroutine fail without cancelling the other.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // After a configuration change the fragment manager restores the tabs; they are reused by tag.
    private val homeFragment      by lazy { supportFragmentManager.findFragmentByTag("home") as? HomeFragment ?: HomeFragment() }
    private val dailyTasksFragment by lazy { supportFragmentManager.findFragmentByTag("tasks") as? DailyTasksFragment ?: DailyTasksFragment() }
    private val testsFragment     by lazy { supportFragmentManager.findFragmentByTag("tests") as? TestsFragment ?: TestsFragment() }
    private val chatFragment      by lazy { supportFragmentManager.findFragmentByTag("chat") as? IITBabaChatFragment ?: IITBabaChatFragment() }
    private val profileFragment   by lazy { supportFragmentManager.findFragmentByTag("profile") as? ProfileFragment ?: ProfileFragment() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (FirebaseAuth.getInstance().currentUser == null) {
            // Returning before setContentView means none of the setup below runs for a signed-out
            // user.
            startActivity(Intent(this, LoginActivity::class.java)); finish(); return
        }
        setContentView(R.layout.activity_main)

        // Notification channels + FCM topic
        MissionFirebaseMessagingService.createChannels(this)
        FirebaseMessaging.getInstance().subscribeToTopic("all")
        requestNotificationPermission()

        setupBottomNav()
        // A tab restored after a configuration change stays current, as the bottom bar keeps it.
        currentFragment = supportFragmentManager.fragments.firstOrNull { it.id == R.id.fragmentContainer && !it.isHidden }
        if (currentFragment == null) switchFragment(homeFragment, "home")

        scope.launch { checkRemoteConfig() }

        // Show What's New dialog if needed
        WhatsNewDialog.showIfNeeded(this)

        // Schedule daily paper generation
        BootReceiver.scheduleDailyPaperGeneration(this)

        // Sync progress, then the user's name
        scope.launch {
            // The name fetch starts only after syncFromCloud returns, because both steps run in
            // sequence in this one coroutine.
            ProgressManager.syncFromCloud(this@MainActivity)
            // Sync name from Firestore on every open.
            val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return@launch
            // Any failure, such as no network or a missing document, is swallowed and leaves the
            // stored name unchanged.
            try {
                val doc = FirebaseFirestore.getInstance().collection("users").document(uid).get().await()
                val remoteName = doc.getString("name")
                // A missing or empty remote name never overwrites a name already stored locally.
                if (!remoteName.isNullOrEmpty()) {
                    getSharedPreferences("mission_iit", MODE_PRIVATE)
                        .edit()
                        .putString("user_name", remoteName)
                        .apply()
                }
            } catch (_: Exception) {}
        }
    }

    private fun setupBottomNav() {
        // The listener returns true for every item, so the bar always marks the tapped item as
        // selected.
        findViewById<BottomNavigationView>(R.id.bottomNav).setOnItemSelectedListener {
            when (it.itemId) {
                R.id.nav_home    -> switchFragment(homeFragment, "home")
                R.id.nav_tasks   -> switchFragment(dailyTasksFragment, "tasks")
                R.id.nav_tests   -> switchFragment(testsFragment, "tests")
                R.id.nav_chat    -> switchFragment(chatFragment, "chat")
                R.id.nav_profile -> switchFragment(profileFragment, "profile")
            }; true
        }
    }

    /** Show/hide pattern: only the active fragment is visible. Already-created fragments
     *  are reused instead of destroyed/recreated — preserves scroll position and state. */
    private fun switchFragment(fragment: Fragment, tag: String) {
        // Reselecting the visible tab does nothing, so no empty transaction with a fade is run.
        if (currentFragment === fragment) return
        val tx = supportFragmentManager.beginTransaction()
        tx.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        currentFragment?.let { tx.hide(it) }
        // On the first visit the fragment is added under its tag, which lets the lazy lookups find
        // it again after the activity is recreated.
        if (fragment.isAdded) {
            tx.show(fragment)
        } else {
            tx.add(R.id.fragmentContainer, fragment, tag)
        }
        // commit runs later, but currentFragment is set at once, so a quick second tap hides the
        // right fragment.
        tx.commit()
        currentFragment = fragment
    }

    /**
     * Registration happens in a field initializer so that it occurs before the activity starts, as
     * the Activity Result API requires.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { /* granted or not — we respect the user's choice silently */ }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that level nothing is
        // requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }
    }

    private suspend fun checkRemoteConfig() {
        try {
            RemoteConfigManager.fetchAndActivate()

            // Refresh the home screen with the fetched config
            withContext(Dispatchers.Main) {
                // Reading homeFragment creates it through its lazy delegate if needed. The isAdded
                // check skips the UI update when it is not attached, for example when another tab
                // was restored.
                if (homeFragment.isAdded) homeFragment.updateRemoteConfigUI()
            }

            // Maintenance mode takes precedence: the return skips the version check, so at most
            // one blocking dialog appears.
            if (RemoteConfigManager.isMaintenanceMode) {
                withContext(Dispatchers.Main) {
                    val view = layoutInflater.inflate(R.layout.dialog_maintenance, null)
                    view.findViewById<TextView>(R.id.tvMaintenanceMessage).text = RemoteConfigManager.maintenanceMessage
                    // Because the dialog cannot be cancelled, back and outside taps do not close
                    // it. Its only button finishes the activity.
                    val dialog = AlertDialog.Builder(this@MainActivity)
                        .setView(view)
                        .setCancelable(false)
                        .create()
                    // A transparent window background lets the inflated layout's own background
                    // show alone.
                    dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                    view.findViewById<View>(R.id.btnMaintenanceOk).setOnClickListener {
                        finish()
                    }
                    dialog.show()
                }
                return
            }

            if (RemoteConfigManager.isForceUpdateEnabled) {
                val pm = packageManager
                // If the lookup fails, the version falls back to 1, so any latestVersionCode above
                // 1 shows the dialog.
                val installedVersionCode = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pm.getPackageInfo(packageName, 0).longVersionCode
                    else @Suppress("DEPRECATION") pm.getPackageInfo(packageName, 0).versionCode.toLong()
                } catch (_: Exception) { 1L }
                // Example: installed 12 and latest 14 shows the update dialog, while 14 against 14
                // shows nothing.
                if (installedVersionCode < RemoteConfigManager.latestVersionCode) {
                    withContext(Dispatchers.Main) {
                        val view = layoutInflater.inflate(R.layout.dialog_update, null)
                        view.findViewById<TextView>(R.id.tvUpdateMessage).text = RemoteConfigManager.updateMessage
                        val dialog = AlertDialog.Builder(this@MainActivity)
                            .setView(view)
                            .setCancelable(false)
                            .create()
                        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

                        view.findViewById<View>(R.id.btnUpdateNow).setOnClickListener {
                            val url = RemoteConfigManager.updateUrl
                            // With an empty URL the button only closes the activity.
                            if (url.isNotEmpty()) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            finish()
                        }
                        dialog.show()
                    }
                }
            }
        } catch (_: Exception) {}
    }

    /**
     * Cancelling the scope stops a config fetch or sync that is still running, so it cannot touch
     * this finished activity.
     */
    override fun onDestroy() { super.onDestroy(); scope.cancel() }
}
