/*
 * Models each row kind of a feed list as a sealed set of data classes, each carrying its display
 * values and the click callbacks that row triggers.
 */
package com.lorberia.iit.ui.adapter

sealed class FeedItem {
    data class Header(val title: String, val language: String, val unreadCount: Int, val onNotifClick: () -> Unit, val onLangClick: () -> Unit) : FeedItem()
    data class Stats(val streak: Int, val chance: Int, val daysLeft: Int, val rankTitle: String, val onQuickTestClick: () -> Unit) : FeedItem()
    data class Categories(val onLeaderboardClick: () -> Unit, val onScheduleClick: () -> Unit, val onAchievementsClick: () -> Unit) : FeedItem()
    data class StudyPet(val streak: Int, val onCardClick: () -> Unit) : FeedItem()
    /**
     * One item holds the whole list of tests, and its callback receives the tapped TestData.
     */
    data class TestsList(val tests: List<TestData>, val onTestClick: (TestData) -> Unit) : FeedItem()
}
