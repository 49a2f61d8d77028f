/*
 * Lets the user pick a daily study-reminder time, saves the hour and minute in the "mission_iit"
 * preferences, and sets a daily repeating alarm that broadcasts to StudyReminderReceiver. onCreate
 * loads any saved time into the picker and the summary card. The save button writes the
 * preferences first, then calls scheduleStudyAlarm, then updates the card. The PendingIntent
 * always uses request code 1001 and the same intent, so each save replaces the earlier alarm
 * instead of adding a second one.
 */
package com.lorberia.iit

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.TimePicker
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import java.util.Calendar

class ScheduleActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_schedule)

        val backButton = findViewById<ImageButton>(R.id.backButton)
        val timePicker = findViewById<TimePicker>(R.id.timePicker)
        val saveButton = findViewById<MaterialButton>(R.id.saveScheduleButton)
        val currentScheduleCard = findViewById<MaterialCardView>(R.id.currentScheduleCard)
        val currentTimeText = findViewById<TextView>(R.id.currentTimeText)

        timePicker.setIs24HourView(false)

        val prefs = getSharedPreferences("mission_iit", MODE_PRIVATE)
        // -1 means no time has been saved; the card is shown only when both values are 0 or more.
        val savedHour = prefs.getInt("study_hour", -1)
        val savedMinute = prefs.getInt("study_minute", -1)

        if (savedHour >= 0 && savedMinute >= 0) {
            currentScheduleCard.visibility = View.VISIBLE
            // The card always shows 24-hour time, for example 19:05 for 7:05 PM, even though the
            // picker uses AM/PM.
            currentTimeText.text = String.format("%02d:%02d", savedHour, savedMinute)
            timePicker.hour = savedHour
            timePicker.minute = savedMinute
        }

        backButton.setOnClickListener { finish() }

        saveButton.setOnClickListener {
            // TimePicker.hour is 0 to 23 even in 12-hour view, so the stored value is always
            // 24-hour.
            val hour = timePicker.hour
            val minute = timePicker.minute

            // Save to SharedPreferences
            prefs.edit().putInt("study_hour", hour).putInt("study_minute", minute).apply()

            // Schedule the alarm
            scheduleStudyAlarm(hour, minute)

            currentScheduleCard.visibility = View.VISIBLE
            currentTimeText.text = String.format("%02d:%02d", hour, minute)

            Toast.makeText(this, "Study reminder set for ${String.format("%02d:%02d", hour, minute)} 🔔", Toast.LENGTH_SHORT).show()
        }
    }

    private fun scheduleStudyAlarm(hour: Int, minute: Int) {
        val alarmManager = getSystemService(ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, StudyReminderReceiver::class.java)
        // FLAG_IMMUTABLE is needed because Android 12 and later reject a PendingIntent that has no
        // mutability flag. FLAG_UPDATE_CURRENT reuses the same PendingIntent across saves.
        val pendingIntent = PendingIntent.getBroadcast(
            this, 1001, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Starts from the current moment and sets the hour, minute and second, while the
        // milliseconds stay from now. Example: saving 19:30 at 20:00 gives a time before now, so
        // the alarm moves to 19:30 tomorrow. Saving the current minute at 19:30:15 also moves to
        // tomorrow, because 19:30:00 has already passed.
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            // If the time has already passed today, set for tomorrow
            if (before(Calendar.getInstance())) {
                add(Calendar.DAY_OF_MONTH, 1)
            }
        }

        // setRepeating with INTERVAL_DAY fires at calendar's time and then about every 24 hours;
        // since API 19 the system may deliver repeating alarms inexactly.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if (alarmManager.canScheduleExactAlarms()) {
                    alarmManager.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent
                    )
                } else {
                    alarmManager.setRepeating(
                        AlarmManager.RTC_WAKEUP,
                        calendar.timeInMillis,
                        AlarmManager.INTERVAL_DAY,
                        pendingIntent
                    )
                }
            } else {
                alarmManager.setRepeating(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    AlarmManager.INTERVAL_DAY,
                    pendingIntent
                )
            }
        } catch (e: Exception) {
            // Retry the same repeating alarm on failure
            alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                calendar.timeInMillis,
                AlarmManager.INTERVAL_DAY,
                pendingIntent
            )
        }
    }
}
