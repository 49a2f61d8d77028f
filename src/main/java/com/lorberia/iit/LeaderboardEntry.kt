/*
 * One ranked row; uid holds a Firestore document id or ai_fake_ index.
 */
package com.lorberia.iit

data class LeaderboardEntry(
    val name: String,
    val score: Int,
    val totalQuestions: Int,
    val uid: String
)
