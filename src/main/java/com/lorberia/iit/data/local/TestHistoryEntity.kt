package com.lorberia.iit.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign a new key on insert.
 */
@Entity(tableName = "test_history")
data class TestHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val dateTaken: Long,
    val score: Int,
    val totalQuestions: Int,
    val testType: String,
    val isDirty: Boolean = false // True if it needs to be synced to Firebase
)
