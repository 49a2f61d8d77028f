/*
 * Renders a vertical home feed built from a list of FeedItem values, where each kind of item has
 * its own layout and view holder. getItemViewType turns the item's subtype into an integer code,
 * and onCreateViewHolder inflates the layout for that code. onBindViewHolder then casts the item
 * back to the subtype its holder expects and calls bind. The list is the only shared state, and
 * submitList replaces it as a whole. Holders do no work of their own on a click: each one wires
 * its views to the lambdas carried by its item.
 */
package com.lorberia.iit.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorberia.iit.R

class HomeFeedAdapter(private var items: List<FeedItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Swaps in the whole new list and marks every row as changed, so the caller must pass the
     * complete feed each time, not only the rows that differ.
     */
    fun submitList(newItems: List<FeedItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so a new FeedItem subtype needs a new code here and a
        // matching branch in onCreateViewHolder and onBindViewHolder.
        return when (items[position]) {
            is FeedItem.Header -> TYPE_HEADER
            is FeedItem.StudyPet -> TYPE_STUDY_PET
            is FeedItem.Stats -> TYPE_STATS
            is FeedItem.Categories -> TYPE_CATEGORIES
            is FeedItem.TestsList -> TYPE_TESTS
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Codes arrive only from getItemViewType, so the else branch below is reached only if that
        // mapping and this one drift apart.
        return when (viewType) {
            TYPE_HEADER -> HeaderViewHolder(inflater.inflate(R.layout.item_feed_header, parent, false))
            TYPE_STUDY_PET -> StudyPetViewHolder(inflater.inflate(R.layout.item_feed_study_pet, parent, false))
            TYPE_STATS -> StatsViewHolder(inflater.inflate(R.layout.item_feed_stats, parent, false))
            TYPE_CATEGORIES -> CategoriesViewHolder(inflater.inflate(R.layout.item_feed_categories, parent, false))
            TYPE_TESTS -> TestsViewHolder(inflater.inflate(R.layout.item_feed_tests, parent, false))
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Each cast holds because the holder was created for the code derived from this same
        // item's subtype; a mismatch would throw ClassCastException.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item as FeedItem.Header)
            is StudyPetViewHolder -> holder.bind(item as FeedItem.StudyPet)
            is StatsViewHolder -> holder.bind(item as FeedItem.Stats)
            is CategoriesViewHolder -> holder.bind(item as FeedItem.Categories)
            is TestsViewHolder -> holder.bind(item as FeedItem.TestsList)
        }
    }

    override fun getItemCount() = items.size

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val welcomeText: TextView = view.findViewById(R.id.welcomeText)
        private val languageText: TextView = view.findViewById(R.id.languageText)
        private val notifButton: ImageButton = view.findViewById(R.id.notifButton)
        private val notifBadge: TextView = view.findViewById(R.id.notifBadge)

        fun bind(item: FeedItem.Header) {
            welcomeText.text = "Welcome, ${item.title}!"
            languageText.text = "🌐 ${item.language}"
            // Listeners are set again on every bind, so a recycled holder calls the current item's
            // lambdas rather than those of an earlier item.
            languageText.setOnClickListener { item.onLangClick.invoke() }
            notifButton.setOnClickListener { item.onNotifClick.invoke() }
            // Zero or below hides the badge; 5 shows "5", and 12 is capped to "9+" to keep the
            // badge short.
            if (item.unreadCount > 0) {
                notifBadge.visibility = View.VISIBLE
                notifBadge.text = if (item.unreadCount > 9) "9+" else item.unreadCount.toString()
            } else {
                notifBadge.visibility = View.GONE
            }
        }
    }

    class StudyPetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val emoji: TextView = view.findViewById(R.id.studyPetEmoji)
        private val message: TextView = view.findViewById(R.id.studyPetMessage)
        private val card: View = view.findViewById(R.id.studyPetCard)

        fun bind(item: FeedItem.StudyPet) {
            // The pet's mood follows the current streak
            when {
                // Branches cover 0, 1–2, 3–6 and 7 or more; for example, a streak of 4 picks the
                // sunglasses face and the "on a roll" line.
                item.streak == 0 -> { emoji.text = "🥺"; message.text = "I'm starving for marks. Take a test!" }
                item.streak in 1..2 -> { emoji.text = "🙂"; message.text = "Good start! Let's keep it up." }
                item.streak in 3..6 -> { emoji.text = "😎"; message.text = "We are on a roll! Feed me more." }
                item.streak >= 7 -> { emoji.text = "🧘‍♂️🔥"; message.text = "God mode unlocked. IIT rank loading..." }
            }
            card.setOnClickListener { item.onCardClick.invoke() }
        }
    }

    class StatsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val streakText: TextView = view.findViewById(R.id.streakText)
        private val chancesText: TextView = view.findViewById(R.id.chancesText)
        private val jeeCountdownText: TextView = view.findViewById(R.id.jeeCountdownText)
        private val rankText: TextView = view.findViewById(R.id.rankText)
        private val cardQuickTest: View = view.findViewById(R.id.cardQuickTest)

        fun bind(item: FeedItem.Stats) {
            streakText.text = item.streak.toString()
            // Only the chance gets a suffix, so a value of 73 shows as "73%", while streak and
            // days left show as bare numbers.
            chancesText.text = "${item.chance}%"
            jeeCountdownText.text = item.daysLeft.toString()
            rankText.text = item.rankTitle
            cardQuickTest.setOnClickListener { item.onQuickTestClick.invoke() }
        }
    }

    class CategoriesViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val cardLeaderboard: View = view.findViewById(R.id.cardLeaderboard)
        private val cardSchedule: View = view.findViewById(R.id.cardSchedule)
        private val cardAchievements: View = view.findViewById(R.id.cardAchievements)

        fun bind(item: FeedItem.Categories) {
            // Each card forwards its click to its own callback on the item, and the cards share no
            // state.
            cardLeaderboard.setOnClickListener { item.onLeaderboardClick.invoke() }
            cardSchedule.setOnClickListener { item.onScheduleClick.invoke() }
            cardAchievements.setOnClickListener { item.onAchievementsClick.invoke() }
        }
    }

    class TestsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val recyclerView: RecyclerView = view.findViewById(R.id.testsRecyclerView)

        fun bind(item: FeedItem.TestsList) {
            // A fresh horizontal layout manager and adapter are built on every bind, so a recycled
            // holder always shows this item's tests and not the previous ones.
            recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            recyclerView.adapter = HorizontalTestAdapter(item.tests)
        }
    }

    /**
     * These codes only need to differ from each other, and they are used solely by getItemViewType
     * and onCreateViewHolder.
     */
    companion object {
        private const val TYPE_HEADER = 0
        private const val TYPE_STUDY_PET = 1
        private const val TYPE_STATS = 2
        private const val TYPE_CATEGORIES = 3
        private const val TYPE_TESTS = 4
    }
}
