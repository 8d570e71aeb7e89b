/*
 * Backs RandomChatDatabase with one SQLite table, randomChatDatabase, keyed by the integer
 * message_idx and holding ten nullable TEXT columns. createOpenHelper hands RoomOpenHelper a
 * delegate for schema version 2 that builds, drops, checks and opens this table and forwards each
 * event to registered callbacks. getRandomChatDao creates a single RandomChatDaoImpl on first use
 * and returns it afterwards. clearAllTables empties the table and compacts the file.
 */
package com.velbedex.cs.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import randomchat.RandomChatDao;
import randomchat.RandomChatDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The randomChatDatabase schema is written in createAllTables and again in onValidateSchema. The two must match column for
 * column.
 */
public final class RandomChatDatabase_Impl extends RandomChatDatabase {
  /**
   * The field is volatile so a DAO published under the lock is seen by readers that skip the lock.
   */
  private volatile RandomChatDao _randomChatDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views. The tracked name must equal the table created in createAllTables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "randomChatDatabase");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is what the stored database version is checked against; when they differ, opening
    // goes through migration first.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `randomChatDatabase` (`message_idx` INTEGER NOT NULL, `random_idx` TEXT, `message` TEXT, `read_yn` TEXT, `reg_dt` TEXT, `rooms_member_idx_1` TEXT, `rooms_member_idx_2` TEXT, `type` TEXT, `message_image` TEXT, `img_idx` TEXT, `member_idx_1` TEXT, PRIMARY KEY(`message_idx`))");
        // The row with id 42 records the identity string, and opening fails if it differs from the
        // first string passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '07b4f2b2bf5a11a182393ca8e559fa48')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `randomChatDatabase`");
        // No callbacks means mCallbacks is null. Otherwise each callback is told of the
        // destructive migration after the drop.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is assigned before the tracker and the callbacks run.
        RandomChatDatabase_Impl.this.mDatabase = _db;
        // This connection starts invalidation tracking here, so observers of randomChatDatabase
        // learn of later writes.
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
        // With no FTS tables in this schema, this only clears stray FTS sync triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsRandomChatDatabase = new HashMap<String, TableInfo.Column>(11);
        // The arguments are name, declared type, not-null flag, primary-key position (1 only for
        // message_idx) and default value.
        _columnsRandomChatDatabase.put("message_idx", new TableInfo.Column("message_idx", "INTEGER", true, 1, null, 1));
        _columnsRandomChatDatabase.put("random_idx", new TableInfo.Column("random_idx", "TEXT", false, 0, null, 1));
        _columnsRandomChatDatabase.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsRandomChatDatabase.put("read_yn", new TableInfo.Column("read_yn", "TEXT", false, 0, null, 1));
        _columnsRandomChatDatabase.put("reg_dt", new TableInfo.Column("reg_dt", "TEXT", false, 0, null, 1));
        _columnsRandomChatDatabase.put("rooms_member_idx_1", new TableInfo.Column("rooms_member_idx_1", "TEXT", false, 0, null, 1));
        _columnsRandomChatDatabase.put("rooms_member_idx_2", new TableInfo.Column("rooms_member_idx_2", "TEXT", false, 0, null, 1));
        _columnsRandomChatDatabase.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsRandomChatDatabase.put("message_image", new TableInfo.Column("message_image", "TEXT", false, 0, null, 1));
        _columnsRandomChatDatabase.put("img_idx", new TableInfo.Column("img_idx", "TEXT", false, 0, null, 1));
        _columnsRandomChatDatabase.put("member_idx_1", new TableInfo.Column("member_idx_1", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysRandomChatDatabase = new HashSet(0);
        final HashSet _indicesRandomChatDatabase = new HashSet(0);
        final TableInfo _infoRandomChatDatabase = new TableInfo("randomChatDatabase", _columnsRandomChatDatabase, _foreignKeysRandomChatDatabase, _indicesRandomChatDatabase);
        final TableInfo _existingRandomChatDatabase = TableInfo.read(_db, "randomChatDatabase");
        // The comparison covers columns, foreign keys and indices, so any drift between the file
        // and this description blocks opening; the message shows both versions.
        if (!_infoRandomChatDatabase.equals(_existingRandomChatDatabase)) {
          return new RoomOpenHelper.ValidationResult(false, "randomChatDatabase(com.velbedex.cs.dao.RandomChatEntity).\n"
                  + " Expected:\n" + _infoRandomChatDatabase + "\n"
                  + " Found:\n" + _existingRandomChatDatabase);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "07b4f2b2bf5a11a182393ca8e559fa48", "7bdbdc0c6fb149b69629daa05b7d61f6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The configured factory decides which SQLite implementation is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public RandomChatDao getRandomChatDao() {
    // The unlocked check serves the common case cheaply; the check repeated under the lock ensures
    // only one RandomChatDaoImpl is ever built.
    if (_randomChatDao != null) {
      return _randomChatDao;
    } else {
      synchronized(this) {
        if(_randomChatDao == null) {
          _randomChatDao = new RandomChatDaoImpl(this);
        }
        return _randomChatDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Main-thread calls are refused because the delete and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `randomChatDatabase`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint follows endTransaction so the deletions are written into the main file.
      // VACUUM runs only when no enclosing transaction remains, since it fails inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
