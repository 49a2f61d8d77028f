/*
 * Room queries over saved test results: a newest-first stream for display, inserts, and the
 * read-and-clear pair that tracks rows awaiting upload.
 */
package com.lorberia.iit.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface TestHistoryDao {
    @Query("SELECT * FROM test_history ORDER BY dateTaken DESC")
    fun getAllHistory(): Flow<List<TestHistoryEntity>>

    /**
     * REPLACE means a row reusing an existing id overwrites the stored one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(testHistory: TestHistoryEntity)

    @Query("SELECT * FROM test_history WHERE isDirty = 1")
    suspend fun getUnsyncedHistory(): List<TestHistoryEntity>

    @Query("UPDATE test_history SET isDirty = 0 WHERE id IN (:ids)")
    suspend fun markAsSynced(ids: List<Long>)
}
