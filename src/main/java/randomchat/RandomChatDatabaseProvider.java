/*
 * Lazily builds a single Room database named "randomChatDatabase" and shares it. The synchronized
 * getInstance ensures that concurrent first calls create only one instance.
 */
package randomchat;

import android.content.Context;

import androidx.room.Room;

import com.velbedex.cs.dao.RandomChatDatabase;

public class RandomChatDatabaseProvider {

    private static RandomChatDatabaseProvider instance;
    private final RandomChatDatabase database;

    private RandomChatDatabaseProvider(Context context) {
        // With destructive fallback, a schema version change that has no migration drops and
        // recreates the tables, so stored messages are lost.
        database = Room.databaseBuilder(context, RandomChatDatabase.class, "randomChatDatabase").fallbackToDestructiveMigration().build();
    }

    public static synchronized RandomChatDatabaseProvider getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed on later calls are ignored.
            instance = new RandomChatDatabaseProvider(context);
        }
        return instance;
    }

    public RandomChatDatabase getDatabase() {
        return database;
    }
}
