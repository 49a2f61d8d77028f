package com.lorberia.iit

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONArray
import org.json.JSONObject

/**
 * Receives push messages, posts them as notifications and keeps them in a history (a JSON array in
 * SharedPreferences) that NotificationHistoryActivity lists and Home's badge counts.
 */
class MissionFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Notification messages carry title/body in notification; data messages in data.
        val title = message.notification?.title ?: message.data["title"] ?: "MISSION IIT"
        val body = message.notification?.body ?: message.data["body"] ?: ""

        saveNotification(this, title, body)
        showNotification(title, body)
    }

    private fun showNotification(title: String, body: String) {
        createChannels(this)

        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        val pendingIntent = PendingIntent.getActivity(
            this, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(this, PUSH_CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A new id per message, so messages stack instead of replacing each other.
        manager.notify(System.currentTimeMillis().toInt(), notification)
    }

    /** One kept message; time is in epoch milliseconds. */
    data class HistoryItem(val title: String, val body: String, val time: Long, val seen: Boolean)

    companion object {
        const val PUSH_CHANNEL_ID = "mission_updates"
        const val STUDY_CHANNEL_ID = "study_channel"

        private const val PREFS = "notification_history"
        private const val KEY_HISTORY = "history"

        /** Creates the app's notification channels: push messages and study reminders. */
        fun createChannels(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val push = NotificationChannel(
                    PUSH_CHANNEL_ID,
                    context.getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_HIGH
                ).apply { description = context.getString(R.string.notification_channel_desc) }
                // Same settings as StudyReminderReceiver's, which creates it again when it fires.
                val study = NotificationChannel(
                    STUDY_CHANNEL_ID,
                    "Study Reminders",
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = "Daily study time notifications"
                    enableVibration(true)
                    enableLights(true)
                }
                manager.createNotificationChannels(listOf(push, study))
            }
        }

        /** Appends a message to the history, unseen. */
        @Synchronized
        fun saveNotification(context: Context, title: String, body: String) {
            val history = readArray(context)
            history.put(
                JSONObject()
                    .put("title", title)
                    .put("body", body)
                    .put("time", System.currentTimeMillis())
                    .put("seen", false)
            )
            writeArray(context, history)
        }

        /** The kept messages, newest first. */
        fun getHistory(context: Context): List<HistoryItem> {
            val history = readArray(context)
            return (0 until history.length()).map { i ->
                val o = history.getJSONObject(i)
                HistoryItem(o.optString("title"), o.optString("body"), o.optLong("time"), o.optBoolean("seen"))
            }.reversed() // stored oldest first
        }

        /** Marks every kept message as seen. */
        @Synchronized
        fun markAllSeen(context: Context) {
            val history = readArray(context)
            for (i in 0 until history.length()) history.getJSONObject(i).put("seen", true)
            writeArray(context, history)
        }

        /** The number of kept messages not yet seen (Home's badge). */
        fun getUnreadCount(context: Context): Int = getHistory(context).count { !it.seen }

        private fun readArray(context: Context): JSONArray {
            val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_HISTORY, null)
            return if (json == null) JSONArray() else JSONArray(json)
        }

        private fun writeArray(context: Context, history: JSONArray) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_HISTORY, history.toString())
                .apply()
        }
    }
}
