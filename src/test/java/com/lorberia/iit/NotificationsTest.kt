/*
 * Tests of push handling. A message handed to the messaging service is posted on the updates
 * channel, with a content intent that opens Main. The message is also kept in a history, and the
 * service reports an unread count for it. Home's header shows that count on the bell badge; the
 * bell opens the history list newest first, and opening it marks everything seen. Each test resets
 * and signs in first, and header waits for the Home feed's first row because the bell and badge
 * sit in it.
 */
package com.lorberia.iit

import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    /**
     * A getter, so each use reads AppTestSupport's current context.
     */
    private val context get() = AppTestSupport.context

    @Before fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.signIn()
    }

    /** Hands the message to the app's messaging service as FCM does. */
    private fun push(message: RemoteMessage) =
        Robolectric.buildService(MissionFirebaseMessagingService::class.java).create().get().onMessageReceived(message)

    private fun push(title: String, body: String) = push(RemoteMessage(notification = RemoteMessage.Notification(title, body)))

    /** Home's header row, once the feed is shown. */
    private fun header(main: MainActivity): View {
        val feed = main.findViewById<RecyclerView>(R.id.homeRecyclerView)
        // RecyclerView only has holders for rows that are laid out, so the test idles repeatedly
        // until the feed is shown and row 0 is bound.
        AppTestSupport.waitUntil { AppTestSupport.idle(); feed.isShown && feed.findViewHolderForAdapterPosition(0) != null }
        return feed.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun openHistoryFromBell(main: ActivityController<MainActivity>): NotificationHistoryActivity {
        header(main.get()).findViewById<View>(R.id.notifButton).performClick()
        // Main is paused and stopped as it would be when covered, which lets a later
        // restart().resume() bring it back.
        main.pause().stop()
        return AppTestSupport.follow(main.get()) as NotificationHistoryActivity
    }

    private fun rows(history: NotificationHistoryActivity): List<View> {
        val recycler = history.findViewById<RecyclerView>(R.id.notificationRecycler)
        // Expects every row to be laid out; the lists here are short enough for that.
        return (0 until recycler.adapter!!.itemCount).map { recycler.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    @Test
    fun aPushMessageIsPostedOpensTheAppAndIsKept() {
        AppTestSupport.start(MainActivity::class.java)
        val manager = context.getSystemService(NotificationManager::class.java)
        // A set comparison, so there must be exactly these two channels in any order.
        assertEquals(setOf("mission_updates", "study_channel"), manager.notificationChannels.map { it.id }.toSet())

        // Taken before the pushes, so each stored time must fall between this moment and the
        // check.
        val before = System.currentTimeMillis()
        push("Paper ready", "Today's paper is live")
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Paper ready", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Today's paper is live", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("mission_updates", posted.channelId)
        // Tapping the notification must lead to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component!!.className)
        // A data message carries its title and body in data.
        push(RemoteMessage(data = mapOf("title" to "Streak", "body" to "Keep it going")))

        val kept = MissionFirebaseMessagingService.getHistory(context)
        // The data message was pushed last and is listed first, so the history is kept newest
        // first.
        assertEquals(listOf("Streak" to "Keep it going", "Paper ready" to "Today's paper is live"), kept.map { it.title to it.body })
        assertTrue(kept.all { it.time in before..System.currentTimeMillis() })
        // Both messages count as unread until the history is opened.
        assertEquals(2, MissionFirebaseMessagingService.getUnreadCount(context))
    }

    @Test
    fun theBellListsTheHistoryNewestFirstAndOpeningItMarksThemSeen() {
        push("Old news", "first")
        push("New news", "second")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The badge shows the unread count as text.
        assertEquals("2", header(main.get()).findViewById<TextView>(R.id.notifBadge).text.toString())

        val history = openHistoryFromBell(main)
        val rows = rows(history)
        fun texts(id: Int) = rows.map { it.findViewById<TextView>(id).text.toString() }
        assertEquals(listOf("New news", "Old news"), texts(R.id.titleText))
        assertEquals(listOf("second", "first"), texts(R.id.bodyText))
        val format = SimpleDateFormat("dd MMM, hh:mm a", Locale.getDefault())
        // Times use the "dd MMM, hh:mm a" pattern in the default locale, row by row in history
        // order.
        assertEquals(MissionFirebaseMessagingService.getHistory(context).map { format.format(Date(it.time)) }, texts(R.id.timeText))
        // On this first open every row still shows its dot even though the stored count is already
        // 0, so the dots show the state from before opening.
        assertTrue(rows.all { it.findViewById<View>(R.id.unreadDot).visibility == View.VISIBLE })
        assertEquals(0, MissionFirebaseMessagingService.getUnreadCount(context))

        history.findViewById<View>(R.id.backButton).performClick()
        assertTrue(history.isFinishing)
        // Returning from the history brings Main back to the front, and with no unread messages
        // the badge is gone.
        main.restart().resume()
        assertEquals(View.GONE, header(main.get()).findViewById<View>(R.id.notifBadge).visibility)
        // Seen now: no dots the next time.
        assertTrue(rows(openHistoryFromBell(main)).all { it.findViewById<View>(R.id.unreadDot).visibility == View.GONE })
    }

    @Test
    fun withNoMessagesTheHistoryIsEmpty() {
        val history = openHistoryFromBell(Robolectric.buildActivity(MainActivity::class.java).setup())
        // With nothing pushed, the list has no rows rather than a placeholder row.
        assertEquals(0, history.findViewById<RecyclerView>(R.id.notificationRecycler).adapter!!.itemCount)
    }
}
