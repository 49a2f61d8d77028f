/*
 * Shows today's leaderboard for the chosen test type, mixing scores read from Firestore with ten
 * generated entries, and shows the signed-in user's computed All-India rank. The spinner listener
 * drives everything: each selection calls loadLeaderboard, whose callbacks fill the podium with
 * the top three and give the remaining rows to LeaderboardAdapter starting at rank 4. The
 * generated entries and the rank noise are seeded from the date, test type and uid, so reloading
 * on the same day gives the same results.
 */
package com.lorberia.iit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random

/**
 * The views are bound once in onCreate and then rewritten by each Firestore callback, so a newer
 * selection simply overwrites the views that an earlier load filled.
 */
class LeaderboardActivity : AppCompatActivity() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var podiumContainer: LinearLayout
    private lateinit var emptyState: LinearLayout
    private lateinit var loadingProgress: ProgressBar
    private lateinit var userAirCard: MaterialCardView
    private lateinit var userAirText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leaderboard)

        val backButton = findViewById<ImageButton>(R.id.backButton)
        val dateText = findViewById<TextView>(R.id.dateText)
        val testTypeSpinner = findViewById<Spinner>(R.id.testTypeSpinner)
        recyclerView = findViewById(R.id.leaderboardRecycler)
        podiumContainer = findViewById(R.id.podiumContainer)
        emptyState = findViewById(R.id.emptyState)
        loadingProgress = findViewById(R.id.loadingProgress)
        userAirCard = findViewById(R.id.userAirCard)
        userAirText = findViewById(R.id.userAirText)

        backButton.setOnClickListener { finish() }

        // Show today's date
        val dateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        // The displayed date uses the default locale, and so does the Firestore document key built
        // in loadLeaderboard.
        dateText.text = dateFormat.format(Date())

        // List view for ranks 4+
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Test type spinner
        val testTypes = arrayOf("Daily Mock Test", "Class 11 Mock Test", "Class 12 Mock Test")
        val spinnerAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, testTypes)
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        testTypeSpinner.adapter = spinnerAdapter

        // Spinner fires onItemSelected for its initial position, so that first call is what
        // performs the first load; there is no separate load call in onCreate.
        testTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Spinner positions map to the stored testType values; any unexpected position
                // falls back to daily.
                val dbTestType = when (position) {
                    1 -> "class11"
                    2 -> "class12"
                    else -> "daily"
                }
                loadLeaderboard(dbTestType)
            }
            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun loadLeaderboard(testType: String) {
        loadingProgress.visibility = View.VISIBLE
        emptyState.visibility = View.GONE

        // Scores are partitioned per calendar day, so this key selects scores/{yyyy-MM-dd}/users.
        val todayKey = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

        FirebaseFirestore.getInstance()
            .collection("scores")
            .document(todayKey)
            .collection("users")
            .whereEqualTo("testType", testType)
            .orderBy("score", Query.Direction.DESCENDING)
            .get()
            .addOnSuccessListener { snapshot ->
                loadingProgress.visibility = View.GONE
                
                // 1. Map real user entries
                val realEntries = snapshot.documents.mapNotNull { doc ->
                    val name = doc.getString("name") ?: return@mapNotNull null
                    // Documents missing a name or score are dropped; a missing totalQuestions
                    // defaults to 75, the same total the generated entries use.
                    val score = doc.getLong("score")?.toInt() ?: return@mapNotNull null
                    val total = doc.getLong("totalQuestions")?.toInt() ?: 75
                    LeaderboardEntry(name, score, total, doc.id)
                }

                // 2. Generate fake entries for a top-10 feel
                val fakeEntries = generateFakeTop10(todayKey, testType)
                
                // 3. Merge and sort
                val allEntries = (realEntries + fakeEntries).sortedByDescending { it.score }

                // 4. Calculate and show REAL user's AIR
                val currentUid = FirebaseAuth.getInstance().currentUser?.uid
                // Only Firestore documents are searched, matching the user's auth uid against the
                // document id; when no one is signed in, currentUid is null, nothing matches and
                // the card is hidden.
                val userEntry = realEntries.find { it.uid == currentUid }
                if (userEntry != null) {
                    userAirCard.visibility = View.VISIBLE
                    val air = calculateAIR(userEntry.score, userEntry.totalQuestions, userEntry.uid)
                    // The Indian locale groups digits in lakhs, so 463120 is shown as 4,63,120.
                    userAirText.text = NumberFormat.getNumberInstance(Locale("en", "IN")).format(air)
                } else {
                    userAirCard.visibility = View.GONE
                }

                // 5. Setup UI
                setupPodium(allEntries)
                // subList returns a view of allEntries starting at index 3, so its first row is
                // rank 4, matching startRank.
                val remaining = if (allEntries.size > 3) allEntries.subList(3, allEntries.size) else emptyList()
                recyclerView.adapter = LeaderboardAdapter(remaining, startRank = 4)

            }
            .addOnFailureListener {
                // On failure only the generated list is shown, and the AIR card keeps whatever
                // visibility the previous load left it with.
                loadingProgress.visibility = View.GONE
                // Fallback to fake data if Firestore fails
                val fakeEntries = generateFakeTop10(todayKey, testType)
                setupPodium(fakeEntries)
                val remaining = if (fakeEntries.size > 3) fakeEntries.subList(3, fakeEntries.size) else emptyList()
                recyclerView.adapter = LeaderboardAdapter(remaining, startRank = 4)
            }
    }

    /**
     * The podium shows the first three entries as score/total, and a dash for any missing second
     * or third place.
     */
    private fun setupPodium(entries: List<LeaderboardEntry>) {
        if (entries.isEmpty()) {
            podiumContainer.visibility = View.GONE
            return
        }
        podiumContainer.visibility = View.VISIBLE
        // These podium views are looked up again on every call instead of being cached in fields.
        val firstName = findViewById<TextView>(R.id.firstName)
        val firstScore = findViewById<TextView>(R.id.firstScore)
        val secondName = findViewById<TextView>(R.id.secondName)
        val secondScore = findViewById<TextView>(R.id.secondScore)
        val thirdName = findViewById<TextView>(R.id.thirdName)
        val thirdScore = findViewById<TextView>(R.id.thirdScore)

        if (entries.isNotEmpty()) {
            firstName.text = entries[0].name
            firstScore.text = "${entries[0].score}/${entries[0].totalQuestions}"
        }
        if (entries.size > 1) {
            secondName.text = entries[1].name
            secondScore.text = "${entries[1].score}/${entries[1].totalQuestions}"
        } else {
            secondName.text = "—"
            secondScore.text = ""
        }
        if (entries.size > 2) {
            thirdName.text = entries[2].name
            thirdScore.text = "${entries[2].score}/${entries[2].totalQuestions}"
        } else {
            thirdName.text = "—"
            thirdScore.text = ""
        }
    }

    /**
     * Builds ten entries in non-increasing score order, all out of 75, with uids ai_fake_0 to
     * ai_fake_9. Seeding Random with the hash of date plus type keeps the list identical for
     * repeated loads of the same day and test type. Names may repeat because each part is drawn
     * independently.
     */
    private fun generateFakeTop10(todayKey: String, testType: String): List<LeaderboardEntry> {
        val seed = (todayKey + testType).hashCode()
        val rnd = Random(seed.toLong())
        val firstNames = listOf("Aarav", "Priya", "Rahul", "Sneha", "Aditya", "Neha", "Rohan", "Ananya", "Karan", "Kavya", "Aryan", "Ishita", "Rishi", "Diya", "Kabir", "Meera", "Arjun", "Riya", "Dev", "Zara", "Aman", "Ruchi", "Vikram", "Pooja", "Siddharth", "Tara")
        val lastNames = listOf("Sharma", "Patel", "Singh", "Kumar", "Gupta", "Verma", "Joshi", "Reddy", "Iyer", "Nair", "Das", "Roy", "Malhotra", "Kapoor", "Agarwal", "Chauhan", "Bishnoi", "Mehta", "Bhatia", "Yadav")
        
        val fakes = mutableListOf<LeaderboardEntry>()
        var currentScore = 74 // Top score nearly full
        if (rnd.nextBoolean()) currentScore = 75 // Sometimes someone gets 75

        for (i in 0 until 10) {
            val name = "${firstNames.random(rnd)} ${lastNames.random(rnd)}"
            // After the first entry, each step drops the score by 1 to 3 with even odds. For
            // example, from 75 the sequence could be 75, 75, 73, 73, 70 and so on. Nine steps can
            // subtract up to 27, which would go below 50, so the floor on the next line applies.
            if (i > 0 && rnd.nextBoolean()) currentScore -= rnd.nextInt(1, 4)
            if (currentScore < 50) currentScore = 50
            fakes.add(LeaderboardEntry(name, currentScore, 75, "ai_fake_$i"))
        }
        return fakes
    }

    /**
     * Maps the score fraction onto a pool of 1,400,000 through 1 − p^1.8 and then adds noise. For
     * example, with 60 of 75 correct, p is 0.8, 0.8^1.8 ≈ 0.669, so the factor is about 0.331 and
     * the rank is about 463,000 before noise. A zero total returns the bottom rank.
     */
    private fun calculateAIR(score: Int, total: Int, uid: String): Int {
        val totalCandidates = 1_400_000
        if (total == 0) return totalCandidates
        val percentage = score.toDouble() / total.toDouble()
        val airFactor = 1.0 - Math.pow(percentage, 1.8)
        var air = (totalCandidates * airFactor).toInt()
        
        // Add a realistic noise based on uid hashcode so it's deterministic for the user
        val noise = Random(uid.hashCode().toLong() + score).nextInt(-5000, 5000)
        air += noise

        // If score is perfect, AIR is likely very small
        if (score == total) {
            // A perfect score discards the formula and replaces it with a per-uid value from 1 to
            // 49.
            air = Random(uid.hashCode().toLong()).nextInt(1, 50)
        }

        // Clamping handles a score above the total, where the factor goes negative, and noise that
        // pushes the rank below 1 or past the pool size.
        return air.coerceIn(1, totalCandidates)
    }

    /**
     * Inner so it can read colours through the activity context; the rows it shows are the entries
     * after the podium.
     */
    inner class LeaderboardAdapter(
        private val entries: List<LeaderboardEntry>,
        private val startRank: Int
    ) : RecyclerView.Adapter<LeaderboardAdapter.ViewHolder>() {

        /**
         * The uid is read once when the adapter is built, and each load creates a new adapter.
         */
        private val currentUid = FirebaseAuth.getInstance().currentUser?.uid

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val rankText: TextView = view.findViewById(R.id.rankText)
            val nameText: TextView = view.findViewById(R.id.nameText)
            val scoreLabel: TextView = view.findViewById(R.id.scoreLabel)
            val scoreText: TextView = view.findViewById(R.id.scoreText)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_leaderboard, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val entry = entries[position]
            // Position 0 becomes the rank given as startRank, which is #4 here.
            val rank = startRank + position

            holder.rankText.text = "#$rank"
            holder.nameText.text = entry.name
            holder.scoreLabel.text = "out of ${entry.totalQuestions}"
            holder.scoreText.text = "${entry.score}"

            // Highlight current user
            if (entry.uid == currentUid) {
                holder.nameText.setTextColor(
                    ContextCompat.getColor(this@LeaderboardActivity, R.color.primary)
                )
                holder.rankText.setTextColor(
                    ContextCompat.getColor(this@LeaderboardActivity, R.color.primary)
                )
            } else {
                // A reused row gets back the layout's colours.
                holder.nameText.setTextColor(ContextCompat.getColor(this@LeaderboardActivity, R.color.text_primary))
                holder.rankText.setTextColor(ContextCompat.getColor(this@LeaderboardActivity, R.color.text_secondary))
            }
        }

        override fun getItemCount() = entries.size
    }
}
