/*
 * Drives the premium dashboard: each subject tab must show a loading shimmer, then swap it for
 * that subject's chapter list. Tapping a chapter must open its detail screen, whose toolbar back
 * button finishes it. Titles are read only from the RecyclerView's laid-out children, and the tall
 * qualifier in @Config leaves room for every row of the longest list.
 */
package com.lorberia.iit

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1200dp")
class PremiumDashboardTest {
    @Before fun setUp() = AppTestSupport.reset()

    /**
     * Reads child views, not adapter items, so a row not laid out on screen would be missing from
     * the result.
     */
    private fun PremiumDashboardActivity.titles(): List<String> {
        val list = findViewById<RecyclerView>(R.id.recyclerViewChapters)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.chapterTitle).text.toString() }
    }

    /**
     * Dispatches a down event, then an up event 50 ms later, at a point inside the view, going
     * through touch dispatch instead of performClick.
     */
    private fun tap(view: View) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
    }

    @Test
    fun subjectTabsLoadChaptersAndAChapterOpensItsDetail() {
        val dashboard = AppTestSupport.start(PremiumDashboardActivity::class.java)
        val shimmer = dashboard.findViewById<View>(R.id.shimmerViewContainer)
        val list = dashboard.findViewById<View>(R.id.recyclerViewChapters)
        val tabs = dashboard.findViewById<TabLayout>(R.id.premiumTabLayout)
        assertEquals(listOf("Physics", "Chemistry", "Maths"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val expected = listOf(
            listOf("Kinematics", "Laws of Motion", "Work, Energy & Power", "Rotational Dynamics"),
            listOf("Mole Concept", "Atomic Structure", "Thermodynamics"),
            listOf("Calculus", "Algebra", "Coordinate Geometry"))
        // The first subject loads as the screen opens, the others when their tab is selected.
        for (tab in 0..2) {
            // Selecting a later tab must bring back the shimmer and hide the list until that
            // subject's chapters arrive.
            if (tab > 0) {
                tabs.getTabAt(tab)!!.select()
                assertEquals(View.VISIBLE, shimmer.visibility)
                assertEquals(View.GONE, list.visibility)
            }
            // After loading, the shimmer is gone and the list shows exactly the selected subject's
            // titles, in order.
            AppTestSupport.idle(2)
            assertEquals(View.GONE, shimmer.visibility)
            assertEquals(View.VISIBLE, list.visibility)
            assertEquals(expected[tab], dashboard.titles())
        }

        // The loop ends on the third tab, so child 1 is the Algebra row checked on the detail
        // screen.
        tap((list as RecyclerView).getChildAt(1))
        val detail = AppTestSupport.follow(dashboard) as ChapterDetailActivity
        assertEquals("Algebra", detail.findViewById<TextView>(R.id.detailTitle).text.toString())
        assertEquals("Quadratic Equations & Series", detail.findViewById<TextView>(R.id.detailSubtitle).text.toString())
        val toolbar = detail.findViewById<Toolbar>(R.id.detailToolbar)
        // The back button is the only ImageButton among the toolbar's children, and clicking it
        // must finish the detail screen.
        assertTrue(toolbar.navigationIcon != null)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is android.widget.ImageButton }.performClick()
        assertTrue(detail.isFinishing)
    }
}
