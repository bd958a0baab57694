/*
 * Supplies Room's concrete database for the single tik table at schema version 6. createOpenHelper
 * sets up a RoomOpenHelper delegate that creates, drops, opens and validates the table, then
 * passes it to the configured SQLite helper factory. createInvalidationTracker registers tik, so
 * observers learn of writes to it. clearAllTables empties the table in a transaction, and
 * getTikDao lazily creates one TikDaoImpl bound to this database.
 */
package com.d39.facetic.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.d39.facetic.persistence.dao.TikDao;
import com.d39.facetic.persistence.dao.TikDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class FakeTikDb_Impl extends FakeTikDb {
  /**
   * Volatile so that the unlocked first read in getTikDao sees a DAO fully built by another
   * thread.
   */
  private volatile TikDao _tikDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Room compares version 6 with the version stored in the file to decide whether to create,
    // migrate or simply open the database.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and nullability here must agree with the expected map in onValidateSchema,
        // or a freshly created table would fail validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tik` (`tikId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ticType` INTEGER, `ticPath` TEXT, `userName` TEXT, `userNameImagePath` TEXT, `description` TEXT, `likeCount` TEXT, `commentCount` TEXT, `shareCount` TEXT, `singName` TEXT, `singImagePath` TEXT, `verifyTic` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity hash in row 42; on later opens Room reads it back and checks
        // it against the identity hash passed to the helper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '08ee85e98efa08f0282b23abf7c0595b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tik`");
        // Only tik is dropped; registered callbacks are then told that a destructive migration
        // happened.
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
        // The database handle is kept and the invalidation tracker is initialised before user
        // callbacks run.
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
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes leftover full-text-search sync triggers after a migration.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTik = new HashMap<String, TableInfo.Column>(12);
        // Each column is described by name, SQL type, not-null flag, primary-key position, default
        // value and a source flag; only tikId is not null and first in the primary key.
        _columnsTik.put("tikId", new TableInfo.Column("tikId", "INTEGER", true, 1, null, 1));
        _columnsTik.put("ticType", new TableInfo.Column("ticType", "INTEGER", false, 0, null, 1));
        _columnsTik.put("ticPath", new TableInfo.Column("ticPath", "TEXT", false, 0, null, 1));
        _columnsTik.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsTik.put("userNameImagePath", new TableInfo.Column("userNameImagePath", "TEXT", false, 0, null, 1));
        _columnsTik.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsTik.put("likeCount", new TableInfo.Column("likeCount", "TEXT", false, 0, null, 1));
        _columnsTik.put("commentCount", new TableInfo.Column("commentCount", "TEXT", false, 0, null, 1));
        _columnsTik.put("shareCount", new TableInfo.Column("shareCount", "TEXT", false, 0, null, 1));
        _columnsTik.put("singName", new TableInfo.Column("singName", "TEXT", false, 0, null, 1));
        _columnsTik.put("singImagePath", new TableInfo.Column("singImagePath", "TEXT", false, 0, null, 1));
        _columnsTik.put("verifyTic", new TableInfo.Column("verifyTic", "INTEGER", false, 0, null, 1));
        // Empty sets, because the entity declares no foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTik = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTik = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTik = new TableInfo("tik", _columnsTik, _foreignKeysTik, _indicesTik);
        final TableInfo _existingTik = TableInfo.read(_db, "tik");
        // When the table read from the file differs, Room gets a failed result whose message
        // prints the expected and found layouts, and the open does not go through.
        if (! _infoTik.equals(_existingTik)) {
          return new RoomOpenHelper.ValidationResult(false, "tik(com.d39.facetic.persistence.entity.Tik).\n"
                  + " Expected:\n" + _infoTik + "\n"
                  + " Found:\n" + _existingTik);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "08ee85e98efa08f0282b23abf7c0595b", "ec4c4eabfe9cd36000fba5acc9756353");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
    _sqliteConfigBuilder.name(config.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The helper comes from the factory in the builder's configuration and carries the file name
    // and this callback.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views; tik is the only table observed, and the getAll flow
    // re-queries whenever it changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tik");
  }

  @Override
  public void clearAllTables() {
    // Empties the one table in a single transaction; like every blocking write it must not run on
    // the main thread unless the builder allowed that.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes rows only; the table and schema stay, so the next query sees an empty list.
      _db.execSQL("DELETE FROM `tik`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public TikDao getTikDao() {
    // Double-checked locking: the fast path skips the lock once a DAO exists, and the second check
    // inside the lock stops two threads from each building one.
    if (_tikDao != null) {
      return _tikDao;
    } else {
      synchronized(this) {
        if(_tikDao == null) {
          _tikDao = new TikDaoImpl(this);
        }
        return _tikDao;
      }
    }
  }
}
