/*
 * Implements CallDao on a Room database for the calls table. It binds Call fields into SQL
 * parameters and maps cursor rows back into Call objects. The constructor builds one insertion
 * adapter, a delete adapter, an update adapter and two shared statements, all on the same
 * database. Each write method runs its statement inside a transaction that it begins and ends
 * itself. The two queries map rows with identical column handling. In each bind method the
 * positions follow the column order written in its SQL, so a column added to a query needs a
 * matching position in that bind method.
 */
package com.norlatra.callmanager.data.call;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CallDao_Impl implements CallDao {
  /**
   * Database shared by every adapter and statement below; it also supplies the transaction calls
   * that each write method makes.
   */
  private final RoomDatabase __db;

  /**
   * Compiles the INSERT once and binds each Call into it through bind.
   */
  private final EntityInsertionAdapter<Call> __insertionAdapterOfCall;

  private final EntityDeletionOrUpdateAdapter<Call> __deletionAdapterOfCall;

  private final EntityDeletionOrUpdateAdapter<Call> __updateAdapterOfCall;

  /**
   * Shared statements are compiled once and reused: acquire hands out the compiled statement and
   * release gives it back for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSimId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  public CallDao_Impl(RoomDatabase db) {
    this.__db = db;
    this.__insertionAdapterOfCall = new EntityInsertionAdapter<Call>(db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a conflicting row a silent no-op rather than an error, which is why
        // insert can report no new row instead of throwing.
        return "INSERT OR IGNORE INTO `calls` (`id`,`sim_id`,`subject_phone_number`,`type`,`date`,`start_call_time`,`end_call_time`,`duration`,`duration_after_pick_up`,`status`,`call_direction`,`debug_info`,`time_stamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Call value) {
        // A null boxed id is bound as SQL NULL; unboxing it with bindLong would throw
        // NullPointerException.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getSimId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getSimId());
        }
        if (value.getSubjectPhoneNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectPhoneNumber());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        if (value.getStartCallTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStartCallTime());
        }
        if (value.getEndCallTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEndCallTime());
        }
        // Duration values are primitive ints, so they are always bound as numbers and never as
        // NULL.
        stmt.bindLong(8, value.getDuration());
        stmt.bindLong(9, value.getDurationAfterPickUp());
        if (value.getStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStatus());
        }
        if (value.getCallDirection() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCallDirection());
        }
        if (value.getDebugInfo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDebugInfo());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTimeStamp());
        }
      }
    };
    this.__deletionAdapterOfCall = new EntityDeletionOrUpdateAdapter<Call>(db) {
      @Override
      public String createQuery() {
        // Deletes by id alone; when the id is null, `id = NULL` is never true in SQL, so no row is
        // removed.
        return "DELETE FROM `calls` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Call value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfCall = new EntityDeletionOrUpdateAdapter<Call>(db) {
      @Override
      public String createQuery() {
        // The statement has fourteen placeholders: thirteen in the SET list and one for the WHERE
        // id. OR ABORT makes a constraint violation throw, which leaves the surrounding
        // transaction unmarked so it rolls back.
        return "UPDATE OR ABORT `calls` SET `id` = ?,`sim_id` = ?,`subject_phone_number` = ?,`type` = ?,`date` = ?,`start_call_time` = ?,`end_call_time` = ?,`duration` = ?,`duration_after_pick_up` = ?,`status` = ?,`call_direction` = ?,`debug_info` = ?,`time_stamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Call value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getSimId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getSimId());
        }
        if (value.getSubjectPhoneNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubjectPhoneNumber());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        if (value.getDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDate());
        }
        if (value.getStartCallTime() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getStartCallTime());
        }
        if (value.getEndCallTime() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEndCallTime());
        }
        stmt.bindLong(8, value.getDuration());
        stmt.bindLong(9, value.getDurationAfterPickUp());
        if (value.getStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStatus());
        }
        if (value.getCallDirection() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCallDirection());
        }
        if (value.getDebugInfo() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDebugInfo());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getTimeStamp());
        }
        // The id is bound again at position 14 for the WHERE clause. For a Call with id 7 the
        // statement becomes SET id = 7 … WHERE id = 7, so the row keeps its id. A null id matches
        // no row.
        if (value.getId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateSimId = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // Placeholder order is status, sim_id, id, which differs from the method's parameter order
        // (recordId, status, simId).
        final String _query = "UPDATE calls SET status = ?,sim_id = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row of calls is removed.
        final String _query = "DELETE FROM calls";
        return _query;
      }
    };
  }

  @Override
  public long insert(final Call call) {
    // Room check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the new rowid, or -1 when OR IGNORE skipped the row.
      final long _result = __insertionAdapterOfCall.insertAndReturnId(call);
      // This line is reached only if the insert did not throw; endTransaction in finally then
      // commits, and otherwise it rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Call call) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which is discarded here, so deleting a missing
      // row ends quietly.
      __deletionAdapterOfCall.handle(call);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Call call) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so an update whose id matches nothing is not
      // reported.
      __updateAdapterOfCall.handle(call);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSimId(final long recordId, final String status, final int simId) {
    __db.assertNotSuspendingTransaction();
    // Parameters are bound before the transaction begins; the statement runs only inside it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSimId.acquire();
    int _argIndex = 1;
    if (status == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, status);
    }
    _argIndex = 2;
    // Example: updateSimId(42, s, 2) binds s at 1, 2 at 2 and 42 at 3, giving SET status = s,
    // sim_id = 2 WHERE id = 42.
    _stmt.bindLong(_argIndex, simId);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, recordId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits in finally after endTransaction, so the shared statement goes back even
      // when execution throws.
      __preparedStmtOfUpdateSimId.release(_stmt);
    }
  }

  @Override
  public void deleteAllRecords() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecords.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The same release-in-finally keeps the shared statement reusable after a failure.
      __preparedStmtOfDeleteAllRecords.release(_stmt);
    }
  }

  @Override
  public List<Call> getAllCalls() {
    final String _sql = "SELECT * FROM calls";
    // Takes a pooled query object with zero bind arguments; it must be released, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false asks for the cursor as returned, with no copying, and null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indices are resolved once before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is absent.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSimId = CursorUtil.getColumnIndexOrThrow(_cursor, "sim_id");
      final int _cursorIndexOfSubjectPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_phone_number");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStartCallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_call_time");
      final int _cursorIndexOfEndCallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_call_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDurationAfterPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_after_pick_up");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCallDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "call_direction");
      final int _cursorIndexOfDebugInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "debug_info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      // The list is sized to the row count; an empty table yields an empty list, never null.
      final List<Call> _result = new ArrayList<Call>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Call _item;
        _item = new Call();
        final Long _tmpId;
        // isNull is checked first because getLong would turn NULL into 0 and lose the difference
        // between no id and id 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpSimId;
        if (_cursor.isNull(_cursorIndexOfSimId)) {
          _tmpSimId = null;
        } else {
          _tmpSimId = _cursor.getLong(_cursorIndexOfSimId);
        }
        _item.setSimId(_tmpSimId);
        final String _tmpSubjectPhoneNumber;
        // getString already returns null for a NULL column, so string fields need no isNull check.
        _tmpSubjectPhoneNumber = _cursor.getString(_cursorIndexOfSubjectPhoneNumber);
        _item.setSubjectPhoneNumber(_tmpSubjectPhoneNumber);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpStartCallTime;
        _tmpStartCallTime = _cursor.getString(_cursorIndexOfStartCallTime);
        _item.setStartCallTime(_tmpStartCallTime);
        final String _tmpEndCallTime;
        _tmpEndCallTime = _cursor.getString(_cursorIndexOfEndCallTime);
        _item.setEndCallTime(_tmpEndCallTime);
        final int _tmpDuration;
        // A NULL duration is read by getInt as 0, since the field is a primitive.
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final int _tmpDurationAfterPickUp;
        _tmpDurationAfterPickUp = _cursor.getInt(_cursorIndexOfDurationAfterPickUp);
        _item.setDurationAfterPickUp(_tmpDurationAfterPickUp);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpCallDirection;
        _tmpCallDirection = _cursor.getString(_cursorIndexOfCallDirection);
        _item.setCallDirection(_tmpCallDirection);
        final String _tmpDebugInfo;
        _tmpDebugInfo = _cursor.getString(_cursorIndexOfDebugInfo);
        _item.setDebugInfo(_tmpDebugInfo);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Call> getAllCallsByStatus(final String status) {
    final String _sql = "SELECT * FROM calls WHERE status = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null status binds NULL, and `status = NULL` matches nothing, so the result is an empty
    // list.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    __db.assertNotSuspendingTransaction();
    // Row mapping from here on matches getAllCalls column for column.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSimId = CursorUtil.getColumnIndexOrThrow(_cursor, "sim_id");
      final int _cursorIndexOfSubjectPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "subject_phone_number");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfStartCallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "start_call_time");
      final int _cursorIndexOfEndCallTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_call_time");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfDurationAfterPickUp = CursorUtil.getColumnIndexOrThrow(_cursor, "duration_after_pick_up");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfCallDirection = CursorUtil.getColumnIndexOrThrow(_cursor, "call_direction");
      final int _cursorIndexOfDebugInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "debug_info");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final List<Call> _result = new ArrayList<Call>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Call _item;
        _item = new Call();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Long _tmpSimId;
        if (_cursor.isNull(_cursorIndexOfSimId)) {
          _tmpSimId = null;
        } else {
          _tmpSimId = _cursor.getLong(_cursorIndexOfSimId);
        }
        _item.setSimId(_tmpSimId);
        final String _tmpSubjectPhoneNumber;
        _tmpSubjectPhoneNumber = _cursor.getString(_cursorIndexOfSubjectPhoneNumber);
        _item.setSubjectPhoneNumber(_tmpSubjectPhoneNumber);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        _item.setType(_tmpType);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpStartCallTime;
        _tmpStartCallTime = _cursor.getString(_cursorIndexOfStartCallTime);
        _item.setStartCallTime(_tmpStartCallTime);
        final String _tmpEndCallTime;
        _tmpEndCallTime = _cursor.getString(_cursorIndexOfEndCallTime);
        _item.setEndCallTime(_tmpEndCallTime);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final int _tmpDurationAfterPickUp;
        _tmpDurationAfterPickUp = _cursor.getInt(_cursorIndexOfDurationAfterPickUp);
        _item.setDurationAfterPickUp(_tmpDurationAfterPickUp);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final String _tmpCallDirection;
        _tmpCallDirection = _cursor.getString(_cursorIndexOfCallDirection);
        _item.setCallDirection(_tmpCallDirection);
        final String _tmpDebugInfo;
        _tmpDebugInfo = _cursor.getString(_cursorIndexOfDebugInfo);
        _item.setDebugInfo(_tmpDebugInfo);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
