/*
 * Shows a tabbed list of chapter cards. Selecting a tab shows a shimmer placeholder, then 1.5
 * seconds later on the main thread fills the adapter with a fixed in-code list for that tab
 * position and fades the list in. Tapping a card opens ChapterDetailActivity with the chapter's
 * title and subtitle as extras and a shared-element transition from the tapped card. The adapter
 * must exist before the first load, because the delayed callback writes to it.
 */
package com.lorberia.iit

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.lorberia.iit.utils.applyBounceEffect

class PremiumDashboardActivity : AppCompatActivity() {

    private lateinit var shimmerContainer: ShimmerFrameLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tabLayout: TabLayout
    /**
     * Created in setupRecyclerView, which onCreate runs before any load, so the delayed callback
     * in loadDataForSubject never meets it uninitialized.
     */
    private lateinit var adapter: ChapterAdapter
    
    // Simulating data loading by subject
    private var currentSubjectChapters: List<Chapter> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_premium_dashboard)
        
        shimmerContainer = findViewById(R.id.shimmerViewContainer)
        recyclerView = findViewById(R.id.recyclerViewChapters)
        tabLayout = findViewById(R.id.premiumTabLayout)
        
        // Has to come before the listener and the initial load, since both end in
        // adapter.updateData.
        setupRecyclerView()
        
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to position 0, the first subject list.
                loadDataForSubject(tab?.position ?: 0)
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        
        // Initial Load
        loadDataForSubject(0)
    }
    
    private fun setupRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ChapterAdapter(emptyList()) { chapter, sharedView ->
            openChapterDetail(chapter, sharedView)
        }
        recyclerView.adapter = adapter
    }
    
    /**
     * Each call posts its own delayed callback on the main looper; the shimmer stays until that
     * callback hides it and shows the list.
     */
    private fun loadDataForSubject(position: Int) {
        // Show Shimmer
        recyclerView.visibility = View.GONE
        shimmerContainer.visibility = View.VISIBLE
        shimmerContainer.startShimmer()
        
        // Simulate Network Delay (1.5 seconds)
        Handler(Looper.getMainLooper()).postDelayed({
            currentSubjectChapters = getDummyDataForSubject(position)
            adapter.updateData(currentSubjectChapters)
            
            // Hide Shimmer, Show List
            shimmerContainer.stopShimmer()
            shimmerContainer.visibility = View.GONE
            // Set to transparent before the list is made visible, so the 300 ms fade starts from
            // nothing instead of the rows flashing fully drawn.
            recyclerView.alpha = 0f
            recyclerView.visibility = View.VISIBLE
            recyclerView.animate().alpha(1f).setDuration(300).start()
            
        }, 1500)
    }
    
    /**
     * Positions 0, 1 and 2 return 4, 3 and 3 chapters, with ids 1 to 10 across them; any other
     * position returns an empty list, which leaves an empty list on screen.
     */
    private fun getDummyDataForSubject(position: Int): List<Chapter> {
        return when (position) {
            0 -> listOf(
                Chapter(1, "Kinematics", "Fundamentals of Motion", "80% Complete"),
                Chapter(2, "Laws of Motion", "Newton's Principles", "65% Complete"),
                Chapter(3, "Work, Energy & Power", "Energy Conservation", "40% Complete"),
                Chapter(4, "Rotational Dynamics", "Rigid Body Mechanics", "10% Complete")
            )
            1 -> listOf(
                Chapter(5, "Mole Concept", "Stoichiometry Basics", "90% Complete"),
                Chapter(6, "Atomic Structure", "Quantum Models", "70% Complete"),
                Chapter(7, "Thermodynamics", "Chemical Energetics", "50% Complete")
            )
            2 -> listOf(
                Chapter(8, "Calculus", "Limits & Derivatives", "60% Complete"),
                Chapter(9, "Algebra", "Quadratic Equations & Series", "85% Complete"),
                Chapter(10, "Coordinate Geometry", "2D Lines & Conics", "45% Complete")
            )
            else -> emptyList()
        }
    }
    
    /**
     * sharedView is the tapped card's itemView, handed over by the holder's click handler.
     */
    private fun openChapterDetail(chapter: Chapter, sharedView: View) {
        val intent = Intent(this, ChapterDetailActivity::class.java)
        // Pass dummy data to Detail Activity
        intent.putExtra("EXTRA_TITLE", chapter.title)
        intent.putExtra("EXTRA_SUBTITLE", chapter.subtitle)
        
        // Launch with Shared Element Transition
        val options = ActivityOptions.makeSceneTransitionAnimation(
            this,
            sharedView,
            "chapter_card_shared_element"
        )
        // The options bundle carries the scene transition; without it the activity starts with the
        // default animation.
        startActivity(intent, options.toBundle())
    }

    // --- RecyclerView Adapter ---
    inner class ChapterAdapter(
        private var chapters: List<Chapter>,
        private val onClick: (Chapter, View) -> Unit
    ) : RecyclerView.Adapter<ChapterAdapter.ViewHolder>() {

        /**
         * Views are looked up by id once per holder and reused on every bind.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleText: TextView = view.findViewById(R.id.chapterTitle)
            val subText: TextView = view.findViewById(R.id.chapterSubtitle)
            val progText: TextView = view.findViewById(R.id.chapterProgress)
            val btnView: MaterialButton = view.findViewById(R.id.btnViewPdf)
            
            init {
                // Apply Bounce Physics
                itemView.applyBounceEffect {
                    // The position is read at tap time, not bind time, so a recycled holder opens
                    // the chapter it currently shows; a row not yet laid out again has none.
                    if (adapterPosition != RecyclerView.NO_POSITION) onClick(chapters[adapterPosition], itemView)
                }
                
                // Apply Bounce to inner button too; tapping it does nothing
                btnView.applyBounceEffect { }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_chapter_card, parent, false)
            return ViewHolder(view)
        }

        /**
         * The progress string is shown exactly as stored, for example "80% Complete"; no number is
         * parsed from it.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val chapter = chapters[position]
            holder.titleText.text = chapter.title
            holder.subText.text = chapter.subtitle
            holder.progText.text = chapter.progress
        }

        /**
         * Follows the list last set by updateData, so the positions passed to onBindViewHolder
         * stay inside chapters.
         */
        override fun getItemCount() = chapters.size
        
        /**
         * Replaces the whole list and tells the RecyclerView that every row changed, so all
         * visible rows are bound again.
         */
        fun updateData(newChapters: List<Chapter>) {
            chapters = newChapters
            notifyDataSetChanged()
        }
    }
}
