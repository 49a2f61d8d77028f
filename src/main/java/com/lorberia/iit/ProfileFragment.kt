/*
 * Shows the signed-in user's profile: name, email, rank, stats, achievement count, subject
 * percentages and a line chart of recent daily-paper scores, plus buttons that open other screens.
 * The name appears at once from the local "mission_iit" preferences and is then replaced in the
 * background by the Firestore "users" document when that name differs, with the new value written
 * back to preferences. Stats and percentages come from ProgressManager, while the chart is filled
 * by a coroutine query on "dailyPapers". onResume calls onViewCreated again, so every resume
 * re-reads all values, resets the click listeners and starts a new chart query.
 */
package com.lorberia.iit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class ProfileFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()
        val user = FirebaseAuth.getInstance().currentUser
        val nameText = view.findViewById<TextView>(R.id.profileName)
        val emailText = view.findViewById<TextView>(R.id.profileEmail)

        // 1. INSTANT LOAD: Load name from local storage first
        val prefs = ctx.getSharedPreferences("mission_iit", Context.MODE_PRIVATE)
        // Falls back to the Firebase display name only when no name has been stored locally under
        // "user_name".
        val localName = prefs.getString("user_name", user?.displayName)
        
        // A null or empty result shows "Warrior" instead of a blank name.
        nameText.text = if (!localName.isNullOrEmpty()) localName else "Warrior"
        emailText.text = user?.email ?: ""

        // 2. BACKGROUND SYNC: Fetch latest name from Firestore (Silent)
        user?.uid?.let { uid ->
            FirebaseFirestore.getInstance().collection("users").document(uid).get()
                .addOnSuccessListener { doc ->
                    val firestoreName = doc.getString("name")
                    // Updates only for a non-empty remote name that differs from the one shown,
                    // and caches it so the next load shows it instantly.
                    if (!firestoreName.isNullOrEmpty() && firestoreName != localName) {
                        nameText.text = firestoreName
                        prefs.edit().putString("user_name", firestoreName).apply()
                    }
                }
        }

        // Rank Badge
        val rankText = view.findViewById<TextView>(R.id.rankBadgeText)
        // The rank title, streak, test count and average score are read afresh on every call,
        // which is how onResume refreshes them.
        val rankTitle = ProgressManager.getRankTitle(ctx)
        rankText.text = rankTitle

        // Load Stats
        view.findViewById<TextView>(R.id.statStreak).text = "${ProgressManager.getStreak(ctx)}🔥"
        view.findViewById<TextView>(R.id.statTestsTaken).text = "${ProgressManager.getTotalTests(ctx)}"
        view.findViewById<TextView>(R.id.statAvgScore).text = "${ProgressManager.getAvgScorePercent(ctx)}%"

        val achievementsText = view.findViewById<TextView>(R.id.achievementCount)
        val allAchievements = ProgressManager.getAllAchievements(ctx)
        // Example: 10 achievements with 3 unlocked gives "3/10 unlocked".
        val unlocked = allAchievements.count { it.isUnlocked }
        achievementsText?.text = "$unlocked/${allAchievements.size} unlocked"

        // Subject Proficiency
        val phyPctInt = ProgressManager.getPhysicsPercent(ctx)
        val chemPctInt = ProgressManager.getChemistryPercent(ctx)
        val mathPctInt = ProgressManager.getMathsPercent(ctx)

        val physText = view.findViewById<TextView>(R.id.physicsPercent)
        val chemText = view.findViewById<TextView>(R.id.chemPercent)
        val mathText = view.findViewById<TextView>(R.id.mathPercent)
        val physProg = view.findViewById<ProgressBar>(R.id.physicsProgress)
        val chemProg = view.findViewById<ProgressBar>(R.id.chemProgress)
        val mathProg = view.findViewById<ProgressBar>(R.id.mathProgress)

        // Whether the physics views exist decides whether all three subject rows are filled.
        if (physText != null && physProg != null) {
            physText.text = "$phyPctInt%"
            // The same integer feeds the label and the bar, so 72 shows "72%" and fills 72 units
            // of the bar.
            physProg.progress = phyPctInt

            chemText.text = "$chemPctInt%"
            chemProg.progress = chemPctInt

            mathText.text = "$mathPctInt%"
            mathProg.progress = mathPctInt
        }

        // Graph
        setupProgressGraph(view)

        // --- Navigation ---
        view.findViewById<View>(R.id.achievementsCard)?.setOnClickListener {
            startActivity(Intent(ctx, AchievementsActivity::class.java))
        }

        view.findViewById<View>(R.id.feedbackOption)?.setOnClickListener {
            startActivity(Intent(ctx, FeedbackActivity::class.java))
        }

        view.findViewById<View>(R.id.settingsOption)?.setOnClickListener {
            startActivity(Intent(ctx, ScheduleActivity::class.java))
        }

        // Signs out before opening the login screen and finishes the host activity, so Back cannot
        // return to the signed-in screens.
        view.findViewById<View>(R.id.logoutOption)?.setOnClickListener {
            FirebaseAuth.getInstance().signOut()
            startActivity(Intent(ctx, LoginActivity::class.java))
            activity?.finish()
        }

        // --- Share App ---
        view.findViewById<View>(R.id.shareAppOption)?.setOnClickListener {
            // Sends plain text through a chooser so the user picks the app that shares it.
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, "I'm using MISSION IIT to prepare for JEE! \uD83D\uDE80\uD83D\uDD25 Join me!")
            }
            startActivity(Intent.createChooser(shareIntent, "Share MISSION IIT"))
        }

        // --- Formula Sheet ---
        view.findViewById<View>(R.id.formulaSheetOption)?.setOnClickListener {
            startActivity(Intent(ctx, FormulaSheetActivity::class.java))
        }

        view.findViewById<View>(R.id.studyTimerOption)?.setOnClickListener {
            startActivity(Intent(ctx, ScheduleActivity::class.java))
        }
    }

    /**
     * Styles the chart first, so it still has its axis setup when there is no user or no data.
     */
    private fun setupProgressGraph(view: View) {
        // Returns quietly if the layout has no chart with this id.
        val chart = view.findViewById<LineChart>(R.id.progressGraph) ?: return
        
        chart.description.isEnabled = false
        chart.setTouchEnabled(true)
        chart.setDragEnabled(true)
        chart.setScaleEnabled(false)
        chart.setPinchZoom(false)
        chart.legend.textColor = ContextCompat.getColor(requireContext(), R.color.text_secondary)

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textColor = ContextCompat.getColor(requireContext(), R.color.text_secondary)
        xAxis.setDrawGridLines(false)
        // A granularity of 1 keeps labels on whole x values, which the formatter turns into "T1",
        // "T2" and so on.
        xAxis.granularity = 1f
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                return "T${value.toInt()}"
            }
        }

        val leftAxis = chart.axisLeft
        leftAxis.textColor = ContextCompat.getColor(requireContext(), R.color.text_secondary)
        leftAxis.setDrawGridLines(true)
        leftAxis.gridColor = ContextCompat.getColor(requireContext(), R.color.surface)
        // The y axis is fixed at 0 to 100 because every plotted value is a percentage.
        leftAxis.axisMinimum = 0f
        leftAxis.axisMaximum = 100f
        
        chart.axisRight.isEnabled = false

        // Without a signed-in user no query runs and the chart stays empty.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        
        // The coroutine runs in the fragment's lifecycle scope, so it is cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            try {
                // Ascending order with limitToLast(10) gives the ten most recent attempts, oldest
                // first, so the line reads left to right in time.
                val snap = FirebaseFirestore.getInstance()
                    .collection("dailyPapers")
                    .document(uid)
                    .collection("papers")
                    .orderBy("attemptedAt", Query.Direction.ASCENDING)
                    .limitToLast(10)
                    .get().await()

                if (!snap.isEmpty) {
                    val entries = mutableListOf<Entry>()
                    // x positions start at 1 for each load, so "T1" marks the oldest of the
                    // fetched papers, not the user's first paper ever.
                    var index = 1f
                    for (doc in snap.documents) {
                        val score = doc.getLong("score") ?: 0L
                        val total = doc.getLong("totalQuestions") ?: 75L
                        // Missing fields count as score 0 and 75 questions. For example, 60 of 75
                        // plots 80.0. A total of 0 plots 0 instead of dividing by zero.
                        val percentage = if (total > 0) (score * 100f) / total else 0f
                        entries.add(Entry(index++, percentage))
                    }

                    val dataSet = LineDataSet(entries, "Score (%)")
                    dataSet.color = ContextCompat.getColor(requireContext(), R.color.primary)
                    dataSet.setCircleColor(ContextCompat.getColor(requireContext(), R.color.primary))
                    dataSet.lineWidth = 3f
                    dataSet.circleRadius = 5f
                    dataSet.setDrawCircleHole(false)
                    dataSet.valueTextColor = ContextCompat.getColor(requireContext(), R.color.white)
                    dataSet.valueTextSize = 10f
                    dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER

                    val lineData = LineData(dataSet)
                    chart.data = lineData
                    // invalidate forces a redraw so the new data or message appears.
                    chart.invalidate()
                } else {
                    chart.setNoDataText("No tests taken yet. Start practicing!")
                    chart.setNoDataTextColor(ContextCompat.getColor(requireContext(), R.color.text_hint))
                    chart.invalidate()
                }
            } catch (e: Exception) {
                chart.setNoDataText("Unable to load data.")
                chart.invalidate()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On first display onViewCreated has already run, so this second call repeats the work,
        // and later resumes show fresh stats after returning from other screens.
        view?.let { onViewCreated(it, null) } // Refresh stats
    }
}
