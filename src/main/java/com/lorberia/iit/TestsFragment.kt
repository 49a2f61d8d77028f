/*
 * Shows the Tests tab: cards that launch DailyPaperActivity or IncreaseIQActivity, a status line
 * for today's daily paper, and a list of the ten most recent papers. Both Firestore reads use
 * dailyPapers/{uid}/papers, where today's document is keyed by its yyyy-MM-dd date and holds score
 * and totalQuestions. The history query refills the results list, which the inner adapter reads
 * directly, then refreshes the adapter and toggles the empty-state text. Each read returns without
 * touching the UI when no user is signed in or the fragment is no longer added.
 */
package com.lorberia.iit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TestsFragment : Fragment() {

    private val db = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    /**
     * Owned by the fragment and read by the inner adapter; only loadTestHistory changes it, inside
     * its success listener.
     */
    private val results = mutableListOf<TestResult>()
    private var adapter: TestHistoryAdapter? = null
    /**
     * Computed once when the fragment is created, in the default time zone, so a fragment kept
     * past midnight still looks up the previous day's document.
     */
    private val todayKey = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    data class TestResult(val date: String, val type: String, val score: Int, val total: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tests, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recycler = view.findViewById<RecyclerView>(R.id.testHistoryRecycler)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        adapter = TestHistoryAdapter()
        // The adapter is attached before the loads start so the later notifyDataSetChanged reaches
        // it.
        recycler.adapter = adapter

        // Check if today's paper was already attempted
        checkTodayPaper(view)

        // Load test history
        loadTestHistory(view)

        // Daily Mock Paper — 75 questions
        view.findViewById<MaterialCardView>(R.id.dailyPaperCard)?.setOnClickListener {
            val intent = Intent(requireContext(), DailyPaperActivity::class.java)
            intent.putExtra("questionCount", 75)
            startActivity(intent)
        }

        // Quick Test — 30 random questions
        view.findViewById<MaterialCardView>(R.id.quickTestCard)?.setOnClickListener {
            val intent = Intent(requireContext(), DailyPaperActivity::class.java)
            intent.putExtra("questionCount", 30)
            intent.putExtra("isQuickTest", true)
            startActivity(intent)
        }

        // Advanced Paper — 75 hard questions
        view.findViewById<MaterialCardView>(R.id.advancedPaperCard)?.setOnClickListener {
            val intent = Intent(requireContext(), DailyPaperActivity::class.java)
            intent.putExtra("questionCount", 75)
            // Same count and target as the daily card; only the isAdvanced extra differs.
            intent.putExtra("isAdvanced", true)
            startActivity(intent)
        }

        // Daily IQ Challenge
        view.findViewById<MaterialCardView>(R.id.dailyChallengeCard)?.setOnClickListener {
            startActivity(Intent(requireContext(), IncreaseIQActivity::class.java))
        }

        // Bookmarks
        view.findViewById<MaterialCardView>(R.id.bookmarksCard)?.setOnClickListener {
            Toast.makeText(requireContext(), "Coming soon! 📌", Toast.LENGTH_SHORT).show()
        }

        // Full test history button
        view.findViewById<ImageButton>(R.id.testHistoryButton)?.setOnClickListener {
            Toast.makeText(requireContext(), "Coming soon! 📊", Toast.LENGTH_SHORT).show()
        }
    }

    private fun checkTodayPaper(view: View) {
        val uid = auth.currentUser?.uid ?: return
        // Reads only today's document; no document means not attempted, and a present one with
        // missing fields shows 0 for the score and 75 for the total.
        db.collection("dailyPapers").document(uid)
            .collection("papers").document(todayKey)
            .get()
            .addOnSuccessListener { doc ->
                if (!isAdded) return@addOnSuccessListener
                val statusText = view.findViewById<TextView>(R.id.dailyPaperStatus)

                if (doc.exists()) {
                    val scoreVal = doc.getLong("score")?.toInt() ?: 0
                    val totalVal = doc.getLong("totalQuestions")?.toInt() ?: 75
                    statusText?.text = "✅ Score: $scoreVal/$totalVal"
                    // resources is only valid while the fragment is attached, which the isAdded
                    // check before this ensures.
                    statusText?.setTextColor(resources.getColor(R.color.success, null))
                } else {
                    statusText?.text = "Not attempted today"
                    statusText?.setTextColor(resources.getColor(R.color.warning, null))
                }
            }
    }

    private fun loadTestHistory(view: View) {
        val uid = auth.currentUser?.uid ?: return
        // Newest first by the date field, capped at 10; Firestore leaves out documents that lack
        // the field being ordered on.
        db.collection("dailyPapers").document(uid)
            .collection("papers")
            .orderBy("date", Query.Direction.DESCENDING)
            .limit(10)
            .get()
            .addOnSuccessListener { snap ->
                if (!isAdded) return@addOnSuccessListener
                // Cleared before refilling so a repeated load does not append duplicates.
                results.clear()
                for (doc in snap.documents) {
                    // Every row is labelled Mock Test; missing score and total fall back to 0 and
                    // 75, as in checkTodayPaper.
                    results.add(TestResult(
                        date = doc.getString("date") ?: doc.id,
                        type = "Mock Test",
                        score = doc.getLong("score")?.toInt() ?: 0,
                        total = doc.getLong("totalQuestions")?.toInt() ?: 75
                    ))
                }
                // The whole list is redrawn because it is rebuilt from scratch each time.
                adapter?.notifyDataSetChanged()

                if (results.isNotEmpty()) {
                    view.findViewById<TextView>(R.id.noTestsText)?.visibility = View.GONE
                } else {
                    view.findViewById<TextView>(R.id.noTestsText)?.visibility = View.VISIBLE
                }
            }
    }

    inner class TestHistoryAdapter : RecyclerView.Adapter<TestHistoryAdapter.VH>() {
        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val date: TextView = view.findViewById(R.id.testHistoryDate)
            val type: TextView = view.findViewById(R.id.testHistoryType)
            val score: TextView = view.findViewById(R.id.testHistoryScore)
            val percent: TextView = view.findViewById(R.id.testHistoryPercent)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_test_history, parent, false)
            return VH(v)
        }

        override fun getItemCount() = results.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val r = results[position]
            holder.date.text = r.date
            holder.type.text = r.type
            holder.score.text = "${r.score}/${r.total}"
            // Integer percent, truncated: 45/75 gives 4500/75 = 60 (success), while 22/75 gives
            // 2200/75 = 29 (error, not warning); a zero total gives 0 instead of dividing by zero.
            val pct = if (r.total > 0) r.score * 100 / r.total else 0
            holder.percent.text = "$pct%"
            holder.score.setTextColor(
                resources.getColor(
                    when {
                        pct >= 60 -> R.color.success
                        pct >= 30 -> R.color.warning
                        else -> R.color.error
                    },
                    null
                )
            )
        }
    }
}
