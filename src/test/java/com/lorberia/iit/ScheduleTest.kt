/*
 * Covers the study reminder. ScheduleActivity shows the stored time, and saving a time stores it,
 * shows it and sets a repeating daily RTC_WAKEUP alarm aimed at StudyReminderReceiver. Firing that
 * alarm posts a notification and speaks a reminder, unless voice is turned off in preferences.
 * Alarms, notifications, toasts and speech are all read through Robolectric shadows.
 */
package com.lorberia.iit

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.TextView
import android.widget.TimePicker
import com.lorberia.iit.AppTestSupport.context
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScheduleTest {
    @Before fun setUp() = AppTestSupport.reset()

    /**
     * The app's preferences file, which holds study_hour, study_minute and study_voice_enabled.
     */
    private val prefs get() = context.getSharedPreferences("mission_iit", Context.MODE_PRIVATE)
    private val alarms get() = shadowOf(context.getSystemService(AlarmManager::class.java))
    private val notifications get() = context.getSystemService(NotificationManager::class.java)

    /**
     * Sets the picker, clicks save, then idles so the stored time, label, toast and alarm are in
     * place before any assertion.
     */
    private fun save(schedule: ScheduleActivity, hour: Int, minute: Int) {
        schedule.findViewById<TimePicker>(R.id.timePicker).apply { this.hour = hour; this.minute = minute }
        schedule.findViewById<View>(R.id.saveScheduleButton).performClick()
        AppTestSupport.idle()
    }

    @Test
    fun savedTimeIsShownAndSavingSetsADailyAlarmTodayOrTomorrow() {
        AppTestSupport.signIn()
        // commit() writes at once, so the screen opened next reads 07:05.
        prefs.edit().putInt("study_hour", 7).putInt("study_minute", 5).commit()
        val schedule = AppTestSupport.openFromProfile(R.id.studyTimerOption) as ScheduleActivity
        val card = schedule.findViewById<View>(R.id.currentScheduleCard)
        val shown = schedule.findViewById<TextView>(R.id.currentTimeText)
        val picker = schedule.findViewById<TimePicker>(R.id.timePicker)
        assertEquals(View.VISIBLE, card.visibility)
        assertEquals("07:05", shown.text.toString())
        assertEquals(7 to 5, picker.hour to picker.minute)

        // An hour from now is still today's; an hour ago has passed, so the first alarm is tomorrow.
        for ((shift, wait) in listOf(1 to 60L, -1 to 23 * 60L)) {
            val now = Calendar.getInstance()
            // Keeps the current minute. For example, at 10:20 a shift of 1 saves 11:20, 60 minutes
            // ahead, while a shift of -1 saves 09:20, which has passed, so the alarm is 23 hours
            // ahead.
            val at = (now.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, shift) }
            val hour = at.get(Calendar.HOUR_OF_DAY)
            val minute = at.get(Calendar.MINUTE)
            save(schedule, hour, minute)
            val hhmm = String.format("%02d:%02d", hour, minute)
            assertEquals(hour to minute, prefs.getInt("study_hour", -1) to prefs.getInt("study_minute", -1))
            assertEquals(hhmm, shown.text.toString())
            assertEquals("Study reminder set for $hhmm 🔔", ShadowToast.getTextOfLatestToast())

            val alarm = alarms.scheduledAlarms.single() // saving again replaces the alarm
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
            // Minutes from the test's own now to the trigger; the one-minute margin covers the
            // seconds lost when only the hour and minute are saved.
            val minutesAhead = (alarm.triggerAtMs - now.timeInMillis) / 1000.0 / 60
            assertTrue("$minutesAhead", minutesAhead > wait - 1 && minutesAhead < wait + 1)
            assertEquals(StudyReminderReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        }
    }

    @Test
    fun reminderNotifiesAndSpeaksWithVoiceOnAndIsSilentWithVoiceOff() {
        AppTestSupport.signIn(name = "Ravi")
        val schedule = AppTestSupport.start(ScheduleActivity::class.java)
        save(schedule, 18, 30)

        for (voice in listOf(true, false)) {
            // Removing the key checks the default, which must speak; storing false must silence
            // the speech.
            prefs.edit().apply { if (voice) remove("study_voice_enabled") else putBoolean("study_voice_enabled", false) }.commit()
            // Clears the earlier pass's notification, so the lookup below can only find the one
            // posted by this firing.
            notifications.cancelAll()
            // Delivers the saved alarm's intent to the receiver.
            alarms.fireAlarm(alarms.scheduledAlarms.single())
            AppTestSupport.idle()

            val posted = shadowOf(notifications).getNotification(1001)
            assertEquals("study_channel", posted.channelId)
            assertEquals("Time to study! Your daily JEE paper is waiting.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
            assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
            assertEquals("Study Reminders", notifications.getNotificationChannel("study_channel").name)
            // The speech engine reports that it is ready, as a phone's does.
            val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
            // Speech is checked only after the init callback, which the test delivers by hand;
            // with voice off, nothing is spoken even then.
            tts.onInitListener.onInit(TextToSpeech.SUCCESS)
            val spoken = tts.lastSpokenText
            if (voice) assertEquals("Ravi, aapki padhai ka samay ho gya h, kripya padhai suru kare.", spoken)
            else assertNull(spoken)
        }
    }
}
