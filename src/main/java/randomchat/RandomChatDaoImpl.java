/*
 * Room data-access implementation for the randomChatDatabase table. It inserts messages with
 * replace-on-conflict, deletes the rows of one random_idx, and loads one room's messages as
 * LiveData that re-queries whenever the table changes. The constructor builds the insertion
 * adapter and the shared delete statements once against the given database. Each write then runs
 * in its own transaction and returns its statement afterwards, while the read keeps one pooled
 * query alive for as long as the LiveData's callable exists.
 */
package randomchat;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RandomChatDaoImpl implements RandomChatDao {
  private final RoomDatabase database;

  /**
   * The compiled statement uses INSERT OR REPLACE, so inserting a row that clashes with an
   * existing key overwrites that row instead of failing.
   */
  private final EntityInsertionAdapter<RandomChatMessage> insertionAdapter;

  private final androidx.room.SharedSQLiteStatement deleteStatement;

  private final androidx.room.SharedSQLiteStatement deleteAllStatement;

  public RandomChatDaoImpl(RoomDatabase database) {
    this.database = database;

    this.insertionAdapter = new EntityInsertionAdapter<RandomChatMessage>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `randomChatDatabase` (`message_idx`,`random_idx`,`message`,`read_yn`,`reg_dt`,`rooms_member_idx_1`,`rooms_member_idx_2`,`type`,`message_image`,`img_idx`,`member_idx_1`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, RandomChatMessage value) {
        // Placeholders 1 to 11 follow the column list in createQuery, so placeholder 6 is
        // rooms_member_idx_1, for example. Reordering either side silently writes values into the
        // wrong columns.
        statement.bindLong(1, value.getMessageIdx());

        // Each nullable string field goes through bindNull when it is null, so the row stores SQL
        // NULL rather than passing null to bindString.
        if (value.getRandomIdx() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getRandomIdx());
        }

        if (value.getMessage() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getMessage());
        }

        if (value.getReadYn() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getReadYn());
        }

        if (value.getRegDt() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getRegDt());
        }

        if (value.getRoomsMemberIdx1() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getRoomsMemberIdx1());
        }

        if (value.getRoomsMemberIdx2() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, value.getRoomsMemberIdx2());
        }

        if (value.getType() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, value.getType());
        }

        if (value.getMessageImage() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, value.getMessageImage());
        }

        if (value.getImgIdx() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, value.getImgIdx());
        }

        if (value.getMemberIdx1() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, value.getMemberIdx1());
        }
      }
    };

    // SharedSQLiteStatement compiles its query once and hands the same statement out through
    // acquire and release, which is why deleteChat must release it in its finally block.
    this.deleteStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM randomChatDatabase WHERE random_idx = ?";
        return query;
      }
    };

    this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM randomChatDatabase";
        return query;
      }
    };
  }

  @Override
  public LiveData loadChats(String room_idx) {
    final String _sql = "SELECT * FROM randomChatDatabase WHERE random_idx = ? ORDER BY message_idx ASC";
    // The pooled query holds one argument slot. It is released only in the callable's finalize,
    // because the LiveData reruns this same bound statement every time the table is invalidated.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null room_idx binds NULL, and "random_idx = NULL" is never true in SQL, so the resulting
    // list is empty.
    if (room_idx == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, room_idx);
    }
    // The LiveData observes the table name "randomChatDatabase"; any write to that table,
    // including the inserts and deletes below, triggers call again for active observers.
    return database.getInvalidationTracker().createLiveData(new String[] {"randomChatDatabase"}, false, new Callable<List<RandomChatMessage>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<RandomChatMessage> call() {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name on each run, so the SELECT * column order does not
          // matter. A missing column throws instead of reading the wrong data.
          final int _cursorIndexOfMessageIdx = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_idx");
          final int _cursorIndexOfRandomIdx = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "random_idx");
          final int _cursorIndexOfMessage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message");
          final int _cursorIndexOfReadYn = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "read_yn");
          final int _cursorIndexOfRegDt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "reg_dt");
          final int _cursorIndexOfRoomsMemberIdx1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rooms_member_idx_1");
          final int _cursorIndexOfRoomsMemberIdx2 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "rooms_member_idx_2");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfMessageImage = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "message_image");
          final int _cursorIndexOfImgIdx = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "img_idx");
          final int _cursorIndexOfMemberIdx1 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "member_idx_1");
          // The list is sized to the row count; a room with no rows yields an empty list, not
          // null.
          final List<RandomChatMessage> _result = new ArrayList<RandomChatMessage>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RandomChatMessage _item;
            final int _item_messageIdx;
            _item_messageIdx = _cursor.getInt(_cursorIndexOfMessageIdx);
            final String _item_randomIdx;
            _item_randomIdx = _cursor.getString(_cursorIndexOfRandomIdx);
            final String _item_message;
            _item_message = _cursor.getString(_cursorIndexOfMessage);
            final String _item_readYn;
            _item_readYn = _cursor.getString(_cursorIndexOfReadYn);
            final String _item_regDt;
            _item_regDt = _cursor.getString(_cursorIndexOfRegDt);
            final String _item_roomsMemberIdx1;
            _item_roomsMemberIdx1 = _cursor.getString(_cursorIndexOfRoomsMemberIdx1);
            final String _item_roomsMemberIdx2;
            _item_roomsMemberIdx2 = _cursor.getString(_cursorIndexOfRoomsMemberIdx2);
            final String _item_type;
            _item_type = _cursor.getString(_cursorIndexOfType);
            final String _item_messageImage;
            _item_messageImage = _cursor.getString(_cursorIndexOfMessageImage);
            final String _item_imgIdx;
            _item_imgIdx = _cursor.getString(_cursorIndexOfImgIdx);
            final String _item_memberIdx1;
            _item_memberIdx1 = _cursor.getString(_cursorIndexOfMemberIdx1);
            // Arguments are passed in the constructor's parameter order, which matches the column
            // order used by bind.
            _item = new RandomChatMessage(_item_messageIdx,_item_randomIdx,_item_message,_item_readYn,_item_regDt,_item_roomsMemberIdx1,_item_roomsMemberIdx2,_item_type,_item_messageImage,_item_imgIdx,_item_memberIdx1);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if reading a row throws, so a failed run does not leak it.
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void deleteChat(int randomIdx) {
    // This is a blocking call; Room asserts it is not being made from inside a suspending
    // transaction.
    database.assertNotSuspendingTransaction();
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = deleteStatement.acquire();
    int _argIndex = 1;
    // The int id is bound as a long into the single random_idx placeholder.
    _stmt.bindLong(_argIndex, randomIdx);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached and otherwise rolls
      // back. Releasing the statement in the same finally block returns it to the shared pool even
      // when the delete throws.
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  @Override
  public void insertChat(RandomChatMessage chat) {
    database.assertNotSuspendingTransaction();
    // Wrapping the single insert in a transaction makes it commit or roll back as a whole.
    database.beginTransaction();
    try {
      // Binding goes through bind above, so the field-to-column order there applies here.
      insertionAdapter.insert(chat);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
