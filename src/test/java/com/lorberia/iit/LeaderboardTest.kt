/*
 * Tests the daily leaderboard. Real scores seeded under scores/{today}/users are merged with
 * generated names, ranked, and split between a three-place podium and a list starting at #4. The
 * user's own score drives an All India Rank card. The spinner switches the board to another test
 * type. Other tests check that generated names repeat for the same day and type, the AIR range at
 * both score extremes, and that a failed read still shows the generated names.
 */
package com.lorberia.iit

import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LeaderboardTest {
    private lateinit var uid: String
    /**
     * Formatted once with the default locale and clock, giving the day document that the seeded
     * scores are written under.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    @Before fun setUp() {
        AppTestSupport.reset()
        uid = AppTestSupport.signIn()
    }

    /** scores/{today}/users/{id} as a paper submit leaves it. */
    private fun score(id: String, name: String, score: Int, type: String = "daily", total: Int = 75) {
        // The defaults, daily type and 75 questions, match what the daily board checks expect.
        FirebaseFirestore.getInstance().collection("scores").document(today).collection("users").document(id)
            .set(mapOf("name" to name, "score" to score, "totalQuestions" to total, "testType" to type))
    }

    /** Home's Leaderboard card (the feed's fourth row, scrolled to), as a user reaches the screen. */
    private fun openFromHome(): LeaderboardActivity {
        val main = AppTestSupport.start(MainActivity::class.java)
        // Position 3 is the card row that holds the leaderboard card.
        val feed = main.findViewById<RecyclerView>(R.id.homeRecyclerView).apply { scrollToPosition(3) }
        AppTestSupport.waitUntil { AppTestSupport.idle(); feed.isShown && feed.findViewHolderForAdapterPosition(3) != null }
        feed.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.cardLeaderboard).performClick()
        return (AppTestSupport.follow(main) as LeaderboardActivity).also { AppTestSupport.idle() }
    }

    /**
     * One bound row's texts plus the name colour, which marks the user's own entry.
     */
    private class Row(val rank: String, val name: String, val score: String, val label: String, val nameColor: Int)

    /** Every row of the list (from #4), bound by the screen's own adapter to one view holder, reused as scrolling does (twice round, the second kept). */
    private fun rows(board: LeaderboardActivity): List<Row> {
        val recycler = board.findViewById<RecyclerView>(R.id.leaderboardRecycler)
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = adapter.createViewHolder(recycler, 0)
        /**
         * Binding one holder to every position twice and keeping only the second pass means each
         * row is read from a holder last bound to a different entry. This catches state a bind
         * fails to reset, such as the user's highlight colour carried to a later row.
         */
        return (0 until 2 * adapter.itemCount).map { i ->
            val v = holder.also { adapter.bindViewHolder(it, i % adapter.itemCount) }.itemView
            fun t(id: Int) = v.findViewById<TextView>(id)
            Row(t(R.id.rankText).text.toString(), t(R.id.nameText).text.toString(), t(R.id.scoreText).text.toString(),
                t(R.id.scoreLabel).text.toString(), t(R.id.nameText).currentTextColor)
        }.drop(adapter.itemCount)
    }

    private fun text(board: LeaderboardActivity, id: Int) = board.findViewById<TextView>(id).text.toString()

    private fun podiumNames(board: LeaderboardActivity) = listOf(R.id.firstName, R.id.secondName, R.id.thirdName).map { text(board, it) }

    /**
     * The AIR text carries thousands separators, which are stripped before parsing.
     */
    private fun air(board: LeaderboardActivity) = text(board, R.id.userAirText).replace(",", "").toInt()

    @Test
    fun todaysDailyScoresMergedWithGeneratedNamesAndTheUsersRank() {
        score(uid, "Asha", 60)
        score("other", "Vivek Top", 75)
        score("c11", "Class Eleven", 75, type = "class11")

        val board = openFromHome()
        assertEquals(SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(Date()), text(board, R.id.dateText))
        // The real 75 ranks first (ties keep real entries ahead); the class 11 score is not on the daily board.
        assertEquals("Vivek Top", text(board, R.id.firstName))
        assertEquals("75/75", text(board, R.id.firstScore))
        val list = rows(board)
        // The ten generated entries plus the two real daily scores make twelve, and three of them
        // go to the podium.
        assertEquals(12 - 3, list.size)
        assertEquals((4..12).map { "#$it" }, list.map { it.rank })
        assertTrue(list.none { it.name == "Class Eleven" } && "Class Eleven" !in podiumNames(board))
        // Podium scores, parsed from "n/75", joined with the list scores must already be in
        // descending order.
        val scores = listOf(R.id.firstScore, R.id.secondScore, R.id.thirdScore).map { text(board, it).substringBefore('/').toInt() } +
            list.map { it.score.toInt() }
        assertEquals(scores.sortedDescending(), scores)
        val mine = list.single { it.name == "Asha" }
        assertEquals("60", mine.score)
        assertEquals("out of 75", mine.label)
        assertEquals(ContextCompat.getColor(board, R.color.primary), mine.nameColor)
        // Only the user's row uses the primary colour.
        assertTrue(list.filter { it !== mine }.all { it.nameColor != mine.nameColor })
        assertEquals(View.VISIBLE, board.findViewById<View>(R.id.userAirCard).visibility)
        assertTrue(air(board) in 1..1_400_000)

        // Class 11: its own scores; the user has none there, so no AIR card.
        board.findViewById<Spinner>(R.id.testTypeSpinner).setSelection(1)
        AppTestSupport.idle()
        assertEquals("Class Eleven", text(board, R.id.firstName))
        assertTrue(rows(board).none { it.name == "Asha" })
        assertEquals(View.GONE, board.findViewById<View>(R.id.userAirCard).visibility)
    }

    /**
     * Opens the screen directly, without going through the home feed.
     */
    private fun open() = AppTestSupport.start(LeaderboardActivity::class.java).also { AppTestSupport.idle() }

    @Test
    fun generatedNamesAreTheSameForTheSameDayAndType() {
        val names = open().let { podiumNames(it) + rows(it).map { r -> r.name } }
        assertEquals(10, names.size)
        // A second open must give the same names in the same order.
        assertEquals(names, open().let { podiumNames(it) + rows(it).map { r -> r.name } })
    }

    @Test
    fun allIndiaRank() {
        // A perfect score ranks under 50; a zero stays within 1,400,000.
        score(uid, "Asha", 75)
        assertTrue(air(open()) in 1..49)
        score(uid, "Asha", 0)
        assertTrue(air(open()) in 1_390_000..1_400_000)
    }

    @Test
    fun aFailedReadShowsTheGeneratedNamesAlone() {
        val generated = open().let { podiumNames(it) + rows(it).map { r -> r.name } }
        score(uid, "Asha", 75)
        // Set after the user's score is written, so the write goes through and only the screen's
        // reads fail.
        FirebaseFirestore.getInstance().failing = true

        val board = open()
        val list = rows(board)
        assertEquals(generated, podiumNames(board) + list.map { it.name })
        // With no real entries, the ten generated names fill the podium and #4 to #10.
        assertEquals((4..10).map { "#$it" }, list.map { it.rank })
        // The user's own score is not read, so no AIR card; the spinner is gone.
        assertEquals(View.GONE, board.findViewById<View>(R.id.userAirCard).visibility)
        assertEquals(View.GONE, board.findViewById<View>(R.id.loadingProgress).visibility)
    }
}
