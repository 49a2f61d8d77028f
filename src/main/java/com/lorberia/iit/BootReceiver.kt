package com.lorberia.iit

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.lorberia.iit.worker.SyncWorker
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Schedules the background work again after a reboot; MainActivity calls the same schedule on
 * every open, and KEEP leaves an existing schedule as it is.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            scheduleDailyPaperGeneration(context)
        }
    }

    companion object {
        const val PAPER_WORK_NAME = "daily_paper_generation"
        const val SYNC_WORK_NAME = "background_sync"

        /** Daily paper generation at 5 AM (when the day key rolls over) and the periodic sync. */
        fun scheduleDailyPaperGeneration(context: Context) {
            val workManager = WorkManager.getInstance(context)

            val paperRequest = PeriodicWorkRequest.Builder(PaperGenerationWorker::class.java, 24, TimeUnit.HOURS)
                .setInitialDelay(millisUntilNext5AM(), TimeUnit.MILLISECONDS)
                .build()
            workManager.enqueueUniquePeriodicWork(PAPER_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, paperRequest)

            val syncRequest = PeriodicWorkRequest.Builder(SyncWorker::class.java, 12, TimeUnit.HOURS).build()
            workManager.enqueueUniquePeriodicWork(SYNC_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, syncRequest)
        }

        /** Time from now to the next 5:00 AM: today's if it is still ahead, else tomorrow's. */
        fun millisUntilNext5AM(now: Long = System.currentTimeMillis()): Long {
            val next = Calendar.getInstance().apply {
                timeInMillis = now
                set(Calendar.HOUR_OF_DAY, 5)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                if (timeInMillis <= now) add(Calendar.DAY_OF_MONTH, 1)
            }
            return next.timeInMillis - now
        }
    }
}
