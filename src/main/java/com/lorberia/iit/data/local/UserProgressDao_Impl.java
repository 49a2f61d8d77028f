/*
 * Persists and reads one user-progress row in the user_progress table through Room, and every
 * query addresses the row whose id is 'local_user'. Writes go through one insert adapter that
 * binds an entity's seven fields to an INSERT OR REPLACE statement, while reads prepare a SELECT
 * by hand and map its columns back into a UserProgressEntity. getProgress returns a Flow that Room
 * re-queries whenever user_progress changes, so insertOrUpdate and markAsSynced both trigger fresh
 * emissions, while getProgressSync takes a one-off snapshot. Reads filter on 'local_user' but
 * insertOrUpdate binds whatever id the entity carries, so a saved entity is only visible to the
 * readers if its id is 'local_user'.
 */
package com.lorberia.iit.data.local;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UserProgressDao_Impl implements UserProgressDao {
  // Shared by every operation here, so the flow's invalidation tracking sees this DAO's own
  // writes.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by each insertOrUpdate call.
  private final EntityInsertAdapter<UserProgressEntity> __insertAdapterOfUserProgressEntity;

  public UserProgressDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfUserProgressEntity = new EntityInsertAdapter<UserProgressEntity>() {
      @Override
      protected @NonNull String createQuery() {
        // The seven placeholders follow the column list, so bind must fill indices 1 to 7 in the
        // same order. With OR REPLACE, a clash on a unique or primary key deletes the old row and
        // inserts the new one instead of failing.
        return "INSERT OR REPLACE INTO `user_progress` (`id`,`streak`,`lastTestDate`,`totalTestsTaken`,`totalCorrectAnswers`,`totalQuestionsAttempted`,`isDirty`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final UserProgressEntity entity) {
        // A null id is bound as SQL NULL, because bindText takes a non-null string.
        if (entity.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getId());
        }
        statement.bindLong(2, entity.getStreak());
        statement.bindLong(3, entity.getLastTestDate());
        statement.bindLong(4, entity.getTotalTestsTaken());
        statement.bindLong(5, entity.getTotalCorrectAnswers());
        statement.bindLong(6, entity.getTotalQuestionsAttempted());
        // The boolean is stored as 1 or 0, and the readers turn any non-zero value back into true.
        final int _tmp = entity.isDirty() ? 1 : 0;
        statement.bindLong(7, _tmp);
      }
    };
  }

  @Override
  public Object insertOrUpdate(final UserProgressEntity progress,
      final Continuation<? super Unit> $completion) {
    // Fails fast on a null entity before any database work is scheduled.
    if (progress == null) throw new NullPointerException();
    // Runs as a writable, transactional suspending call; the block returns Unit because the insert
    // has no result.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfUserProgressEntity.insert(_connection, progress);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Flow<UserProgressEntity> getProgress() {
    final String _sql = "SELECT * FROM user_progress WHERE id = 'local_user' LIMIT 1";
    // Listing user_progress makes Room rerun this block whenever that table is invalidated, for
    // example after markAsSynced sets isDirty to 0.
    return FlowUtil.createFlow(__db, false, new String[] {"user_progress"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Indices are looked up by name because SELECT * leaves column order to the table
        // definition; a missing column throws here instead of reading the wrong field.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfStreak = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "streak");
        final int _columnIndexOfLastTestDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTestDate");
        final int _columnIndexOfTotalTestsTaken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalTestsTaken");
        final int _columnIndexOfTotalCorrectAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalCorrectAnswers");
        final int _columnIndexOfTotalQuestionsAttempted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalQuestionsAttempted");
        final int _columnIndexOfIsDirty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDirty");
        final UserProgressEntity _result;
        // LIMIT 1 returns at most one row; if step finds none, the flow emits null, so collectors
        // must handle a missing row.
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final int _tmpStreak;
          // Counters are read as long and narrowed to int, so a stored value above
          // Integer.MAX_VALUE wraps; for example 2147483648 becomes -2147483648.
          _tmpStreak = (int) (_stmt.getLong(_columnIndexOfStreak));
          final long _tmpLastTestDate;
          _tmpLastTestDate = _stmt.getLong(_columnIndexOfLastTestDate);
          final int _tmpTotalTestsTaken;
          _tmpTotalTestsTaken = (int) (_stmt.getLong(_columnIndexOfTotalTestsTaken));
          final int _tmpTotalCorrectAnswers;
          _tmpTotalCorrectAnswers = (int) (_stmt.getLong(_columnIndexOfTotalCorrectAnswers));
          final int _tmpTotalQuestionsAttempted;
          _tmpTotalQuestionsAttempted = (int) (_stmt.getLong(_columnIndexOfTotalQuestionsAttempted));
          final boolean _tmpIsDirty;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsDirty));
          _tmpIsDirty = _tmp != 0;
          _result = new UserProgressEntity(_tmpId,_tmpStreak,_tmpLastTestDate,_tmpTotalTestsTaken,_tmpTotalCorrectAnswers,_tmpTotalQuestionsAttempted,_tmpIsDirty);
        } else {
          _result = null;
        }
        return _result;
      } finally {
        // Closing in finally releases the statement even when a column lookup throws.
        _stmt.close();
      }
    });
  }

  @Override
  public Object getProgressSync(final Continuation<? super UserProgressEntity> $completion) {
    final String _sql = "SELECT * FROM user_progress WHERE id = 'local_user' LIMIT 1";
    // Runs read-only and outside a transaction. The row mapping below repeats getProgress, so a
    // change to the entity's columns must be made in both places.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfStreak = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "streak");
        final int _columnIndexOfLastTestDate = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastTestDate");
        final int _columnIndexOfTotalTestsTaken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalTestsTaken");
        final int _columnIndexOfTotalCorrectAnswers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalCorrectAnswers");
        final int _columnIndexOfTotalQuestionsAttempted = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalQuestionsAttempted");
        final int _columnIndexOfIsDirty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDirty");
        final UserProgressEntity _result;
        if (_stmt.step()) {
          final String _tmpId;
          if (_stmt.isNull(_columnIndexOfId)) {
            _tmpId = null;
          } else {
            _tmpId = _stmt.getText(_columnIndexOfId);
          }
          final int _tmpStreak;
          _tmpStreak = (int) (_stmt.getLong(_columnIndexOfStreak));
          final long _tmpLastTestDate;
          _tmpLastTestDate = _stmt.getLong(_columnIndexOfLastTestDate);
          final int _tmpTotalTestsTaken;
          _tmpTotalTestsTaken = (int) (_stmt.getLong(_columnIndexOfTotalTestsTaken));
          final int _tmpTotalCorrectAnswers;
          _tmpTotalCorrectAnswers = (int) (_stmt.getLong(_columnIndexOfTotalCorrectAnswers));
          final int _tmpTotalQuestionsAttempted;
          _tmpTotalQuestionsAttempted = (int) (_stmt.getLong(_columnIndexOfTotalQuestionsAttempted));
          final boolean _tmpIsDirty;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsDirty));
          _tmpIsDirty = _tmp != 0;
          _result = new UserProgressEntity(_tmpId,_tmpStreak,_tmpLastTestDate,_tmpTotalTestsTaken,_tmpTotalCorrectAnswers,_tmpTotalQuestionsAttempted,_tmpIsDirty);
        } else {
          // Resumes with null when no 'local_user' row exists yet.
          _result = null;
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object markAsSynced(final Continuation<? super Unit> $completion) {
    // Only the dirty flag changes. If no 'local_user' row exists, the update matches nothing and
    // completes without error.
    final String _sql = "UPDATE user_progress SET isDirty = 0 WHERE id = 'local_user'";
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // A single step executes the UPDATE, and the affected-row count is not checked.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
