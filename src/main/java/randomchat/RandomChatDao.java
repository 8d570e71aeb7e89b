/*
 * Declares random-chat message storage: a live load by random index, an insert, and a delete by
 * index.
 */
package randomchat;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface RandomChatDao {
    LiveData<List<RandomChatMessage>> loadChats(String randomIdx);

    void insertChat(RandomChatMessage chatMessage);

    void deleteChat(int randomIdx);
}
