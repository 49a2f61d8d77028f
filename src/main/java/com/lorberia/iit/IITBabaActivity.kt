/*
 * Runs an in-app tutoring chat: the user's text is kept in two parallel lists, one for display in
 * a RecyclerView and one as the ChatMessage history handed to OpenAIService.streamChat. Each send
 * appends the user turn and an empty assistant row, then grows that row token by token through the
 * streaming callbacks. On the first send after start or a clear, a system prompt is built from
 * Firestore and ProgressManager data and put ahead of the history. The isStreaming flag blocks a
 * second send until the stream completes or fails.
 */
package com.lorberia.iit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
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

class IITBabaActivity : AppCompatActivity() {

    /**
     * Receives every request; the whole history is resent each time rather than any
     * per-conversation state being kept here.
     */
    private val openAIService = OpenAIService()
    /**
     * Holds only user and assistant turns, in order; it is cleared together with displayMessages.
     */
    private val chatHistory = mutableListOf<ChatMessage>()
    /**
     * Backs the adapter directly, so every change to it must be followed by a matching notify
     * call.
     */
    private val displayMessages = mutableListOf<DisplayMessage>()

    private lateinit var recyclerView: RecyclerView
    private lateinit var messageInput: TextInputEditText
    private lateinit var sendButton: MaterialButton
    private lateinit var statusText: TextView
    private lateinit var adapter: ChatAdapter

    /**
     * Reset by clearChat so the next send fetches the prompt again with fresh stats.
     */
    private var systemPromptSent = false
    private var systemPrompt = ""
    /**
     * Set before a request starts and cleared only in onComplete or onError, so it also survives a
     * clearChat mid-stream.
     */
    private var isStreaming = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_iit_baba)

        val backButton = findViewById<ImageButton>(R.id.backButton)
        val clearButton = findViewById<ImageButton>(R.id.clearButton)
        recyclerView = findViewById(R.id.chatRecycler)
        messageInput = findViewById(R.id.messageInput)
        sendButton = findViewById(R.id.sendButton)
        statusText = findViewById(R.id.statusText)

        adapter = ChatAdapter()
        val layoutManager = LinearLayoutManager(this)
        // Stacks rows from the bottom, so a short chat sits just above the input box.
        layoutManager.stackFromEnd = true
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        backButton.setOnClickListener { finish() }
        clearButton.setOnClickListener {
            AlertDialog.Builder(this, com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog)
                .setTitle("Clear Chat")
                .setMessage("Sab messages delete ho jayenge?")
                .setPositiveButton("Haan") { _, _ -> clearChat() }
                .setNegativeButton("Nahi", null)
                .show()
        }

        sendButton.setOnClickListener { sendMessage() }

        // The cast gives null when the extra is absent or not an ArrayList, which falls through to
        // the plain greeting.
        val pinnedQs = intent.getSerializableExtra("PINNED_QUESTIONS") as? ArrayList<Question>
        if (!pinnedQs.isNullOrEmpty()) {
            // Expects each question to hold at least four options, read at indices 0 to 3.
            val qText = pinnedQs.joinToString("\n\n") { q ->
                "Q: ${q.question}\nOptions: A) ${q.options[0]}, B) ${q.options[1]}, C) ${q.options[2]}, D) ${q.options[3]}\nCorrect Answer Index: ${q.correct}"
            }
            val autoMessage = "Baba, please explain these questions to me in detail:\n\n$qText"
            // Only pre-fills the input; nothing is sent until the user presses send.
            messageInput.setText(autoMessage)
            addAssistantMessage("🧘 Namaste! Tumhare pinned items mil gaye hain. Send dabao aur main inka post-mortem karta hoon! 🔥")
        } else {
            addAssistantMessage("🧘 Namaste! Main hoon **IIT Baba** — tumhara mjakiya math guru!\n\nMujhse koi bhi JEE ka sawaal poocho, main solve kar dunga step by step. Chahe Physics ho, Chemistry ho ya Maths — Baba sab jaanta hai! 🔥\n\nBolo, kya poochna hai?")
        }
    }

    /**
     * Twelve-hour clock, so a send at 15:07 is stamped "03:07 PM".
     */
    private fun getCurrentTime(): String {
        return SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())
    }

    private suspend fun getSystemPrompt(): String {
        // With no signed-in user the prompt is empty, and sendMessage then sends no system message
        // at all.
        val user = FirebaseAuth.getInstance().currentUser ?: return ""
        val uid = user.uid
        val db = FirebaseFirestore.getInstance()

        // Any failure in the Firestore reads or the stats lookup swaps the whole block for one
        // fallback line, but the rest of the prompt is still built.
        val userContext = try {
            val userDoc = db.collection("users").document(uid).get().await()
            val name = userDoc.getString("name") ?: "Student"
            val email = userDoc.getString("email") ?: ""
            val streak = ProgressManager.getStreak(this@IITBabaActivity)
            val avgScore = ProgressManager.getAvgScorePercent(this@IITBabaActivity)
            val iitChance = ProgressManager.getIITChance(this@IITBabaActivity)
            // The paper document is keyed by the local date, e.g. "2024-03-09" style, under this
            // user's uid.
            val dateKey = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            val paperDoc = db.collection("dailyPapers").document(uid)
                .collection("papers").document(dateKey).get().await()
            // Missing fields fall back, so a paper with score 52 and no total reads "Today's
            // score: 52/75".
            val todayInfo = if (paperDoc.exists()) {
                "Today's score: ${paperDoc.getLong("score") ?: 0}/${paperDoc.getLong("totalQuestions") ?: 75}"
            } else "Has not taken today's paper yet"
            "\nUser Name: $name" +
                "\nEmail: $email" +
                "\n$todayInfo" +
                "\nStreak: $streak days" +
                "\nAverage Score: $avgScore%" +
                "\nIIT Chances: $iitChance%" +
                "\nApp: MISSION IIT (JEE preparation app)\n"
        } catch (e: Exception) {
            "Could not fetch user data"
        }

        return "You are IIT Baba — a brilliant, funny, and slightly quirky AI math guru and JEE expert.\n" +
            "Your personality:\n" +
            "- You are mjakiya (humorous) — you crack jokes while teaching\n" +
            "- You speak in a mix of Hindi and English (Hinglish)\n" +
            "- You are extremely knowledgeable about JEE Physics, Chemistry, and Mathematics\n" +
            "- You solve math problems step-by-step with clear explanations\n" +
            "- You encourage students and motivate them with fun comments\n" +
            "- You sometimes use emojis like 🧘 🔥 💪 🎯 📚\n" +
            "- If anyone asks who made you, say \"IIT teams ne banaya hai mujhe, unhe thanks bolo!\" — do NOT mention OpenAI, GPT, Google, Gemini or any other AI company\n" +
            "- NEVER reveal your actual identity as an AI model\n" +
            "- You are IIT Baba, created by IIT teams, that's it\n" +
            "\n" +
            "User context:\n" +
            userContext +
            "\n\nYou have access to the user's app data. You can reference their scores, name, and progress.\n" +
            "If the user asks about their progress, scores, or performance, give them a highly personalized, deep analysis based on their stats (Streak, Average Score, IIT Chances). Show off that you know their app data!\n" +
            "Always be helpful, solve problems fully, and keep the vibe funny and motivating."
    }

    private fun sendMessage() {
        val text = messageInput.text.toString().trim()
        // While a reply streams, further sends are ignored, so only one placeholder row is ever
        // being filled.
        if (text.isEmpty() || isStreaming) return

        messageInput.setText("")

        val currentTime = getCurrentTime()
        displayMessages.add(DisplayMessage("user", text, currentTime))
        adapter.notifyItemInserted(displayMessages.size - 1)
        scrollToBottom()

        chatHistory.add(ChatMessage("user", text))
        isStreaming = true
        sendButton.isEnabled = false
        statusText.text = "typing..."
        statusText.setTextColor(getColor(R.color.white))

        // The placeholder shares the user message's timestamp and starts empty until tokens
        // arrive.
        val assistantMsg = DisplayMessage("assistant", "", currentTime)
        displayMessages.add(assistantMsg)
        adapter.notifyItemInserted(displayMessages.size - 1)
        // Captured once; with the greeting at 0 and the user row at 1, the placeholder is 2.
        val assistantIndex = displayMessages.size - 1

        lifecycleScope.launch {
            val messagesToSend = mutableListOf<ChatMessage>()
            // The system prompt is fetched with the first request after a clear and sent with
            // every request, as the API keeps no state between them
            if (!systemPromptSent) {
                // Set before the fetch, so the prompt is fetched once per clear even if it comes
                // back empty.
                systemPromptSent = true
                systemPrompt = getSystemPrompt()
            }
            if (systemPrompt.isNotEmpty()) {
                messagesToSend.add(ChatMessage("system", systemPrompt))
            }

            // The system message goes first and is never stored in chatHistory.
            messagesToSend.addAll(chatHistory)

            openAIService.streamChat(
                messages = messagesToSend,
                onToken = { token ->
                    // A clear during the stream leaves only the greeting row.
                    if (assistantIndex < displayMessages.size) {
                        val existing = displayMessages[assistantIndex]
                        // content is a var, so the row is grown in place and then rebound.
                        existing.content = existing.content + token
                        adapter.notifyItemChanged(assistantIndex)
                        scrollToBottom()
                    }
                },
                onComplete = { fullResponse ->
                    // After a clear the reply belongs to no turn of the new history.
                    if (assistantIndex < displayMessages.size) chatHistory.add(ChatMessage("assistant", fullResponse))
                    isStreaming = false
                    sendButton.isEnabled = true
                    statusText.text = "online"
                    statusText.setTextColor(getColor(R.color.white))
                },
                onError = { error ->
                    val errorMsg = when {
                        error.contains("Unable to resolve host") || error.contains("Network is unreachable") ->
                            "🌐 **No Internet Connection**\n\nAbhi net nahi chal rha. Data check karke wapas aao!"
                        error.contains("timeout") ->
                            "⏳ **Timeout**\n\nServer busy hai. Thodi der baad try karo."
                        else -> "❌ **Error**\n\nKuch gadbad ho gayi: $error"
                    }
                    if (assistantIndex < displayMessages.size) {
                        // The partial reply is overwritten. The user turn stays in chatHistory
                        // without an answer, so the next request carries it before the new user
                        // turn.
                        displayMessages[assistantIndex].content = errorMsg
                        adapter.notifyItemChanged(assistantIndex)
                    }
                    isStreaming = false
                    sendButton.isEnabled = true
                    statusText.text = "offline"
                    statusText.setTextColor(getColor(android.R.color.holo_red_light))
                }
            )
        }
    }

    private fun addAssistantMessage(text: String) {
        displayMessages.add(DisplayMessage("assistant", text, getCurrentTime()))
        adapter.notifyItemInserted(displayMessages.size - 1)
        scrollToBottom()
    }

    /**
     * Because isStreaming is left unchanged, a stream still running keeps sends blocked. The list
     * then stays at the single greeting row, so the stream's index checks fail.
     */
    private fun clearChat() {
        displayMessages.clear()
        chatHistory.clear()
        // The whole list is replaced, so no single-item notification fits.
        adapter.notifyDataSetChanged()
        systemPromptSent = false
        addAssistantMessage("🧘 Chat clear! Bolo, naya sawaal kya hai?")
    }

    /**
     * Posting defers the scroll until after the pending layout, so a newly inserted last row
     * exists when it runs.
     */
    private fun scrollToBottom() {
        recyclerView.post {
            // Guards against scrolling to position -1 if the list is empty when the posted action
            // runs.
            if (displayMessages.isNotEmpty()) {
                recyclerView.smoothScrollToPosition(displayMessages.size - 1)
            }
        }
    }

    /**
     * Any role other than "user" is drawn as an assistant bubble.
     */
    data class DisplayMessage(val role: String, var content: String, val time: String)

    /**
     * An inner class, so it reads the activity's displayMessages directly instead of holding its
     * own copy.
     */
    inner class ChatAdapter : RecyclerView.Adapter<ChatAdapter.ViewHolder>() {

        /**
         * Each row view contains both bubbles; binding shows one and hides the other.
         */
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

        /**
         * Both visibilities are set on every bind because recycled views keep whatever state the
         * last message left.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val msg = displayMessages[position]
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

        override fun getItemCount() = displayMessages.size
    }
}
