/*
 * Implements CallManagerDatabase for Room: creates, validates and opens the calls and sim_card
 * tables and hands out their DAOs. createOpenHelper wires a RoomOpenHelper delegate whose hooks
 * Room invokes on first creation, on open, around migrations and for schema checks. The open hook
 * records the database and starts the invalidation tracker that createInvalidationTracker set up
 * for both tables. The DAO accessors build CallDao_Impl and SimDao_Impl lazily against this
 * instance, and clearAllTables empties both tables in one transaction.
 */
package com.norlatra.callmanager.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norlatra.callmanager.data.call.CallDao;
import com.norlatra.callmanager.data.call.CallDao_Impl;
import com.norlatra.callmanager.data.sim.SimDao;
import com.norlatra.callmanager.data.sim.SimDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class CallManagerDatabase_Impl extends CallManagerDatabase {
  /**
   * Cached DAOs, volatile so the unsynchronized first read in callDao and simDao sees a fully
   * built instance published by another thread.
   */
  private volatile CallDao _callDao;

  private volatile SimDao _simDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // DATABASE_VERSION from the parent is the schema version the delegate reports; the two hash
    // strings after the delegate are what RoomOpenHelper compares with the hash stored in
    // room_master_table when opening an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(DATABASE_VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These CREATE statements must agree column for column with the expected TableInfo built
        // in onValidateSchema; e.g. calls.id is a nullable INTEGER PRIMARY KEY while sim_card.id
        // is NOT NULL, and both are marked that way there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `calls` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `sim_id` INTEGER, `subject_phone_number` TEXT, `type` TEXT, `date` TEXT, `start_call_time` TEXT, `end_call_time` TEXT, `duration` INTEGER NOT NULL, `duration_after_pick_up` INTEGER NOT NULL, `status` TEXT, `call_direction` TEXT, `debug_info` TEXT, `time_stamp` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sim_card` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `slot` INTEGER NOT NULL, `serial_number` TEXT, `related_phone_number` TEXT, `carrier_name` TEXT, `monitoring` TEXT, `time_stamp` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records this schema's identity hash in the single master row; it has to equal the first
        // hash passed to RoomOpenHelper below or later opens fail the identity check.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '562950e98ee34888499fc83a0771b3ea')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables, then tells each registered callback that a destructive
        // migration happened; Room takes this path when fallbackToDestructiveMigration replaces an
        // old schema.
        _db.execSQL("DROP TABLE IF EXISTS `calls`");
        _db.execSQL("DROP TABLE IF EXISTS `sim_card`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database reference and invalidation tracker are set before user callbacks run, so a
        // callback's onOpen can already query through this RoomDatabase.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column gives name, SQL type, whether NOT NULL, and primary-key position (1 for id,
        // 0 otherwise); the sized maps hold exactly the 13 calls columns and 7 sim_card columns.
        final HashMap<String, TableInfo.Column> _columnsCalls = new HashMap<String, TableInfo.Column>(13);
        _columnsCalls.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("sim_id", new TableInfo.Column("sim_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("subject_phone_number", new TableInfo.Column("subject_phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("start_call_time", new TableInfo.Column("start_call_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("end_call_time", new TableInfo.Column("end_call_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("duration_after_pick_up", new TableInfo.Column("duration_after_pick_up", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("call_direction", new TableInfo.Column("call_direction", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("debug_info", new TableInfo.Column("debug_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCalls.put("time_stamp", new TableInfo.Column("time_stamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCalls = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCalls = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCalls = new TableInfo("calls", _columnsCalls, _foreignKeysCalls, _indicesCalls);
        final TableInfo _existingCalls = TableInfo.read(_db, "calls");
        // The first table that differs from what TableInfo.read finds on disk ends validation with
        // a failure text showing expected and found; sim_card is only checked once calls matches.
        if (! _infoCalls.equals(_existingCalls)) {
          return new RoomOpenHelper.ValidationResult(false, "calls(com.norlatra.callmanager.data.call.Call).\n"
                  + " Expected:\n" + _infoCalls + "\n"
                  + " Found:\n" + _existingCalls);
        }
        final HashMap<String, TableInfo.Column> _columnsSimCard = new HashMap<String, TableInfo.Column>(7);
        _columnsSimCard.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimCard.put("slot", new TableInfo.Column("slot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimCard.put("serial_number", new TableInfo.Column("serial_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimCard.put("related_phone_number", new TableInfo.Column("related_phone_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimCard.put("carrier_name", new TableInfo.Column("carrier_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimCard.put("monitoring", new TableInfo.Column("monitoring", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSimCard.put("time_stamp", new TableInfo.Column("time_stamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSimCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSimCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSimCard = new TableInfo("sim_card", _columnsSimCard, _foreignKeysSimCard, _indicesSimCard);
        final TableInfo _existingSimCard = TableInfo.read(_db, "sim_card");
        if (! _infoSimCard.equals(_existingSimCard)) {
          return new RoomOpenHelper.ValidationResult(false, "sim_card(com.norlatra.callmanager.data.sim.Sim).\n"
                  + " Expected:\n" + _infoSimCard + "\n"
                  + " Found:\n" + _existingSimCard);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "562950e98ee34888499fc83a0771b3ea", "d891e9fa344ce4178e10fb93f987f612");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tracks changes to calls and sim_card only; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "calls","sim_card");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs run in one transaction, so either both tables are emptied or, on failure,
      // neither.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `calls`");
      _db.execSQL("DELETE FROM `sim_card`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends a full WAL checkpoint is forced and VACUUM runs to shrink the
      // file, but only when no enclosing transaction is open, since SQLite rejects VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CallDao callDao() {
    // Double-checked locking: the fast path returns the cached DAO without locking, and the
    // synchronized block creates at most one CallDao_Impl per database instance.
    if (_callDao != null) {
      return _callDao;
    } else {
      synchronized(this) {
        if(_callDao == null) {
          _callDao = new CallDao_Impl(this);
        }
        return _callDao;
      }
    }
  }

  @Override
  public SimDao simDao() {
    // Same lazy, locked creation as callDao, yielding one SimDao_Impl per database.
    if (_simDao != null) {
      return _simDao;
    } else {
      synchronized(this) {
        if(_simDao == null) {
          _simDao = new SimDao_Impl(this);
        }
        return _simDao;
      }
    }
  }
}
