package com.lorberia.iit.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [TestHistoryEntity::class, UserProgressEntity::class],
    version = 1,
    exportSchema = false
)
abstract class MissionDatabase : RoomDatabase() {
    abstract fun testHistoryDao(): TestHistoryDao
    abstract fun userProgressDao(): UserProgressDao

    companion object {
        @Volatile
        private var INSTANCE: MissionDatabase? = null

        fun getDatabase(context: Context): MissionDatabase {
            // Volatile so a thread reading INSTANCE outside the lock sees an instance another
            // thread stored.
            return INSTANCE ?: synchronized(this) {
                // Checked again under the lock, so a thread that waited reuses the instance built.
                // The application context keeps this long-lived singleton from holding an activity
                // alive.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    MissionDatabase::class.java,
                    "mission_iit_database"
                )
                .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
