/*
 * Shows every achievement ProgressManager returns as a three-column grid of icon and title tiles,
 * with a lock overlay over the ones not yet unlocked, and the back button just finishes the
 * activity. The list is read once in onCreate, so an achievement unlocked while this screen is
 * open appears only when the screen is opened again.
 */
package com.lorberia.iit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorberia.iit.databinding.ActivityAchievementsBinding
import com.lorberia.iit.databinding.ItemAchievementBinding

class AchievementsActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAchievementsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAchievementsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Three tiles per row, so a list of seven fills two full rows and puts one tile on a
        // third.
        binding.achievementsRecycler.layoutManager = GridLayoutManager(this, 3)
        binding.achievementsRecycler.adapter = AchievementAdapter(ProgressManager.getAllAchievements(this))

        binding.backButton.setOnClickListener { finish() }
    }

    /**
     * Binds one tile per list entry by position. The icon is a drawable resource id, so
     * setImageResource can load it directly.
     */
    private class AchievementAdapter(
        private val achievements: List<Achievement>
    ) : RecyclerView.Adapter<AchievementAdapter.ViewHolder>() {

        class ViewHolder(val binding: ItemAchievementBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(ItemAchievementBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val achievement = achievements[position]
            holder.binding.achievementIcon.setImageResource(achievement.icon)
            holder.binding.achievementTitle.text = achievement.title
            // Locked achievements stay under the overlay.
            holder.binding.lockOverlay.visibility = if (achievement.isUnlocked) View.GONE else View.VISIBLE
        }

        override fun getItemCount() = achievements.size
    }
}
