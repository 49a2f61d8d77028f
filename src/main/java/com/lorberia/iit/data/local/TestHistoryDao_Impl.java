/*
 * Room's implementation of TestHistoryDao over the test_history table inserts test results,
 * observes all of them newest first as a Flow, reads the rows still marked dirty, and clears that
 * mark for given ids. Writes run inside a transaction through DBUtil.performSuspending. The Flow
 * queries again whenever a write invalidates test_history, so an insert or markAsSynced pushes a
 * fresh list to its collectors. Both SELECTs map rows to TestHistoryEntity the same way, column by
 * column.
 */
package com.lorberia.iit.data.local;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.coroutines.FlowUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TestHistoryDao_Impl implements TestHistoryDao {
  // The database whose connections every query here runs on, and whose change tracker the Flow
  // listens to.
  private final RoomDatabase __db;

  // Built once in the constructor and reused for every insert.
  private final EntityInsertAdapter<TestHistoryEntity> __insertAdapterOfTestHistoryEntity;

  public TestHistoryDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfTestHistoryEntity = new EntityInsertAdapter<TestHistoryEntity>() {
      // INSERT OR REPLACE: an entity whose id already exists replaces that whole row. Re-inserting
      // a changed result with its id, say 7, overwrites row 7 instead of adding a row.
      @Override
      protected @NonNull String createQuery() {
        // nullif(?, 0) turns the default id 0 into NULL, so SQLite assigns the next key.
        return "INSERT OR REPLACE INTO `test_history` (`id`,`dateTaken`,`score`,`totalQuestions`,`testType`,`isDirty`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SQLiteStatement statement,
          @NonNull final TestHistoryEntity entity) {
        // Indexes 1 to 6 follow the column list in createQuery's INSERT, so the two must change
        // together.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getDateTaken());
        statement.bindLong(3, entity.getScore());
        statement.bindLong(4, entity.getTotalQuestions());
        if (entity.getTestType() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getTestType());
        }
        // Booleans are stored as 0 or 1, the same values the queries read back and the isDirty = 1
        // filter tests.
        final int _tmp = entity.isDirty() ? 1 : 0;
        statement.bindLong(6, _tmp);
      }
    };
  }

  @Override
  public Object insert(final TestHistoryEntity testHistory,
      final Continuation<? super Unit> $completion) {
    // A null entity fails here, before any database work starts.
    if (testHistory == null) throw new NullPointerException();
    // A write that is not read-only, run inside a transaction, suspending the caller until it
    // completes.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfTestHistoryEntity.insert(_connection, testHistory);
      return Unit.INSTANCE;
    }, $completion);
  }

  @Override
  public Flow<List<TestHistoryEntity>> getAllHistory() {
    final String _sql = "SELECT * FROM test_history ORDER BY dateTaken DESC";
    // The table list tells the Flow which invalidations run this query again: any committed write
    // to test_history emits a new full list.
    return FlowUtil.createFlow(__db, false, new String[] {"test_history"}, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Columns are found by name, so the column order of SELECT * does not matter. A missing
        // column throws instead of reading the wrong one.
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDateTaken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateTaken");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfTotalQuestions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalQuestions");
        final int _columnIndexOfTestType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "testType");
        final int _columnIndexOfIsDirty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDirty");
        final List<TestHistoryEntity> _result = new ArrayList<TestHistoryEntity>();
        while (_stmt.step()) {
          final TestHistoryEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final long _tmpDateTaken;
          _tmpDateTaken = _stmt.getLong(_columnIndexOfDateTaken);
          final int _tmpScore;
          // INTEGER values come back as long and are narrowed to int for score and totalQuestions.
          _tmpScore = (int) (_stmt.getLong(_columnIndexOfScore));
          final int _tmpTotalQuestions;
          _tmpTotalQuestions = (int) (_stmt.getLong(_columnIndexOfTotalQuestions));
          final String _tmpTestType;
          // A NULL column yields null instead of calling getText.
          if (_stmt.isNull(_columnIndexOfTestType)) {
            _tmpTestType = null;
          } else {
            _tmpTestType = _stmt.getText(_columnIndexOfTestType);
          }
          final boolean _tmpIsDirty;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsDirty));
          // Any nonzero stored value counts as dirty.
          _tmpIsDirty = _tmp != 0;
          _item = new TestHistoryEntity(_tmpId,_tmpDateTaken,_tmpScore,_tmpTotalQuestions,_tmpTestType,_tmpIsDirty);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closed in finally, so the statement is released even when reading a row throws.
        _stmt.close();
      }
    });
  }

  @Override
  public Object getUnsyncedHistory(final Continuation<? super List<TestHistoryEntity>> $completion) {
    // There is no ORDER BY, so the rows come in whatever order SQLite returns. An empty list means
    // nothing is waiting to sync.
    final String _sql = "SELECT * FROM test_history WHERE isDirty = 1";
    // Read-only and outside a transaction, run once per call instead of being observed.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _columnIndexOfDateTaken = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "dateTaken");
        final int _columnIndexOfScore = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "score");
        final int _columnIndexOfTotalQuestions = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "totalQuestions");
        final int _columnIndexOfTestType = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "testType");
        final int _columnIndexOfIsDirty = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isDirty");
        final List<TestHistoryEntity> _result = new ArrayList<TestHistoryEntity>();
        while (_stmt.step()) {
          final TestHistoryEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_columnIndexOfId);
          final long _tmpDateTaken;
          _tmpDateTaken = _stmt.getLong(_columnIndexOfDateTaken);
          final int _tmpScore;
          _tmpScore = (int) (_stmt.getLong(_columnIndexOfScore));
          final int _tmpTotalQuestions;
          _tmpTotalQuestions = (int) (_stmt.getLong(_columnIndexOfTotalQuestions));
          final String _tmpTestType;
          if (_stmt.isNull(_columnIndexOfTestType)) {
            _tmpTestType = null;
          } else {
            _tmpTestType = _stmt.getText(_columnIndexOfTestType);
          }
          final boolean _tmpIsDirty;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_columnIndexOfIsDirty));
          _tmpIsDirty = _tmp != 0;
          _item = new TestHistoryEntity(_tmpId,_tmpDateTaken,_tmpScore,_tmpTotalQuestions,_tmpTestType,_tmpIsDirty);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @Override
  public Object markAsSynced(final List<Long> ids, final Continuation<? super Unit> $completion) {
    // One bound placeholder per id.
    final StringBuilder _stringBuilder = new StringBuilder();
    // Example: ids [3, 5, 9] give IN (?,?,?) and bind 3, 5 and 9 at indexes 1 to 3, so the
    // statement clears the dirty flag on exactly those rows. An id with no matching row changes
    // nothing.
    _stringBuilder.append("UPDATE test_history SET isDirty = 0 WHERE id IN (");
    final int _inputSize = ids == null ? 1 : ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (ids == null) {
          _stmt.bindNull(_argIndex);
        } else {
          for (Long _item : ids) {
            if (_item == null) {
              _stmt.bindNull(_argIndex);
            } else {
              _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
          }
        }
        // A single step executes the UPDATE, which returns no rows to read.
        _stmt.step();
        return Unit.INSTANCE;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // This DAO needs no type converters, so the database's converter map gets an empty list for
    // it.
    return Collections.emptyList();
  }
}
