/*
 * Implements SimDao against the shared RoomDatabase. The constructor prepares one adapter per
 * entity operation and one reusable statement per bulk update or delete. Each write method checks
 * that it is not inside a suspending transaction and runs its statement inside a transaction. It
 * releases any borrowed statement in a finally block. Each read binds its arguments into a pooled
 * RoomSQLiteQuery, reads the cursor, then closes the cursor and releases the query in a finally
 * block. Single-value reads use only the first row and fall back to null for text and 0 for
 * numbers when nothing matches.
 */
package com.norlatra.callmanager.data.sim;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class SimDao_Impl implements SimDao {
  // The database that every statement and transaction below runs on; the constructor sets it once.
  private final RoomDatabase __db;

  // Binds a Sim into the INSERT statement; insert() is its only user here.
  private final EntityInsertionAdapter<Sim> __insertionAdapterOfSim;

  // The delete and update adapters both bind from a Sim, but the delete query uses only its id.
  private final EntityDeletionOrUpdateAdapter<Sim> __deletionAdapterOfSim;

  private final EntityDeletionOrUpdateAdapter<Sim> __updateAdapterOfSim;

  // Each shared statement is lent out by acquire(). Its owner must call release() after use so the
  // next call can take it again.
  private final SharedSQLiteStatement __preparedStmtOfUpdateNumber;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRecords;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMonitoring;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSerialNumber;

  // Builds the adapters and statement holders that the methods below share; each one holds its SQL
  // text in createQuery.
  public SimDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSim = new EntityInsertionAdapter<Sim>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a Sim built with the full constructor gets
        // its id from SQLite, while a nonzero id is stored as given. OR ABORT makes a conflict,
        // such as a repeated id, fail the statement and throw.
        return "INSERT OR ABORT INTO `sim_card` (`id`,`slot`,`serial_number`,`related_phone_number`,`carrier_name`,`monitoring`,`time_stamp`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sim value) {
        // Parameter numbers follow the column list in the query: 1 is id, 2 is slot, then the five
        // text columns. A null string is bound as SQL NULL rather than passed to bindString.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSlot());
        if (value.getSerialNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialNumber());
        }
        if (value.getRelatedPhoneNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRelatedPhoneNumber());
        }
        if (value.getCarrierName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCarrierName());
        }
        if (value.getMonitoring() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMonitoring());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeStamp());
        }
      }
    };
    this.__deletionAdapterOfSim = new EntityDeletionOrUpdateAdapter<Sim>(__db) {
      @Override
      public String createQuery() {
        // Deletes by id alone; the other fields of the Sim passed in are not compared.
        return "DELETE FROM `sim_card` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sim value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfSim = new EntityDeletionOrUpdateAdapter<Sim>(__db) {
      @Override
      public String createQuery() {
        // Overwrites every column of the row whose id equals parameter 8. Parameter 1 binds the
        // same id, so the id itself never changes. A Sim whose id is still 0 matches only a row
        // with id 0.
        return "UPDATE OR ABORT `sim_card` SET `id` = ?,`slot` = ?,`serial_number` = ?,`related_phone_number` = ?,`carrier_name` = ?,`monitoring` = ?,`time_stamp` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sim value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getSlot());
        if (value.getSerialNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSerialNumber());
        }
        if (value.getRelatedPhoneNumber() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getRelatedPhoneNumber());
        }
        if (value.getCarrierName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCarrierName());
        }
        if (value.getMonitoring() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMonitoring());
        }
        if (value.getTimeStamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTimeStamp());
        }
        stmt.bindLong(8, value.getId());
      }
    };
    this.__preparedStmtOfUpdateNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Updates every row with the slot, not just one; updateNumber returns how many.
        final String _query = "UPDATE sim_card SET related_phone_number = ? WHERE slot = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all rows and keeps the table.
        final String _query = "DELETE FROM sim_card";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMonitoring = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sim_card SET monitoring = ? WHERE slot = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSerialNumber = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sim_card SET serial_number = ? WHERE slot = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(Sim sim) {
    // Guards against this blocking call being made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
      // transaction back.
      __insertionAdapterOfSim.insert(sim);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Sim sim) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle() is dropped, so deleting a row that is not there
      // changes nothing and reports nothing.
      __deletionAdapterOfSim.handle(sim);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Sim sim) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, an unmatched id updates nothing and no count is returned.
      __updateAdapterOfSim.handle(sim);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateNumber(String phoneNumber, int slot) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts. The finally block returns the statement
    // even when execution throws; otherwise it would stay lent out.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateNumber.acquire();
    int _argIndex = 1;
    // A null number is bound as SQL NULL.
    if (phoneNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, phoneNumber);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, slot);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of changed rows, for example 2 if two rows share the
      // slot and 0 if none do.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateNumber.release(_stmt);
    }
  }

  @Override
  public void deleteAllRecords() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRecords.acquire();
    __db.beginTransaction();
    try {
      // The count of removed rows is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRecords.release(_stmt);
    }
  }

  @Override
  public void updateMonitoring(String monitoring, int slot) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMonitoring.acquire();
    int _argIndex = 1;
    if (monitoring == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, monitoring);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, slot);
    __db.beginTransaction();
    try {
      // Unlike in updateNumber, the changed-row count is dropped here, so callers cannot tell
      // whether the slot existed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMonitoring.release(_stmt);
    }
  }

  @Override
  public void updateSerialNumber(int slot, String serialNumber) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSerialNumber.acquire();
    int _argIndex = 1;
    if (serialNumber == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serialNumber);
    }
    _argIndex = 2;
    // Slot goes to parameter 2 although it is the method's first argument, matching the query's
    // SET-then-WHERE order.
    _stmt.bindLong(_argIndex, slot);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSerialNumber.release(_stmt);
    }
  }

  @Override
  public List<Sim> getAllSim() {
    final String _sql = "SELECT * FROM sim_card";
    // A pooled query with no arguments; it is released in the finally block so the pool can reuse
    // it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly rather than copied first; null means there is no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and the lookup throws if a
      // column is absent from the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfRelatedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "related_phone_number");
      final int _cursorIndexOfCarrierName = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier_name");
      final int _cursorIndexOfMonitoring = CursorUtil.getColumnIndexOrThrow(_cursor, "monitoring");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      // getCount sizes the list up front; an empty table yields an empty list, never null.
      final List<Sim> _result = new ArrayList<Sim>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Sim _item;
        // Each row becomes a new Sim filled through the setters. A text column holding NULL comes
        // back from getString as null.
        _item = new Sim();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpSlot;
        _tmpSlot = _cursor.getInt(_cursorIndexOfSlot);
        _item.setSlot(_tmpSlot);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        _item.setSerialNumber(_tmpSerialNumber);
        final String _tmpRelatedPhoneNumber;
        _tmpRelatedPhoneNumber = _cursor.getString(_cursorIndexOfRelatedPhoneNumber);
        _item.setRelatedPhoneNumber(_tmpRelatedPhoneNumber);
        final String _tmpCarrierName;
        _tmpCarrierName = _cursor.getString(_cursorIndexOfCarrierName);
        _item.setCarrierName(_tmpCarrierName);
        final String _tmpMonitoring;
        _tmpMonitoring = _cursor.getString(_cursorIndexOfMonitoring);
        _item.setMonitoring(_tmpMonitoring);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        _item.setTimeStamp(_tmpTimeStamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing returns the query object to the pool, so it must not be used after this.
      _statement.release();
    }
  }

  @Override
  public String getSerialNumber(int simSlot) {
    final String _sql = "SELECT serial_number FROM sim_card WHERE slot = ?";
    // Argument count 1 matches the single ? in the query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, simSlot);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read; with no matching slot the result is null.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getPhoneNumberBySlot(int simSlot) {
    // Same shape as getSerialNumber, but it reads related_phone_number.
    final String _sql = "SELECT related_phone_number FROM sim_card WHERE slot = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, simSlot);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getId(String serialNumber) {
    // Matches on serial number. A null argument binds NULL, and since = never matches NULL in SQL,
    // that call finds no row and returns 0.
    final String _sql = "SELECT id FROM sim_card WHERE serial_number = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (serialNumber == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serialNumber);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getPhoneNumberById(long id) {
    final String _sql = "SELECT related_phone_number FROM sim_card WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The long id is bound as is, while getMonitoring and the other id lookups take an int.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Sim getSim(int slot) {
    final String _sql = "SELECT * FROM sim_card WHERE slot = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, slot);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved even when no row matches, so a missing column throws before
      // the empty case is reached.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "slot");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfRelatedPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "related_phone_number");
      final int _cursorIndexOfCarrierName = CursorUtil.getColumnIndexOrThrow(_cursor, "carrier_name");
      final int _cursorIndexOfMonitoring = CursorUtil.getColumnIndexOrThrow(_cursor, "monitoring");
      final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "time_stamp");
      final Sim _result;
      // Only the first row with the slot becomes the result; with no match the result is null,
      // which callers must check before use.
      if(_cursor.moveToFirst()) {
        _result = new Sim();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpSlot;
        _tmpSlot = _cursor.getInt(_cursorIndexOfSlot);
        _result.setSlot(_tmpSlot);
        final String _tmpSerialNumber;
        _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        _result.setSerialNumber(_tmpSerialNumber);
        final String _tmpRelatedPhoneNumber;
        _tmpRelatedPhoneNumber = _cursor.getString(_cursorIndexOfRelatedPhoneNumber);
        _result.setRelatedPhoneNumber(_tmpRelatedPhoneNumber);
        final String _tmpCarrierName;
        _tmpCarrierName = _cursor.getString(_cursorIndexOfCarrierName);
        _result.setCarrierName(_tmpCarrierName);
        final String _tmpMonitoring;
        _tmpMonitoring = _cursor.getString(_cursorIndexOfMonitoring);
        _result.setMonitoring(_tmpMonitoring);
        final String _tmpTimeStamp;
        _tmpTimeStamp = _cursor.getString(_cursorIndexOfTimeStamp);
        _result.setTimeStamp(_tmpTimeStamp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getMonitoring(int id) {
    // Looks up by id rather than slot, unlike updateMonitoring, which writes by slot.
    final String _sql = "SELECT monitoring FROM sim_card WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getSimSlotBySimId(int id) {
    final String _sql = "SELECT slot FROM sim_card WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // No row with the id gives slot 0, which cannot be told apart from a stored slot 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getSimIdBySlotType(int slot) {
    final String _sql = "SELECT id FROM sim_card WHERE slot = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, slot);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // No row with the slot gives id 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
