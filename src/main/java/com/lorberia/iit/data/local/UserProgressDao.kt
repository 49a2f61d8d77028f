/*
 * Room access to the single progress row keyed 'local_user', read as a stream or once, and written
 * by replacing it whole.
 */
package com.lorberia.iit.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface UserProgressDao {
    @Query("SELECT * FROM user_progress WHERE id = 'local_user' LIMIT 1")
    fun getProgress(): Flow<UserProgressEntity?>

    @Query("SELECT * FROM user_progress WHERE id = 'local_user' LIMIT 1")
    suspend fun getProgressSync(): UserProgressEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdate(progress: UserProgressEntity)

    /**
     * Clears the flag on every row, not only on 'local_user'.
     */
    @Query("UPDATE user_progress SET isDirty = 0")
    suspend fun markAsSynced()
}
