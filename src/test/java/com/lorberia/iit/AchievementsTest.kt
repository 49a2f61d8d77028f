/*
 * Checks the achievements screen reached from the Profile tab: after one recorded perfect paper it
 * must bind twenty cells whose titles, icons and lock overlays match
 * ProgressManager.getAllAchievements in order.
 */
package com.lorberia.iit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AchievementsTest {
    /**
     * Reset first, since it clears Auth and Firestore; signIn then makes the user the profile
     * screen needs.
     */
    @Before fun setUp() {
        AppTestSupport.reset()
        AppTestSupport.signIn()
    }

    @Test
    fun profileCardShowsTheTwentyWithTheLockedOnesUnderTheOverlay() {
        // One paper submitted, 75/75: First Step and Perfect Score unlock.
        ProgressManager.recordTestResult(AppTestSupport.context, 75, 75, 25, 25, 25, 25, 25, 25)
        val screen = AppTestSupport.openFromProfile(R.id.achievementsCard) as AchievementsActivity

        val recycler = screen.findViewById<RecyclerView>(R.id.achievementsRecycler)
        @Suppress("UNCHECKED_CAST")
        val adapter = recycler.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        assertEquals(20, adapter.itemCount)
        // Each of the twenty positions is bound into a fresh holder, so every cell is checked
        // whether or not the list would lay it out on screen.
        val cells = (0 until 20).map { i -> adapter.createViewHolder(recycler, 0).also { adapter.bindViewHolder(it, i) }.itemView }
        val all = ProgressManager.getAllAchievements(screen)
        assertEquals(all.map { it.title }, cells.map { it.findViewById<TextView>(R.id.achievementTitle).text.toString() })
        // Compares the resource id each icon drawable was created from with the achievement's icon
        // id.
        assertEquals(all.map { it.icon }, cells.map { shadowOf(it.findViewById<ImageView>(R.id.achievementIcon).drawable).createdFromResId })
        val locked = cells.map { it.findViewById<View>(R.id.lockOverlay).visibility == View.VISIBLE }
        // The overlay is visible exactly for the achievements not unlocked.
        assertEquals(all.map { !it.isUnlocked }, locked)
        // Looked up by title rather than position, so the check holds even if the list's order
        // changes.
        assertEquals(listOf(false, false, true), listOf("First Step", "Perfect Score", "Year Champion").map { t -> locked[all.indexOfFirst { it.title == t }] })

        screen.findViewById<View>(R.id.backButton).performClick()
        assertTrue(screen.isFinishing)
    }
}
