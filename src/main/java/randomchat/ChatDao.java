/*
 * Declares the chat message store, keyed by chat index except for the insert: a live query, two
 * profile updates and an insert.
 */
package randomchat;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface ChatDao {
    LiveData<List<ChatMessage>> loadChats(String chatIdx);

    void updateMyInfo(String chatIdx, String nickname, String image);

    void updateYourInfo(String chatIdx, String nickname, String image);

    void insertChat(ChatMessage chatMessage);
}
