/*
 * Builds the Room database "chatDatabase" once per process and hands out that one instance. The
 * synchronized getInstance keeps two threads from building it twice, and contexts passed after the
 * first are ignored.
 */
package randomchat;

import android.content.Context;

import androidx.room.Room;

import com.velbedex.cs.dao.ChatDatabase;

public class ChatDatabaseHolder {
    private static ChatDatabaseHolder instance;
    private final ChatDatabase database;

    private ChatDatabaseHolder(Context context) {
        database = Room.databaseBuilder(context, ChatDatabase.class, "chatDatabase").build();
    }

    public static synchronized ChatDatabaseHolder getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDatabaseHolder(context);
        }
        return instance;
    }

    public ChatDatabase getDatabase() {
        return database;
    }
}
