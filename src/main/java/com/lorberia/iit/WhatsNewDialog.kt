/*
 * Decides once per app version whether to show a changelog dialog, comparing the installed version
 * code with the last code saved in its own preferences file and showing the fixed currentChanges
 * list when the installed one is higher.
 */
package com.lorberia.iit

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AlertDialog

/**
 * Shows the "What's New" popup when the installed version code is newer
 * than the last one the popup was shown for.
 */
object WhatsNewDialog {

    private const val PREFS_NAME = "mission_iit_whats_new"
    private const val KEY_LAST_VERSION = "last_version_code"

    data class WhatsNewItem(val emoji: String, val text: String)

    /**
     * The same list is shown for any version increase; each item becomes one paragraph of the
     * dialog message.
     */
    private val currentChanges = listOf(
        WhatsNewItem("🌐", "Language Selection — Choose Hindi or English"),
        WhatsNewItem("🏆", "20 Unique Achievements with custom icons"),
        WhatsNewItem("🔔", "Improved Notifications with app icon & sound"),
        WhatsNewItem("📝", "Paper navigation fixed — auto-advance & submit"),
        WhatsNewItem("⚡", "Real-time Remote Config — changes apply instantly"),
        WhatsNewItem("💬", "Feedback — rate and share your thoughts"),
        WhatsNewItem("📢", "Announcement splash — stay updated"),
        WhatsNewItem("🎨", "Fresh Home screen design"),
        WhatsNewItem("🔥", "Daily streak now counts towards achievements")
    )

    fun showIfNeeded(context: Context) {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        /**
         * On Android 9 and later longVersionCode is narrowed to Int; if the package lookup throws,
         * 1 is used, which still exceeds the default 0, so a fresh install sees the dialog once.
         */
        val currentVersion = try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION") pInfo.versionCode
            }
        } catch (_: Exception) { 1 }

        val lastVersion = prefs.getInt(KEY_LAST_VERSION, 0)
        if (lastVersion < currentVersion) {
            show(context)
            // The version is recorded as soon as the dialog is shown, whether or not the user taps
            // the button, so it appears at most once per version.
            prefs.edit().putInt(KEY_LAST_VERSION, currentVersion).apply()
        }
    }

    private fun show(context: Context) {
        // Items are separated by a blank line, with two spaces between emoji and text.
        val message = currentChanges.joinToString("\n\n") { "${it.emoji}  ${it.text}" }
        // Needs a context that can host a window, such as an activity; the null button listener
        // only dismisses the dialog.
        AlertDialog.Builder(
            context,
            com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog
        )
            .setTitle("✨ What's New in MISSION IIT")
            .setMessage(message)
            .setPositiveButton("Awesome! 🚀", null)
            .setCancelable(true)
            .show()
    }
}
