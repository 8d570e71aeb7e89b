/*
 * Implements ChatDao on a Room database against the chatDatabase table. Inserts go through an
 * insertion adapter that binds all sixteen columns of a ChatMessage. The two profile updates reuse
 * shared prepared statements. Each write runs in its own transaction that commits only if the
 * statement finishes. loadChats returns LiveData whose query Room's invalidation tracker reruns
 * whenever chatDatabase changes while observed, so new inserts and updates reach the screen
 * without another call.
 */
package randomchat;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ChatDaoImpl implements ChatDao {
  /**
   * All statements and transactions of this DAO run on this database.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert statement and its binding rules, reused for every insertChat call.
   */
  private final EntityInsertionAdapter<ChatMessage> __insertionAdapterOfChatMessage;

  /**
   * Shared statements are acquired before binding and released after each update, so one compiled
   * statement serves repeated calls.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMyInfo;

  private final SharedSQLiteStatement __preparedStmtOfUpdateYourInfo;

  public ChatDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessage = new EntityInsertionAdapter<ChatMessage>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE drops, without an error, a row that would break a uniqueness constraint of the
        // table. A duplicate under such a constraint leaves the stored row unchanged instead of
        // replacing it.
        return "INSERT OR IGNORE INTO `chatDatabase` (`message_idx`,`chat_idx`,`message`,`read_yn`,`reg_dt`,`me_idx`,`rooms_me_idx`,`rooms_me_nickname`,`rooms_me_image`,`rooms_me_status`,`rooms_you_idx`,`rooms_you_nickname`,`rooms_you_image`,`rooms_you_status`,`type`,`message_image`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
        // Parameter positions follow the column list above. message_idx is an int and is always
        // bound; every other field is a string, bound as NULL when absent.
        stmt.bindLong(1, value.getMessageIdx());
        if (value.getChatIdx() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChatIdx());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMessage());
        }
        if (value.getReadYn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getReadYn());
        }
        if (value.getRegDt() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRegDt());
        }
        if (value.getMeIdx() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMeIdx());
        }
        if (value.getRoomsMeIdx() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getRoomsMeIdx());
        }
        if (value.getRoomsMeNickname() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRoomsMeNickname());
        }
        if (value.getRoomsMeImage() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRoomsMeImage());
        }
        if (value.getRoomsMeStatus() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRoomsMeStatus());
        }
        if (value.getRoomsYouIdx() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getRoomsYouIdx());
        }
        if (value.getRoomsYouNickname() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRoomsYouNickname());
        }
        if (value.getRoomsYouImage() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRoomsYouImage());
        }
        if (value.getRoomsYouStatus() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getRoomsYouStatus());
        }
        if (value.getType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getType());
        }
        if (value.getMessageImage() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMessageImage());
        }
      }
    };
    this.__preparedStmtOfUpdateMyInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets rooms_me_nickname and rooms_me_image on every stored message of the chat at once.
        // Placeholders bind as nickname, image, then chat index.
        final String _query = "UPDATE chatDatabase SET rooms_me_nickname = ?, rooms_me_image = ? WHERE chat_idx = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateYourInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same as the update above, but for the rooms_you columns.
        final String _query = "UPDATE chatDatabase SET rooms_you_nickname = ?, rooms_you_image = ? WHERE chat_idx = ?";
        return _query;
      }
    };
  }

  @Override
  public LiveData<List<ChatMessage>> loadChats(String chatIdx) {
    // Returns at most the 1000 highest message_idx rows of the chat, highest first. Older rows
    // stay stored but are not loaded.
    final String _sql = "SELECT * FROM chatDatabase WHERE chat_idx = ? ORDER BY message_idx DESC LIMIT 1000";
    // One placeholder, so the query is acquired with one argument slot. A null chatIdx binds NULL,
    // which matches no row because chat_idx = NULL is never true in SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (chatIdx == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, chatIdx);
    }
    // false means the query is not wrapped in a transaction. The callable runs again each time the
    // tracker sees chatDatabase change while the LiveData has active observers.
    return __db.getInvalidationTracker().createLiveData(new String[]{"chatDatabase"}, false, new Callable<List<ChatMessage>>() {
      @Override
      public List<ChatMessage> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name on each run. A missing column throws instead of
          // reading the wrong field.
          final int _cursorIndexOfMessageIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "message_idx");
          final int _cursorIndexOfChatIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "chat_idx");
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfReadYn = CursorUtil.getColumnIndexOrThrow(_cursor, "read_yn");
          final int _cursorIndexOfRegDt = CursorUtil.getColumnIndexOrThrow(_cursor, "reg_dt");
          final int _cursorIndexOfMeIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "me_idx");
          final int _cursorIndexOfRoomsMeIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "rooms_me_idx");
          final int _cursorIndexOfRoomsMeNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "rooms_me_nickname");
          final int _cursorIndexOfRoomsMeImage = CursorUtil.getColumnIndexOrThrow(_cursor, "rooms_me_image");
          final int _cursorIndexOfRoomsMeStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "rooms_me_status");
          final int _cursorIndexOfRoomsYouIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "rooms_you_idx");
          final int _cursorIndexOfRoomsYouNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "rooms_you_nickname");
          final int _cursorIndexOfRoomsYouImage = CursorUtil.getColumnIndexOrThrow(_cursor, "rooms_you_image");
          final int _cursorIndexOfRoomsYouStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "rooms_you_status");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageImage = CursorUtil.getColumnIndexOrThrow(_cursor, "message_image");
          final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ChatMessage _item;
            final int _tmpMessageIdx;
            _tmpMessageIdx = _cursor.getInt(_cursorIndexOfMessageIdx);
            final String _tmpChatIdx = _cursor.getString(_cursorIndexOfChatIdx);
            final String _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            final String _tmpReadYn = _cursor.getString(_cursorIndexOfReadYn);
            final String _tmpRegDt = _cursor.getString(_cursorIndexOfRegDt);
            final String _tmpMeIdx = _cursor.getString(_cursorIndexOfMeIdx);
            final String _tmpRoomsMeIdx = _cursor.getString(_cursorIndexOfRoomsMeIdx);
            final String _tmpRoomsMeNickname = _cursor.getString(_cursorIndexOfRoomsMeNickname);
            final String _tmpRoomsMeImage = _cursor.getString(_cursorIndexOfRoomsMeImage);
            final String _tmpRoomsMeStatus = _cursor.getString(_cursorIndexOfRoomsMeStatus);
            final String _tmpRoomsYouIdx = _cursor.getString(_cursorIndexOfRoomsYouIdx);
            final String _tmpRoomsYouNickname = _cursor.getString(_cursorIndexOfRoomsYouNickname);
            final String _tmpRoomsYouImage = _cursor.getString(_cursorIndexOfRoomsYouImage);
            final String _tmpRoomsYouStatus = _cursor.getString(_cursorIndexOfRoomsYouStatus);
            final String _tmpType = _cursor.getString(_cursorIndexOfType);
            final String _tmpMessageImage = _cursor.getString(_cursorIndexOfMessageImage);
            // Argument order must match the ChatMessage constructor, whose parameters follow the
            // column order of the insert.
            _item = new ChatMessage(_tmpMessageIdx,_tmpChatIdx,_tmpMessage,_tmpReadYn,_tmpRegDt,_tmpMeIdx,_tmpRoomsMeIdx,_tmpRoomsMeNickname,_tmpRoomsMeImage,_tmpRoomsMeStatus,_tmpRoomsYouIdx,_tmpRoomsYouNickname,_tmpRoomsYouImage,_tmpRoomsYouStatus,_tmpType,_tmpMessageImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query statement goes back to Room's pool only when the callable is finalized, since
        // every rerun of the LiveData reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public void updateMyInfo(String chatIdx, String nickname, String image) {
    // Room rejects this blocking call when it is made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMyInfo.acquire();
    int _argIndex = 1;
    if (nickname == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nickname);
    }
    // Indexes follow the placeholder order of the update text: nickname, image, then chat index.
    _argIndex = 2;
    if (image == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, image);
    }
    _argIndex = 3;
    if (chatIdx == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chatIdx);
    }
    // Without setTransactionSuccessful, endTransaction rolls back, so an exception from the update
    // leaves the table unchanged.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is free for the next call even when the update
      // throws.
      __preparedStmtOfUpdateMyInfo.release(_stmt);
    }
  }

  @Override
  public void insertChat(ChatMessage chatMessage) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A message dropped by OR IGNORE does not throw, so the transaction still commits.
      __insertionAdapterOfChatMessage.insert(chatMessage);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateYourInfo(String chatIdx, String nickname, String image) {
    __db.assertNotSuspendingTransaction();
    // Mirror of updateMyInfo for the rooms_you columns, with the same binding order, transaction
    // and release.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateYourInfo.acquire();
    int _argIndex = 1;
    if (nickname == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, nickname);
    }
    _argIndex = 2;
    if (image == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, image);
    }
    _argIndex = 3;
    if (chatIdx == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, chatIdx);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateYourInfo.release(_stmt);
    }
  }
}
