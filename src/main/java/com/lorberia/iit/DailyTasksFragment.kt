/*
 * Shows the signed-in user's study tasks for the current day, stored in a Firestore document named
 * by today's date under the user's dailyTasks collection. When the view is created, any saved list
 * for today is loaded. The generate button builds a prompt from the user's name and local progress
 * figures, sends it to OpenAIService, parses the pipe-separated reply into the shared tasks list
 * and overwrites the day's document. The adapter, the progress text and the test button's
 * visibility all read that one mutable list, and ticking a task rewrites the whole list to
 * Firestore.
 */
package com.lorberia.iit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class DailyTasksFragment : Fragment() {

    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /**
     * Computed once, when this fragment instance is built, in yyyy-MM-dd form. Loads and saves go
     * to the same document for as long as this instance lives, even if the calendar day changes
     * meanwhile.
     */
    private val todayKey = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    private val openAIService = OpenAIService()

    /**
     * Single source of truth for the adapter, the progress counter and the saves, kept in display
     * order. It is cleared and refilled in place so the adapter keeps seeing the same list object.
     */
    private val tasks = mutableListOf<StudyTask>()
    private var adapter: TaskAdapter? = null

    /**
     * completed is a var so the checkbox listener can flip it on the existing object before the
     * whole list is re-saved.
     */
    data class StudyTask(
        val title: String,
        val description: String,
        val duration: String,
        var completed: Boolean = false
    )

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_daily_tasks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set date
        view.findViewById<TextView>(R.id.taskDate)?.text =
            SimpleDateFormat("dd MMM", Locale.getDefault()).format(Date())

        // The adapter is attached before loadExistingTasks runs, so a later notifyDataSetChanged
        // always has an adapter to refresh.
        val recyclerView = view.findViewById<RecyclerView>(R.id.tasksRecycler)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = TaskAdapter()
        recyclerView.adapter = adapter

        // Load existing tasks for today
        loadExistingTasks(view)

        // Generate tasks button
        view.findViewById<MaterialButton>(R.id.generateTasksButton)?.setOnClickListener {
            generateTasks(view)
        }

        // Take a mock test button
        view.findViewById<MaterialButton>(R.id.takeTestButton)?.setOnClickListener {
            val intent = Intent(requireContext(), DailyPaperActivity::class.java)
            intent.putExtra("questionCount", 30)
            intent.putExtra("isQuickTest", true)
            startActivity(intent)
        }
    }

    /**
     * Does nothing when no user is signed in. The isAdded check skips results that arrive after
     * the fragment has been detached.
     */
    private fun loadExistingTasks(view: View) {
        val uid = auth.currentUser?.uid ?: return
        
        db.collection("users").document(uid)
            .collection("dailyTasks").document(todayKey)
            .get()
            .addOnSuccessListener { doc ->
                if (!isAdded) return@addOnSuccessListener
                if (doc.exists()) {
                    // If the field is absent or not a list, an empty list is used. Inside each
                    // entry, missing or mistyped fields fall back to an empty string or to false.
                    val savedTasks = doc.get("tasks") as? List<Map<String, Any>> ?: emptyList()
                    tasks.clear()
                    savedTasks.forEach { t ->
                        tasks.add(
                            StudyTask(
                                title = t["title"] as? String ?: "",
                                description = t["description"] as? String ?: "",
                                duration = t["duration"] as? String ?: "",
                                completed = t["completed"] as? Boolean ?: false
                            )
                        )
                    }
                    // A saved but empty list leaves the views as they are, so the no-tasks state
                    // stays on screen.
                    if (tasks.isNotEmpty()) showTasks(view)
                }
            }
    }

    /**
     * Swaps the empty state for the loading indicator before any network work starts. Every exit
     * path from the coroutine either shows the tasks or restores the empty state.
     */
    private fun generateTasks(view: View) {
        view.findViewById<LinearLayout>(R.id.noTasksContainer)?.visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.taskLoadingContainer)?.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                // With no signed-in user the empty state is restored silently, without a toast.
                val userId = auth.currentUser?.uid ?: run {
                    view.findViewById<LinearLayout>(R.id.taskLoadingContainer)?.visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.noTasksContainer)?.visibility = View.VISIBLE
                    return@launch
                }

                // Get user info for context
                val userDoc = db.collection("users").document(userId)
                    .get().await()
                val name = userDoc.getString("name") ?: "Student"

                // Get progress data for context
                val streak = ProgressManager.getStreak(requireContext())
                val avgScore = ProgressManager.getAvgScorePercent(requireContext())
                val weakSubject = getWeakSubject()

                val prompt = """
                    Generate a daily study plan for JEE preparation.
                    Student: $name, Streak: $streak days, Avg Score: $avgScore%
                    Weakest subject: $weakSubject
                    
                    Create exactly 6 tasks covering Physics, Chemistry, and Maths.
                    Focus more on weak areas.
                    
                    CRITICAL FORMAT REQUIREMENT:
                    Format each task strictly as: TITLE|DESCRIPTION|DURATION
                    One task per line. Example:
                    Physics|Practice numerical problems on projectile motion|45 min
                    
                    Only output the 6 tasks separated by a newline, nothing else. Do not use markdown or bold text.
                """.trimIndent()

                // Any exception thrown here or by the Firestore await falls into the catch below
                // and is reported as a toast.
                val response = openAIService.generateContent(prompt)

                // parseTasks clears the list even when no line parses, and saveTasks then writes
                // that result. So a reply with no valid lines replaces today's saved tasks with an
                // empty list.
                parseTasks(response)
                saveTasks(userId)

                // Parsing and saving happen regardless, but views are only touched while the
                // fragment is still attached after the suspensions above.
                if (isAdded) {
                    view.findViewById<LinearLayout>(R.id.taskLoadingContainer)?.visibility = View.GONE
                    showTasks(view)
                }

            } catch (e: Exception) {
                if (isAdded) {
                    view.findViewById<LinearLayout>(R.id.taskLoadingContainer)?.visibility = View.GONE
                    view.findViewById<LinearLayout>(R.id.noTasksContainer)?.visibility = View.VISIBLE
                    Toast.makeText(requireContext(), "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Only lines containing a pipe are kept, and each must split into at least three parts; any
     * parts after the third are dropped. For example, "Physics|Projectile problems|45 min" gives
     * title Physics and duration 45 min, while "Maths|Limits" is skipped. Every parsed task starts
     * not completed.
     */
    private fun parseTasks(response: String) {
        tasks.clear()
        val lines = response.lines().filter { it.contains("|") }
        lines.forEach { line ->
            val parts = line.split("|").map { it.trim() }
            if (parts.size >= 3) {
                tasks.add(
                    StudyTask(
                        title = parts[0],
                        description = parts[1],
                        duration = parts[2],
                        completed = false
                    )
                )
            }
        }
    }

    /**
     * set replaces the whole document, so the stored list always mirrors the in-memory list.
     * Nothing listens for success or failure of the write. It runs after generation and on every
     * checkbox change.
     */
    private fun saveTasks(uid: String) {
        val taskMaps = tasks.map { t ->
            mapOf(
                "title" to t.title,
                "description" to t.description,
                "duration" to t.duration,
                "completed" to t.completed
            )
        }

        db.collection("users").document(uid)
            .collection("dailyTasks").document(todayKey)
            .set(mapOf("tasks" to taskMaps, "date" to todayKey))
    }

    /**
     * Makes the mission card visible even when the list is empty, as can happen after generation.
     */
    private fun showTasks(view: View) {
        view.findViewById<LinearLayout>(R.id.noTasksContainer)?.visibility = View.GONE
        view.findViewById<MaterialCardView>(R.id.missionCard)?.visibility = View.VISIBLE
        adapter?.notifyDataSetChanged()
        updateProgress(view)

        // Show test button only after completing more than half of the tasks
        val completedCount = tasks.count { t -> t.completed }
        // The half is computed with integer division: with 6 tasks, 6/2 = 3, so 4 must be done;
        // with 5 tasks, 2, so 3. An empty list gives 0 > 0, so the button stays hidden.
        view.findViewById<MaterialButton>(R.id.takeTestButton)?.visibility =
            if (completedCount > tasks.size / 2) View.VISIBLE else View.GONE
    }

    private fun updateProgress(view: View) {
        val completed = tasks.count { t -> t.completed }
        view.findViewById<TextView>(R.id.taskProgressText)?.text = "$completed MISSIONS COMPLETED"
    }

    /**
     * On ties the earlier subject wins. For example, p=60, c=60, m=70 gives Physics, and p=80,
     * c=50, m=50 gives Chemistry.
     */
    private fun getWeakSubject(): String {
        val ctx = requireContext()
        val p = ProgressManager.getPhysicsPercent(ctx)
        val c = ProgressManager.getChemistryPercent(ctx)
        val m = ProgressManager.getMathsPercent(ctx)
        return when {
            p <= c && p <= m -> "Physics"
            c <= p && c <= m -> "Chemistry"
            else -> "Maths"
        }
    }

    /**
     * Declared inner so it can read the fragment's tasks list, its view and auth directly.
     */
    inner class TaskAdapter : RecyclerView.Adapter<TaskAdapter.VH>() {

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val checkbox: CheckBox = view.findViewById(R.id.taskCheckbox)
            val title: TextView = view.findViewById(R.id.taskTitle)
            val desc: TextView = view.findViewById(R.id.taskDescription)
            val duration: TextView = view.findViewById(R.id.taskDuration)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_daily_task, parent, false)
            return VH(v)
        }

        override fun getItemCount() = tasks.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val task = tasks[position]
            holder.title.text = task.title
            holder.desc.text = task.description
            holder.duration.text = "⏱️ ${task.duration}"
            // The holder may still carry the listener of the task it showed before.
            holder.checkbox.setOnCheckedChangeListener(null)
            // Assigning isChecked while the old listener was still attached would fire it, marking
            // the previously shown task and saving the list.
            holder.checkbox.isChecked = task.completed

            // Set subject emoji icon based on title and description
            val emoji = when {
                task.title.lowercase().contains("physic") || task.description.lowercase().contains("physic") -> "⚛️"
                task.title.lowercase().contains("chem") || task.description.lowercase().contains("chem") -> "🧪"
                task.title.lowercase().contains("math") || task.description.lowercase().contains("math") -> "📐"
                task.title.lowercase().contains("mock") || task.description.lowercase().contains("test") -> "📝"
                else -> "🎯"
            }
            holder.itemView.findViewById<TextView>(R.id.taskIcon)?.text = emoji

            // The listener captures this task object and mutates it directly, so no adapter
            // refresh is needed. The fragment view may already be gone, hence the null-safe calls.
            // The button rule matches showTasks: more than tasks.size / 2 done.
            holder.checkbox.setOnCheckedChangeListener { _, isChecked ->
                task.completed = isChecked
                view?.let { updateProgress(it) }
                auth.currentUser?.uid?.let { saveTasks(it) }

                // Show test button when enough tasks completed
                val completed = tasks.count { t -> t.completed }
                if (completed > tasks.size / 2) {
                    view?.findViewById<MaterialButton>(R.id.takeTestButton)?.apply {
                        visibility = View.VISIBLE
                        // Reattaches the same launch as in onViewCreated, using the button's own
                        // context to start the activity.
                        setOnClickListener {
                            val intent = Intent(context, DailyPaperActivity::class.java)
                            intent.putExtra("questionCount", 30)
                            intent.putExtra("isQuickTest", true)
                            context.startActivity(intent)
                        }
                    }
                } else view?.findViewById<MaterialButton>(R.id.takeTestButton)?.visibility = View.GONE
            }
        }
    }
}
