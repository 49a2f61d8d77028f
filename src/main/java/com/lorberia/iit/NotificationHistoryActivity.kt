/*
 * Lists the kept push messages, newest first, and marks them all as seen on opening, which clears
 * the unread count that Home's badge shows. Each row shows the title, the body, a formatted time
 * and an unread dot for messages that were unseen before this screen opened. The list is that one
 * snapshot and does not change while the screen stays open.
 */
package com.lorberia.iit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorberia.iit.databinding.ItemNotificationBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class NotificationHistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_history)

        // Read before marking, so the rows still show which ones were unseen until now.
        val items = MissionFirebaseMessagingService.getHistory(this)
        MissionFirebaseMessagingService.markAllSeen(this)

        val recycler = findViewById<RecyclerView>(R.id.notificationRecycler)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = NotificationAdapter(items)

        findViewById<ImageButton>(R.id.backButton).setOnClickListener { finish() }
    }

    private class NotificationAdapter(
        private val items: List<MissionFirebaseMessagingService.HistoryItem>
    ) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

        /**
         * One formatter per adapter, reused for every row: a two-digit day, the short month name
         * in the device language, then a 12-hour time with its AM/PM marker.
         */
        private val timeFormat = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())

        class ViewHolder(val binding: ItemNotificationBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(ItemNotificationBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.binding.titleText.text = item.title
            holder.binding.bodyText.text = item.body
            // item.time is in epoch milliseconds, so it wraps directly in a Date.
            holder.binding.timeText.text = timeFormat.format(Date(item.time))
            holder.binding.unreadDot.visibility = if (item.seen) View.GONE else View.VISIBLE
        }

        override fun getItemCount() = items.size
    }
}
