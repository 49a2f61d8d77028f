/*
 * Handles a study-reminder broadcast by posting a high-priority notification that opens
 * MainActivity, while a text-to-speech engine may speak a Hindi reminder. The notification is
 * built and posted synchronously in onReceive. The spoken part runs later, in the engine's init
 * callback, so neither part waits on the other. The callback shuts the engine down when init fails
 * or voice is off, and otherwise once the utterance finishes or errors.
 */
package com.lorberia.iit

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.core.app.NotificationCompat
import java.util.Locale

class StudyReminderReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        // Declared as a nullable var before construction so the init lambda can refer to its own
        // engine; every use inside goes through ?. and does nothing while the field is still null.
        var tts: TextToSpeech? = null

        tts = TextToSpeech(context) { status ->

            if (status == TextToSpeech.SUCCESS) {

                val result = tts?.setLanguage(Locale("hi", "IN"))

                // If Hindi (India) data is missing or unsupported, speech falls back to US English
                // but keeps the same Hindi-in-Latin text.
                if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED
                ) {
                    tts?.setLanguage(Locale.US)
                }

                val prefs = context.getSharedPreferences("mission_iit", Context.MODE_PRIVATE)
                // When the key was never saved, Remote Config's study_voice_enabled decides (on by
                // default). The notification below is posted whether or not voice is on.
                val voiceEnabled = prefs.getBoolean("study_voice_enabled", RemoteConfigManager.isStudyVoiceEnabled)

                if (voiceEnabled) {
                    val userName = prefs.getString("user_name", "Student")
                    val message = "$userName, aapki padhai ka samay ho gya h," +
                            " kripya padhai suru kare."
                    // The engine is released once the message has been spoken.
                    tts?.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                        override fun onStart(utteranceId: String?) {}
                        override fun onDone(utteranceId: String?) { tts?.shutdown() }
                        @Deprecated("Deprecated in Java")
                        override fun onError(utteranceId: String?) { tts?.shutdown() }
                    })
                    // QUEUE_FLUSH drops anything already queued; the utterance id is what lets the
                    // listener above receive onDone and onError.
                    tts?.speak(message, TextToSpeech.QUEUE_FLUSH, null, "study_id")
                } else tts?.shutdown()
            } else tts?.shutdown()
        }

        // Create notification channel and send notification
        createNotificationChannel(context)

        val openAppIntent = Intent(context, MainActivity::class.java)
        // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TASK replaces
        // any existing task so the app opens fresh at MainActivity.
        openAppIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across reminders;
        // FLAG_IMMUTABLE sets the mutability that Android 12 and later require.
        val pendingIntent = PendingIntent.getActivity(
            context, 0, openAppIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notification = NotificationCompat.Builder(context, "study_channel")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("MISSION IIT")
            .setContentText("Time to study! Your daily JEE paper is waiting.")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setSound(soundUri)
            .setVibrate(longArrayOf(0, 500, 200, 500))
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        // The fixed id 1001 makes each reminder replace the previous one instead of stacking.
        notificationManager.notify(1001, notification)
    }

    /**
     * On Android 8.0 and later the channel, not the builder's priority, sound and vibration,
     * governs how the notification alerts; re-creating an existing channel does not change its
     * importance.
     */
    private fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "study_channel",
                "Study Reminders",
                NotificationManager.IMPORTANCE_HIGH     // HIGH importance = heads-up notification
            ).apply {
                description = "Daily study time notifications"
                enableVibration(true)
                enableLights(true)
            }
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                    as NotificationManager
            manager.createNotificationChannel(channel)
        }
    }
}
