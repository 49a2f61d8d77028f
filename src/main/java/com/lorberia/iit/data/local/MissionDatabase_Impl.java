/*
 * Room's concrete database for MissionDatabase creates, drops and validates the test_history and
 * user_progress tables, tracks changes to them for observing queries, and hands out one lazily
 * built DAO of each kind. On open, Room uses the delegate from createOpenDelegate to create the
 * tables on a fresh file, to compare the stored schema identity with the expected one, and to
 * check each table's columns against the entity layout. The DAOs get this instance as their
 * RoomDatabase, so their queries and invalidations go through it.
 */
package com.lorberia.iit.data.local;

import androidx.annotation.NonNull;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class MissionDatabase_Impl extends MissionDatabase {
  // Volatile, so a DAO published by one thread inside the lock is seen fully built by other
  // threads that read it outside the lock.
  private volatile TestHistoryDao _testHistoryDao;

  private volatile UserProgressDao _userProgressDao;

  @Override
  @NonNull
  protected RoomOpenDelegate createOpenDelegate() {
    // Schema version 1. The identity string passed here is the same one createAllTables writes to
    // room_master_table, and Room compares the stored value with it on open, so a change to one
    // must be matched in the other.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(1, "054740eec06a87cd5618af84b4c517dc", "054740eec06a87cd5618af84b4c517dc") {
      @Override
      public void createAllTables(@NonNull final SQLiteConnection connection) {
        // IF NOT EXISTS makes this a no-op on a file that already has the table. AUTOINCREMENT
        // keys only grow and never reuse a deleted row's id.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `test_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `dateTaken` INTEGER NOT NULL, `score` INTEGER NOT NULL, `totalQuestions` INTEGER NOT NULL, `testType` TEXT NOT NULL, `isDirty` INTEGER NOT NULL)");
        // user_progress is keyed by a text id that the caller supplies, not one assigned by
        // SQLite.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `user_progress` (`id` TEXT NOT NULL, `streak` INTEGER NOT NULL, `lastTestDate` INTEGER NOT NULL, `totalTestsTaken` INTEGER NOT NULL, `totalCorrectAnswers` INTEGER NOT NULL, `totalQuestionsAttempted` INTEGER NOT NULL, `isDirty` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // A single row with the fixed id 42 holds the identity, and INSERT OR REPLACE overwrites
        // that row instead of adding a second one.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '054740eec06a87cd5618af84b4c517dc')");
      }

      @Override
      public void dropAllTables(@NonNull final SQLiteConnection connection) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `test_history`");
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `user_progress`");
      }

      @Override
      public void onCreate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      public void onOpen(@NonNull final SQLiteConnection connection) {
        // Sets up Room's change tracking on this connection, which the invalidation tracker needs
        // before observing queries such as getAllHistory's Flow can react to writes.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(@NonNull final SQLiteConnection connection) {
        // Clears any full-text-search sync triggers before migrating. Neither table here is
        // declared as a full-text table.
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(@NonNull final SQLiteConnection connection) {
      }

      @Override
      @NonNull
      public RoomOpenDelegate.ValidationResult onValidateSchema(
          @NonNull final SQLiteConnection connection) {
        // Expected columns of test_history: the name, SQL type, NOT NULL flag, position in the
        // primary key (1 for id, 0 for all others) and no default. TableInfo.read gets the file's
        // actual layout and equals compares the two. The first table that differs ends validation
        // with a message showing both layouts.
        final Map<String, TableInfo.Column> _columnsTestHistory = new HashMap<String, TableInfo.Column>(6);
        _columnsTestHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestHistory.put("dateTaken", new TableInfo.Column("dateTaken", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestHistory.put("score", new TableInfo.Column("score", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestHistory.put("totalQuestions", new TableInfo.Column("totalQuestions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestHistory.put("testType", new TableInfo.Column("testType", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTestHistory.put("isDirty", new TableInfo.Column("isDirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysTestHistory = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesTestHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTestHistory = new TableInfo("test_history", _columnsTestHistory, _foreignKeysTestHistory, _indicesTestHistory);
        final TableInfo _existingTestHistory = TableInfo.read(connection, "test_history");
        if (!_infoTestHistory.equals(_existingTestHistory)) {
          return new RoomOpenDelegate.ValidationResult(false, "test_history(com.lorberia.iit.data.local.TestHistoryEntity).\n"
                  + " Expected:\n" + _infoTestHistory + "\n"
                  + " Found:\n" + _existingTestHistory);
        }
        // The same check for user_progress, reached only when test_history matched. Its text id is
        // the sole primary-key column.
        final Map<String, TableInfo.Column> _columnsUserProgress = new HashMap<String, TableInfo.Column>(7);
        _columnsUserProgress.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProgress.put("streak", new TableInfo.Column("streak", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProgress.put("lastTestDate", new TableInfo.Column("lastTestDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProgress.put("totalTestsTaken", new TableInfo.Column("totalTestsTaken", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProgress.put("totalCorrectAnswers", new TableInfo.Column("totalCorrectAnswers", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProgress.put("totalQuestionsAttempted", new TableInfo.Column("totalQuestionsAttempted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserProgress.put("isDirty", new TableInfo.Column("isDirty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final Set<TableInfo.ForeignKey> _foreignKeysUserProgress = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUserProgress = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserProgress = new TableInfo("user_progress", _columnsUserProgress, _foreignKeysUserProgress, _indicesUserProgress);
        final TableInfo _existingUserProgress = TableInfo.read(connection, "user_progress");
        if (!_infoUserProgress.equals(_existingUserProgress)) {
          return new RoomOpenDelegate.ValidationResult(false, "user_progress(com.lorberia.iit.data.local.UserProgressEntity).\n"
                  + " Expected:\n" + _infoUserProgress + "\n"
                  + " Found:\n" + _existingUserProgress);
        }
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
    return _openDelegate;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // There are no full-text shadow tables and no views, so only the two named tables are tracked,
    // each under its own name.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "test_history", "user_progress");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row of both tables but keeps the tables. The false flag states that no foreign
    // keys need handling, which matches the empty foreign-key sets in onValidateSchema.
    super.performClear(false, "test_history", "user_progress");
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Class-based, like UserProgressDao_Impl.getRequiredConverters(); Room maps it to KClass itself.
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO reports its own converters, and TestHistoryDao_Impl's list is empty.
    _typeConvertersMap.put(TestHistoryDao.class, TestHistoryDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UserProgressDao.class, UserProgressDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations exist, so both collections stay empty.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public TestHistoryDao testHistoryDao() {
    // Double-checked locking: the unlocked read serves every call after the first. The second null
    // check inside the lock stops two racing threads from each building a DAO.
    if (_testHistoryDao != null) {
      return _testHistoryDao;
    } else {
      synchronized(this) {
        if(_testHistoryDao == null) {
          _testHistoryDao = new TestHistoryDao_Impl(this);
        }
        return _testHistoryDao;
      }
    }
  }

  @Override
  public UserProgressDao userProgressDao() {
    // The same lazy single instance for the progress DAO, guarded by the same lock on this
    // database.
    if (_userProgressDao != null) {
      return _userProgressDao;
    } else {
      synchronized(this) {
        if(_userProgressDao == null) {
          _userProgressDao = new UserProgressDao_Impl(this);
        }
        return _userProgressDao;
      }
    }
  }
}
