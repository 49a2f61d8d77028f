/*
 * Tests the IIT Baba chat both as the main screen's chat tab and as its own activity opened with
 * pinned questions. Messages go through the input field and send button. Replies come from the ai
 * test server, whose recorded requests are inspected. The status text moving from "typing..." back
 * to "online" marks a finished reply. The checks cover the user-context block in the system prompt
 * and that later requests resend the conversation. They also check that a confirmed clear drops
 * the history and rebuilds the context, and how HTTP failures are shown in each screen.
 */
package com.lorberia.iit

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.firestore.FirebaseFirestore
import com.lorberia.iit.AppTestSupport.ai
import com.lorberia.iit.AppTestSupport.context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The very tall screen qualifier keeps every chat row laid out as a child, because rows() reads
 * only the list's attached children, not the adapter.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class IITBabaTest {
    @Before fun setUp() = AppTestSupport.reset()

    /** The chat rows on screen, as "user: text" / "assistant: text". */
    private fun rows(root: View): List<String> {
        // Idles first, so pending binds land before the children are read.
        AppTestSupport.idle()
        val list = root.findViewById<RecyclerView>(R.id.chatRecycler)
        // A row counts as the user's when its user bubble is visible; otherwise its assistant text
        // is read.
        return (0 until list.childCount).map { list.getChildAt(it) }.map { row ->
            if (row.findViewById<View>(R.id.userBubble).visibility == View.VISIBLE) "user: " + row.findViewById<TextView>(R.id.userText).text
            else "assistant: " + row.findViewById<TextView>(R.id.assistantText).text
        }
    }

    /**
     * Only chat completion calls count; any other request to the server is ignored.
     */
    private fun chatCalls() = ai.requests.filter { it.path.startsWith("/v1/chat/completions") }

    /** The messages of the last chat request, as "role: content". */
    private fun lastMessages(): List<String> {
        // Parses the recorded JSON body of the most recent chat call.
        val messages = JSONObject(chatCalls().last().body).getJSONArray("messages")
        return (0 until messages.length()).map { messages.getJSONObject(it).let { m -> m.getString("role") + ": " + m.getString("content") } }
    }

    private fun send(root: View, text: String) {
        root.findViewById<EditText>(R.id.messageInput).setText(text)
        root.findViewById<View>(R.id.sendButton).performClick()
    }

    @Test
    fun chatTabStreamsRepliesWithTheUsersContextAndClears() {
        val uid = AppTestSupport.signIn()
        ProgressManager.recordTestResult(context, 50, 75, 20, 25, 15, 25, 15, 25) // streak 1, average 66%
        val main = AppTestSupport.start(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_chat
        AppTestSupport.idle()
        // The chat fragment is looked up by its tag after the tab switch.
        val chat = main.supportFragmentManager.findFragmentByTag("chat")!!.requireView()
        val status = chat.findViewById<TextView>(R.id.statusText)
        assertTrue(rows(chat).single().startsWith("assistant: 🧘 Namaste! Main hoon **IIT Baba**"))

        // Whitespace-only input must never reach the server.
        send(chat, "   ")
        AppTestSupport.idle()
        assertEquals(0, chatCalls().size)

        send(chat, "What is torque?")
        // Checked right after the click, before any idling, to catch the in-flight status.
        assertEquals("typing...", status.text)
        AppTestSupport.waitUntil { status.text == "online" }
        val reply = rows(chat).last().removePrefix("assistant: ")
        assertEquals("user: What is torque?", rows(chat)[1])
        assertTrue(reply.startsWith("🧘 Asha, tumne pucha: \"What is torque?\". Chalo step by step"))
        // Each context line is matched with a newline on both sides, so a fragment inside another
        // line cannot pass.
        val first = lastMessages()
        assertTrue(first[0].startsWith("system: You are IIT Baba"))
        for (line in listOf("User Name: Asha", "Email: student@example.com", "Has not taken today's paper yet",
            "Streak: 1 days", "Average Score: 66%", "IIT Chances: 0%")) assertTrue(line, first[0].contains("\n$line\n"))
        assertEquals("user: What is torque?", first[1])

        // Later requests carry the system prompt and the conversation.
        send(chat, "And angular momentum?")
        // Five rows: the greeting, two questions and two replies.
        AppTestSupport.waitUntil { status.text == "online" && rows(chat).size == 5 }
        assertEquals(listOf(first[0], "user: What is torque?", "assistant: $reply", "user: And angular momentum?"), lastMessages())

        // Clear chat (confirmed): one greeting row, and the next request fetches the context again.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Today's paper is written after the first context was fetched, so its score appearing
        // later shows that clearing makes the next request rebuild the context.
        FirebaseFirestore.getInstance().collection("dailyPapers").document(uid).collection("papers").document(today)
            .set(mapOf("score" to 48, "totalQuestions" to 75))
        chat.findViewById<View>(R.id.clearButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("assistant: 🧘 Chat clear! Bolo, naya sawaal kya hai?"), rows(chat))
        send(chat, "Hi")
        AppTestSupport.waitUntil { rows(chat).size == 3 && status.text == "online" }
        assertTrue(lastMessages()[0].contains("\nToday's score: 48/75\n"))
        // Only the system prompt and the new message are sent, so the cleared history is not
        // resent.
        assertEquals(2, lastMessages().size)

        // With failing set, the server answers HTTP 500, as the error text asserted below shows.
        ai.failing = true
        send(chat, "Still there?")
        AppTestSupport.waitUntil { rows(chat).last().contains("Error") }
        assertTrue(rows(chat).last().startsWith("assistant: ❌ Error: HTTP 500: "))
        assertTrue(rows(chat).last().endsWith("\n\nDubara try karo!"))
    }

    @Test
    fun activityPrefillsPinnedQuestionsAndSaysOfflineOnFailure() {
        AppTestSupport.signIn()
        // One question with four options and correct index 1, passed as a serializable list extra.
        val pinned = arrayListOf(Question("A ball falls for 2 s. Its speed?", listOf("10", "20", "30", "40"), 1, "Physics"))
        val baba = AppTestSupport.start(IITBabaActivity::class.java,
            Intent(context, IITBabaActivity::class.java).putExtra("PINNED_QUESTIONS", pinned))
        val root = baba.window.decorView
        val expected = "Baba, please explain these questions to me in detail:\n\n" +
            "Q: A ball falls for 2 s. Its speed?\nOptions: A) 10, B) 20, C) 30, D) 40\nCorrect Answer Index: 1"
        assertEquals(expected, root.findViewById<EditText>(R.id.messageInput).text.toString())
        assertTrue(rows(root).single().contains("Tumhare pinned items mil gaye hain"))
        assertEquals(0, chatCalls().size) // only prefilled

        root.findViewById<View>(R.id.sendButton).performClick()
        val status = root.findViewById<TextView>(R.id.statusText)
        AppTestSupport.waitUntil { status.text == "online" }
        assertTrue(lastMessages()[0].contains("\nUser Name: Asha\n"))
        assertEquals("user: $expected", lastMessages()[1])
        assertTrue(rows(root).last().startsWith("assistant: 🧘 Asha, tumne pucha: \"Baba, please explain"))

        // Cleared while the next reply streams: the greeting alone stays.
        send(root, "And the time?")
        // Clear is confirmed while the reply to this message is still pending.
        root.findViewById<View>(R.id.clearButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Waiting for "online" shows that the pending reply ended, and the row check below shows
        // it did not reappear after the greeting.
        AppTestSupport.waitUntil { status.text == "online" }
        assertTrue(lastMessages()[0].contains("\nUser Name: Asha\n"))
        assertEquals(listOf("assistant: 🧘 Chat clear! Bolo, naya sawaal kya hai?"), rows(root))

        ai.failing = true
        send(root, "Why?")
        // In this activity a failed call sets the status to "offline".
        AppTestSupport.waitUntil { status.text == "offline" }
        assertTrue(rows(root).last().startsWith("assistant: ❌ **Error**\n\nKuch gadbad ho gayi: HTTP 500"))
    }
}
