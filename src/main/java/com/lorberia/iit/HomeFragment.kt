/*
 * Builds the home screen as a scrolling feed of cards from the user's stored progress, the
 * signed-in Firebase user, the chosen language, the unread notification count and progress stats.
 * loadFeedData shows a shimmer placeholder, gathers these values in a coroutine, assembles feed
 * items whose click callbacks launch activities or dialogs, then swaps the shimmer for the list.
 * The feed is rebuilt on view creation, swipe refresh (after a remote sync), a language change,
 * every resume and updateRemoteConfigUI. The lateinit views, repository and adapter are all
 * assigned in onViewCreated, which must run before any of these reloads.
 */
package com.lorberia.iit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.auth.FirebaseAuth
import com.lorberia.iit.data.local.MissionDatabase
import com.lorberia.iit.data.repository.UserRepository
import com.lorberia.iit.ui.adapter.FeedItem
import com.lorberia.iit.ui.adapter.HomeFeedAdapter
import com.lorberia.iit.ui.adapter.TestData

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout
    private lateinit var shimmerContainer: ShimmerFrameLayout
    /**
     * Created empty in setupRecyclerView; its contents are replaced wholesale by submitList at the
     * end of each loadFeedData run.
     */
    private lateinit var adapter: HomeFeedAdapter
    private lateinit var userRepository: UserRepository

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        recyclerView = view.findViewById(R.id.homeRecyclerView)
        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout)
        shimmerContainer = view.findViewById(R.id.shimmerViewContainer)
        
        val db = MissionDatabase.getDatabase(requireContext())
        // Must exist before loadFeedData runs, since its coroutine reads getUserProgress from this
        // repository.
        userRepository = UserRepository(db)

        // Has to precede loadFeedData, whose coroutine calls adapter.submitList; an unassigned
        // lateinit adapter would throw UninitializedPropertyAccessException there.
        setupRecyclerView()
        loadFeedData()

        // loadFeedData only launches its own coroutine and returns at once, so the refresh spinner
        // is cleared as soon as the sync finishes while the shimmer keeps showing until the new
        // feed arrives.
        swipeRefresh.setOnRefreshListener {
            lifecycleScope.launch {
                userRepository.syncWithRemote()
                loadFeedData()
                swipeRefresh.isRefreshing = false
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = HomeFeedAdapter(emptyList())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    private fun loadFeedData() {
        shimmerContainer.startShimmer()
        shimmerContainer.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE

        lifecycleScope.launch {
            // Keeps the shimmer on screen for at least 800 ms before any data is read, even when
            // the reads below return immediately.
            delay(800)
            
            // Takes only the first emission of the progress flow; if the flow completes without
            // emitting, progress is null and streak falls back to 0.
            val progress = userRepository.getUserProgress().firstOrNull()
            val user = FirebaseAuth.getInstance().currentUser
            // Used when nobody is signed in or the account has no display name.
            val username = user?.displayName ?: "Warrior"
            val language = LanguageManager.getDisplayName(LanguageManager.getLanguage(requireContext()))
            val unreadCount = MissionFirebaseMessagingService.getUnreadCount(requireContext())
            val streak = progress?.streak ?: 0

            // Gather Stats
            val iitChance = ProgressManager.getIITChance(requireContext())
            val daysToJEE = ProgressManager.getDaysToJEEMains()
            val rankTitle = ProgressManager.getRankTitle(requireContext())

            // The order of the adds below is the order of cards in the feed: header, pet, stats,
            // categories, then tests.
            val feedItems = mutableListOf<FeedItem>()

            // 1. Header
            feedItems.add(
                FeedItem.Header(
                    title = username,
                    language = language,
                    unreadCount = unreadCount,
                    onNotifClick = {
                        startActivity(Intent(requireContext(), NotificationHistoryActivity::class.java))
                    },
                    onLangClick = {
                        showLanguageSwitcher()
                    }
                )
            )

            // 2. Study Pet
            feedItems.add(
                FeedItem.StudyPet(
                    streak = streak,
                    onCardClick = {
                        Toast.makeText(requireContext(), "Keep your streak alive to make me happy!", Toast.LENGTH_SHORT).show()
                    }
                )
            )

            // 3. Stats
            feedItems.add(FeedItem.Stats(
                streak = streak,
                chance = iitChance,
                daysLeft = daysToJEE,
                rankTitle = rankTitle,
                onQuickTestClick = {
                    val intent = Intent(requireContext(), DailyPaperActivity::class.java)
                    intent.putExtra("questionCount", 30)
                    intent.putExtra("isQuickTest", true)
                    startActivity(intent)
                }
            ))

            // 4. Categories
            feedItems.add(FeedItem.Categories(
                onLeaderboardClick = { startActivity(Intent(requireContext(), LeaderboardActivity::class.java)) },
                onScheduleClick = { startActivity(Intent(requireContext(), ScheduleActivity::class.java)) },
                onAchievementsClick = { startActivity(Intent(requireContext(), AchievementsActivity::class.java)) }
            ))

            // 5. Tests List
            val testData = listOf(
                TestData("JEE", "MOCK", "TEST", "75 Questions.", "Elevate your score.", "#FFCA28",
                    intentAction = {
                        val intent = Intent(requireContext(), DailyPaperActivity::class.java)
                        intent.putExtra("questionCount", 75)
                        intent.putExtra("isQuickTest", false)
                        startActivity(intent)
                    }
                ),
                TestData("CLASS 11", "MOCK", "TEST", "11th Syllabus.", "Build your base.", "#4CAF50",
                    intentAction = {
                        val intent = Intent(requireContext(), DailyPaperActivity::class.java)
                        intent.putExtra("questionCount", 75)
                        intent.putExtra("testType", "class11")
                        startActivity(intent)
                    }
                ),
                TestData("CLASS 12", "MOCK", "TEST", "12th Syllabus.", "Final polish.", "#E91E63",
                    intentAction = {
                        val intent = Intent(requireContext(), DailyPaperActivity::class.java)
                        intent.putExtra("questionCount", 75)
                        intent.putExtra("testType", "class12")
                        startActivity(intent)
                    }
                ),
                TestData("JEE", "PYQs", "2000-25", "Important questions.", "Master the past.", "#3F51B5",
                    intentAction = {
                        val intent = Intent(requireContext(), DailyPaperActivity::class.java)
                        intent.putExtra("questionCount", 75)
                        intent.putExtra("isPYQ", true)
                        startActivity(intent)
                    }
                )
            )
            // Each test card's launch action comes from the intentAction of its TestData entry,
            // e.g. the first one opens DailyPaperActivity with questionCount 75 and isQuickTest
            // false.
            feedItems.add(FeedItem.TestsList(testData) { })
            
            // The placeholder is stopped and hidden and the list revealed only once every item is
            // ready, so the user never sees a partial feed.
            shimmerContainer.stopShimmer()
            shimmerContainer.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            adapter.submitList(feedItems)
        }
    }

    private fun showLanguageSwitcher() {
        val ctx = requireContext()
        val languages = arrayOf("English", "हिंदी (Hindi)")
        val current = LanguageManager.getLanguage(ctx)
        // Maps the stored language code to a dialog row: "hindi" selects row 1, and any other
        // value, including an unset one, selects row 0 (English).
        val checkedItem = if (current == "hindi") 1 else 0

        AlertDialog.Builder(ctx, com.google.android.material.R.style.ThemeOverlay_Material3_MaterialAlertDialog)
            .setTitle("🌐 Change Language")
            .setSingleChoiceItems(languages, checkedItem) { dialog, which ->
                val selected = if (which == 0) "english" else "hindi"
                // Saved before the reload so the header built by loadFeedData picks up the new
                // language name.
                LanguageManager.setLanguage(ctx, selected)
                dialog.dismiss()
                // Rebuilds every card, with the shimmer shown again for the 800 ms delay.
                loadFeedData() // Refresh UI
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    override fun onResume() {
        super.onResume()
        // On first display this follows the load started in onViewCreated, so the feed is built a
        // second time; the launch only defers the call, since loadFeedData starts its own
        // coroutine.
        lifecycleScope.launch {
            loadFeedData()
        }
    }

    fun updateRemoteConfigUI() {
        // loadFeedData calls requireContext, which throws when the fragment is not attached, so a
        // call made while detached does nothing.
        if (isAdded) {
            loadFeedData()
        }
    }
}
