/*
 * Backs ChatDatabase with one SQLite table, chatDatabase, keyed by the integer message_idx and
 * holding fifteen nullable TEXT columns. createOpenHelper supplies a RoomOpenHelper delegate at
 * schema version 2. The delegate creates, drops, validates and opens that table and relays each
 * lifecycle event to any registered callbacks. getChatDao lazily builds one ChatDaoImpl that all
 * callers share, and clearAllTables deletes every row and then compacts the file.
 */
package com.velbedex.cs.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import randomchat.ChatDao;
import randomchat.ChatDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The table schema appears twice, in the CREATE TABLE in createAllTables and in the expected TableInfo in onValidateSchema.
 * Both must stay identical.
 */
public final class ChatDatabase_Impl extends ChatDatabase {
  /**
   * The field is volatile so that a DAO assigned inside the lock in getChatDao is visible to
   * threads taking the unlocked fast path.
   */
  private volatile ChatDao _chatDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views. The name tracked must equal the table name created in
    // createAllTables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "chatDatabase");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 2 is the schema version that the on-disk database is compared against when opening; a
    // mismatch sends the open through migration instead of plain onOpen.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `chatDatabase` (`message_idx` INTEGER NOT NULL, `chat_idx` TEXT, `message` TEXT, `read_yn` TEXT, `reg_dt` TEXT, `me_idx` TEXT, `rooms_me_idx` TEXT, `rooms_me_nickname` TEXT, `rooms_me_image` TEXT, `rooms_me_status` TEXT, `rooms_you_idx` TEXT, `rooms_you_nickname` TEXT, `rooms_you_image` TEXT, `rooms_you_status` TEXT, `type` TEXT, `message_image` TEXT, PRIMARY KEY(`message_idx`))");
        // room_master_table holds a single row with id 42 carrying the identity string. On open,
        // Room compares that string with the first string passed to RoomOpenHelper, so the two
        // must change together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '86066cf516b46d80cbfaa93434e97289')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `chatDatabase`");
        // mCallbacks is null when no callbacks were registered. Otherwise each callback hears of
        // the destructive migration only after the table is gone.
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
        ChatDatabase_Impl.this.mDatabase = _db;
        // Change tracking starts on this connection here, so observers of chatDatabase get
        // notified of later writes.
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
        // This schema has no FTS tables, so this only removes any FTS sync triggers left in the
        // file.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsChatDatabase = new HashMap<String, TableInfo.Column>(16);
        // The arguments are column name, declared type, not-null flag, position in the primary key
        // (1 for message_idx, 0 for every other column) and default value.
        _columnsChatDatabase.put("message_idx", new TableInfo.Column("message_idx", "INTEGER", true, 1, null, 1));
        _columnsChatDatabase.put("chat_idx", new TableInfo.Column("chat_idx", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("read_yn", new TableInfo.Column("read_yn", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("reg_dt", new TableInfo.Column("reg_dt", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("me_idx", new TableInfo.Column("me_idx", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("rooms_me_idx", new TableInfo.Column("rooms_me_idx", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("rooms_me_nickname", new TableInfo.Column("rooms_me_nickname", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("rooms_me_image", new TableInfo.Column("rooms_me_image", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("rooms_me_status", new TableInfo.Column("rooms_me_status", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("rooms_you_idx", new TableInfo.Column("rooms_you_idx", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("rooms_you_nickname", new TableInfo.Column("rooms_you_nickname", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("rooms_you_image", new TableInfo.Column("rooms_you_image", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("rooms_you_status", new TableInfo.Column("rooms_you_status", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsChatDatabase.put("message_image", new TableInfo.Column("message_image", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysChatDatabase = new HashSet(0);
        final HashSet _indicesChatDatabase = new HashSet(0);
        final TableInfo _infoChatDatabase = new TableInfo("chatDatabase", _columnsChatDatabase, _foreignKeysChatDatabase, _indicesChatDatabase);
        final TableInfo _existingChatDatabase = TableInfo.read(_db, "chatDatabase");
        // Equality covers columns, foreign keys and indices. One missing, extra or retyped column
        // fails validation with both descriptions in the message, and Room then refuses to open
        // the database.
        if (!_infoChatDatabase.equals(_existingChatDatabase)) {
          return new RoomOpenHelper.ValidationResult(false, "chatDatabase(com.velbedex.cs.dao.ChatEntity).\n"
                  + " Expected:\n" + _infoChatDatabase + "\n"
                  + " Found:\n" + _existingChatDatabase);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "86066cf516b46d80cbfaa93434e97289", "d26e0d8d6f3fe796ba58a10b6002ac0a");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The SQLite implementation comes from the factory in the configuration, so the builder's
    // choice is respected.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public ChatDao getChatDao() {
    // This is double-checked locking: the unlocked read skips the lock once the DAO exists, and
    // the second check inside the lock stops two threads from each building one.
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new ChatDaoImpl(this);
        }
        return _chatDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Clearing uses a blocking write, so calls from the main thread are rejected here.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `chatDatabase`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The WAL checkpoint runs after the transaction ends so deleted pages reach the main file.
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
