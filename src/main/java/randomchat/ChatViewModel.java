/*
 * Gives a screen the live message list of one chat and queues writes to the shared chat database.
 * setChatIdx must come before getChats, which reads chatIdx when called. A LiveData already
 * returned keeps its old chat. Inserts and profile updates run in submission order on one
 * background thread.
 */
package randomchat;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatViewModel extends AndroidViewModel {
    /**
     * Obtained from the process-wide database holder, so every view model shares one database.
     */
    private final ChatDao dao;
    private final ExecutorService executor;
    String chatIdx;

    public ChatViewModel(@NonNull Application application) {
        super(application);
        dao = ChatDatabaseHolder.getInstance(application).getDatabase().getChatDao();
        // One thread keeps writes in order and off the main thread, where Room does not allow
        // blocking database calls by default.
        executor = Executors.newSingleThreadExecutor();
    }

    private void runInsertChat(final ChatMessage chatMessage) {
        dao.insertChat(chatMessage);
    }

    private void runUpdateMyInfo(String chatIdx, String nickname, String image) {
        dao.updateMyInfo(chatIdx, nickname, image);
    }

    private void runUpdateYourInfo(String chatIdx, String nickname, String image) {
        dao.updateYourInfo(chatIdx, nickname, image);
    }

    public LiveData<List<ChatMessage>> getChats() {
        // Each call runs a new query, and a null chatIdx yields an empty list.
        return dao.loadChats(this.chatIdx);
    }

    public void insertChat(ChatMessage chatMessage) {
        executor.execute(() -> runInsertChat(chatMessage));
    }

    public void setChatIdx(String chatIdx) {
        this.chatIdx = chatIdx;
    }

    public void updateMyInfo(String chatIdx, String nickname, String image) {
        executor.execute(() -> runUpdateMyInfo(chatIdx, nickname, image));
    }

    public void updateYourInfo(String chatIdx, String nickname, String image) {
        executor.execute(() -> runUpdateYourInfo(chatIdx, nickname, image));
    }

    /**
     * The worker thread ends with the view model, once the writes already queued have run.
     */
    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
