package com.lorberia.iit.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The fixed id makes REPLACE overwrite the one row instead of adding another.
 */
@Entity(tableName = "user_progress")
data class UserProgressEntity(
    @PrimaryKey val id: String = "local_user", // Only ever one user locally
    val streak: Int = 0,
    val lastTestDate: Long = 0L,
    val totalTestsTaken: Int = 0,
    val totalCorrectAnswers: Int = 0,
    val totalQuestionsAttempted: Int = 0,
    val isDirty: Boolean = false // True if it needs to be synced to Firebase
)
