/*
 * Connects the UI to the chat DAO. Reads come back as LiveData for the room id set with
 * setRandomIdx, and inserts and deletes are queued on one background thread so that they run off
 * the main thread in the order they were submitted.
 */
package randomchat;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RandomChatViewModel extends AndroidViewModel {

    private final RandomChatDao dao;
    private final ExecutorService executor;
    /**
     * setRandomIdx must be called before getMessages. Each call to getMessages builds a new
     * LiveData for the current value, and a null value yields an empty list.
     */
    String randomIdx;

    public RandomChatViewModel(Application application) {
        super(application);
        dao = RandomChatDatabaseProvider.getInstance(application).getDatabase().getRandomChatDao();
        // With a single thread, an insert submitted before a delete always runs before it.
        executor = Executors.newSingleThreadExecutor();
    }

    private void deleteMessage(int randomIdx) {
        dao.deleteChat(randomIdx);
    }

    private void insertMessage(RandomChatMessage chat) {
        dao.insertChat(chat);
    }

    public void deleteMessageAsync(int randomIdx) {
        executor.execute(() -> deleteMessage(randomIdx));
    }

    public LiveData<List<RandomChatMessage>> getMessages() {
        return dao.loadChats(randomIdx);
    }

    public void insertMessageAsync(RandomChatMessage chat) {
        executor.execute(() -> insertMessage(chat));
    }

    public void setRandomIdx(String randomIdx) {
        this.randomIdx = randomIdx;
    }

    /**
     * The worker thread ends with the view model, once the writes already queued have run.
     */
    @Override
    protected void onCleared() {
        executor.shutdown();
    }
}
