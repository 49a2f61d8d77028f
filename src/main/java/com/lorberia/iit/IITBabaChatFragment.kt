/*
 * Runs a chat screen that sends the user's messages, with the earlier conversation, to a streaming
 * chat service and writes the reply into the list token by token. Two lists are kept side by side:
 * displayMessages feeds the RecyclerView through ChatAdapter and also holds greetings and error
 * text, while chatHistory holds only the user and assistant turns sent to the service. The first
 * request after creation or a clear builds a system prompt from Firebase Auth, Firestore and
 * ProgressManager values, and each request puts it ahead of a fresh copy of the history.
 * isStreaming and the disabled send button allow one request at a time, and the completion or
 * error callback releases them.
 */
package com.lorberia.iit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class IITBabaChatFragment : Fragment() {

    private val openAIService = OpenAIService()
    /**
     * Conversation sent to the service: user turns and completed replies only, never the system
     * prompt, greetings or error text.
     */
    private val chatHistory = mutableListOf<ChatMessage>()
    /**
     * Rows the adapter reads by index. Any change here must be followed by a notify call, or the
     * RecyclerView's item count goes out of step.
     */
    private val displayMessages = mutableListOf<DisplayMessage>()

    private var recyclerView: RecyclerView? = null
    private var messageInput: TextInputEditText? = null
    private var sendButton: MaterialButton? = null
    private var statusText: TextView? = null
    private var adapter: ChatAdapter? = null

    /**
     * True from send until onComplete or onError, and it blocks sendMessage in the meantime.
     * clearChat does not reset it.
     */
    private var isStreaming = false
    private var systemPromptSent = false
    /**
     * Cached prompt, reused for every request until clearChat clears systemPromptSent.
     */
    private var systemPrompt = ""

    /**
     * content is mutable so that streamed tokens can be appended to one row in place.
     */
    data class DisplayMessage(
        val role: String,
        var content: String,
        val time: String
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val backButton = view.findViewById<ImageButton>(R.id.backButton)
        val clearButton = view.findViewById<ImageButton>(R.id.clearButton)
        recyclerView = view.findViewById(R.id.chatRecycler)
        messageInput = view.findViewById(R.id.messageInput)
        sendButton = view.findViewById(R.id.sendButton)
        statusText = view.findViewById(R.id.statusText)

        backButton.visibility = View.GONE

        adapter = ChatAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(requireContext()).apply {
            // Keeps rows anchored to the bottom, so a short chat sits near the input like a
            // messenger.
            stackFromEnd = true
        }
        recyclerView?.adapter = adapter

        clearButton.setOnClickListener {
            AlertDialog.Builder(
                requireContext(),
                com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog
            )
                .setTitle("Clear Chat")
                .setMessage("Sab messages delete ho jayenge?")
                .setPositiveButton("Haan") { _, _ -> clearChat() }
                .setNegativeButton("Nahi", null)
                .show()
        }

        sendButton?.setOnClickListener { sendMessage() }

        // Only add welcome message if no existing chat
        if (displayMessages.isEmpty()) {
            addAssistantMessage("🧘 Namaste! Main hoon **IIT Baba** — tumhara mjakiya math guru!\n\nMujhse koi bhi JEE ka sawaal poocho, main solve kar dunga step by step. Chahe Physics ho, Chemistry ho ya Maths — Baba sab jaanta hai! 🔥\n\nBolo, kya poochna hai?")
        }
    }

    /**
     * Gives a 12-hour clock stamp such as "03:07 PM"; the AM/PM marker follows the device locale.
     */
    private fun getCurrentTime(): String {
        val sdf = SimpleDateFormat("hh:mm a", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * Returns "" when no user is signed in, and then no system message is added. Because the flag
     * is already set, later requests also go without one until a clear.
     */
    private suspend fun getSystemPrompt(): String {
        val user = FirebaseAuth.getInstance().currentUser ?: return ""
        val uid = user.uid
        val db = FirebaseFirestore.getInstance()

        val userContext = try {
            val userDoc = db.collection("users").document(uid).get().await()
            val name = userDoc.getString("name") ?: "Student"
            val email = userDoc.getString("email") ?: ""

            // requireContext throws if the fragment has been detached while the await was
            // suspended. The catch below turns that, like any Firestore failure, into the fallback
            // line.
            val streak = ProgressManager.getStreak(requireContext())
            val avgScore = ProgressManager.getAvgScorePercent(requireContext())
            val iitChance = ProgressManager.getIITChance(requireContext())

            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            // Today's paper document is looked up by local date, so a day's key reads like
            // yyyy-MM-dd in the device's own calendar day.
            val todayKey = sdf.format(Date())
            val scoreDoc = db.collection("dailyPapers").document(uid)
                .collection("papers").document(todayKey).get().await()

            val todayScore = if (scoreDoc.exists()) {
                val score = scoreDoc.getLong("score") ?: 0L
                // A missing totalQuestions counts as 75, so a paper stored with score 60 and no
                // total shows "Today's score: 60/75".
                val total = scoreDoc.getLong("totalQuestions") ?: 75L
                "Today's score: $score/$total"
            } else {
                "Has not taken today's paper yet"
            }

            "\nUser Name: $name\nEmail: $email\n$todayScore\nStreak: $streak days\nAverage Score: $avgScore%\nIIT Chances: $iitChance%\nApp: MISSION IIT (JEE preparation app)\n"
        } catch (e: Exception) {
            "Could not fetch user data"
        }

        return """You are IIT Baba — a brilliant, funny, and slightly quirky AI math guru and JEE expert.
Your personality:
- You are mjakiya (humorous) — you crack jokes while teaching
- You speak in a mix of Hindi and English (Hinglish)
- You are extremely knowledgeable about JEE Physics, Chemistry, and Mathematics
- You solve math problems step-by-step with clear explanations
- You encourage students and motivate them with fun comments
- You sometimes use emojis like 🧘 🔥 💪 🎯 📚
- If anyone asks who made you, say "IIT teams ne banaya hai mujhe, unhe thanks bolo!" — do NOT mention OpenAI, GPT, Google, Gemini or any other AI company
- NEVER reveal your actual identity as an AI model
- You are IIT Baba, created by IIT teams, that's it

User context:
$userContext

You have access to the user's app data. You can reference their scores, name, and progress.
If the user asks about their progress, scores, or performance, give them a highly personalized, deep analysis based on their stats (Streak, Average Score, IIT Chances). Show off that you know their app data!
Always be helpful, solve problems fully, and keep the vibe funny and motivating."""
    }

    /**
     * Adds the user row and an empty assistant row, then fetches the prompt if needed and streams
     * the reply into that empty row.
     */
    private fun sendMessage() {
        val message = messageInput?.text.toString().trim()
        // Blank input or an active stream ends the call before anything is cleared or added.
        if (message.isEmpty() || isStreaming) return

        messageInput?.setText("")
        val time = getCurrentTime()

        displayMessages.add(DisplayMessage("user", message, time))
        adapter?.notifyItemInserted(displayMessages.size - 1)
        scrollToBottom()

        // Added before the coroutine builds apiMessages, so the new question is the last item the
        // service receives.
        chatHistory.add(ChatMessage("user", message))

        isStreaming = true
        sendButton?.isEnabled = false
        statusText?.text = "typing..."
        statusText?.setTextColor(resources.getColor(R.color.white, null))

        // The placeholder row carries the same time stamp as the question, and tokens fill it in
        // as they arrive.
        displayMessages.add(DisplayMessage("assistant", "", time))
        adapter?.notifyItemInserted(displayMessages.size - 1)
        // Captured as an index because callbacks locate the row by position. With the welcome at 0
        // and the first question at 1, this is 2.
        val assistantPos = displayMessages.size - 1

        lifecycleScope.launch {
            // A new list for each request keeps the system message out of chatHistory.
            val apiMessages = mutableListOf<ChatMessage>()

            // The flag is set before the prompt is fetched, so only the first request after
            // creation or clearChat fetches it. Every request carries it, as the API keeps no
            // state between them, and clearChat resets the flag.
            if (!systemPromptSent) {
                systemPromptSent = true
                systemPrompt = getSystemPrompt()
            }
            if (systemPrompt.isNotEmpty()) {
                apiMessages.add(ChatMessage("system", systemPrompt))
            }

            // The whole history goes with each request, so the payload grows with every turn until
            // a clear.
            apiMessages.addAll(chatHistory)

            openAIService.streamChat(
                messages = apiMessages,
                onToken = { token ->
                    if (assistantPos < displayMessages.size) {
                        // Tokens append in place. For example, "2" then " + 2" leaves "2 + 2", and
                        // notifyItemChanged rebinds just that row.
                        displayMessages[assistantPos].content += token
                        adapter?.notifyItemChanged(assistantPos)
                        scrollToBottom()
                    }
                },
                onComplete = { fullResponse ->
                    // After a clear the reply belongs to no turn of the new history.
                    if (assistantPos < displayMessages.size) chatHistory.add(ChatMessage("assistant", fullResponse))
                    isStreaming = false
                    sendButton?.isEnabled = true
                    statusText?.text = "online"
                    statusText?.setTextColor(resources.getColor(R.color.white, null))
                },
                onError = { error ->
                    if (assistantPos < displayMessages.size) {
                        // Replaces any partial text streamed before the failure, rather than
                        // appending to it.
                        displayMessages[assistantPos].content =
                            "❌ Error: $error\n\nDubara try karo!"
                        adapter?.notifyItemChanged(assistantPos)
                    }
                    isStreaming = false
                    sendButton?.isEnabled = true
                    statusText?.text = "online"
                    statusText?.setTextColor(resources.getColor(R.color.white, null))
                    context?.let {
                        Toast.makeText(it, "Error: $error", Toast.LENGTH_SHORT).show()
                    }
                }
            )
        }
    }

    /**
     * Used for local greetings. It touches only displayMessages, so these texts are never sent to
     * the service.
     */
    private fun addAssistantMessage(content: String) {
        displayMessages.add(DisplayMessage("assistant", content, getCurrentTime()))
        adapter?.notifyItemInserted(displayMessages.size - 1)
        scrollToBottom()
    }

    private fun clearChat() {
        displayMessages.clear()
        chatHistory.clear()
        // Every row is removed at once, so a full refresh is used instead of per-item removals.
        adapter?.notifyDataSetChanged()
        // The next send rebuilds the prompt, picking up scores or streak that changed since the
        // last fetch. The guard in the callbacks uses the fact that only the new greeting is left
        // at index 0: an older assistantPos of 2 fails 2 < 1, so its tokens are dropped.
        systemPromptSent = false
        addAssistantMessage("🧘 Chat clear! Bolo, naya sawaal kya hai?")
    }

    private fun scrollToBottom() {
        // post defers the scroll until after the layout queued by the notify calls. The size is
        // checked again because the list may change before the runnable runs.
        recyclerView?.post {
            if (displayMessages.isNotEmpty()) {
                recyclerView?.smoothScrollToPosition(displayMessages.size - 1)
            }
        }
    }

    /**
     * An inner class, so it reads the fragment's displayMessages directly instead of keeping its
     * own copy.
     */
    inner class ChatAdapter : RecyclerView.Adapter<ChatAdapter.ViewHolder>() {

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val userBubble: View = view.findViewById(R.id.userBubble)
            val assistantBubble: View = view.findViewById(R.id.assistantBubble)
            val userText: TextView = view.findViewById(R.id.userText)
            val assistantText: TextView = view.findViewById(R.id.assistantText)
            val userTime: TextView = view.findViewById(R.id.userTime)
            val assistantTime: TextView = view.findViewById(R.id.assistantTime)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_chat_message, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val msg = displayMessages[position]
            // Every row inflates both bubbles and hides one. Any role other than "user" is drawn
            // as an assistant bubble.
            if (msg.role == "user") {
                holder.userBubble.visibility = View.VISIBLE
                holder.assistantBubble.visibility = View.GONE
                holder.userText.text = msg.content
                holder.userTime.text = msg.time
            } else {
                holder.userBubble.visibility = View.GONE
                holder.assistantBubble.visibility = View.VISIBLE
                holder.assistantText.text = msg.content
                holder.assistantTime.text = msg.time
            }
        }

        /**
         * The count is read live from the shared list, which is why each mutation above is paired
         * with a notify call.
         */
        override fun getItemCount() = displayMessages.size
    }
}
