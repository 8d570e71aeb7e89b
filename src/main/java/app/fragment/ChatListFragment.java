/*
 * Shows the signed-in user's chat rooms in a paged list with pull-to-refresh. onCreateView builds
 * the list and asks for the first page. requestChats sends the stored user idx and an offset to
 * ChatApi, and handleChatList parses the reply, appends ChatRoom rows to the shared chats list and
 * attaches or notifies the adapter. Scrolling to the last row of a full page calls loadMore for
 * the next 50 rows, while onRefresh clears the list and starts again at offset 0 behind a modal
 * progress dialog. Tapping a row opens ChatActivity through launcher, and an "exit_room" result
 * triggers a full refresh.
 */
package app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.network.ChatApi;
import app.ui.binding.ListBinding;

import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;
import com.velbedex.cs.activity.ChatActivity;
import com.velbedex.cs.view.CustLinearLayoutManager;

import adapter.ChatListAdapter;

import chat.ChatRoom;

import logging.Logger;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Data-bound views of fragment_chat_list, set in onCreateView; handleChatList and onRefresh
     * use it, so they rely on onCreateView having run.
     */
    ListBinding binding;
    /**
     * Rows shown by the list, as ChatRoom objects; handed to the adapter in onCreateView, then
     * appended to by handleChatList and emptied by onRefresh, each change followed by an adapter
     * notification.
     */
    ArrayList chats;
    ChatListAdapter adapter;
    /**
     * Start index of the most recently requested page; it moves in steps of 50 and drives the
     * paging test in the scroll listener.
     */
    int offset = 0;
    /**
     * Modal spinner built lazily by showProgress, so it stays null until the first refresh.
     */
    Dialog progressDialog;
    /**
     * Set by onAttach when the fragment is attached again after its list was built; the next
     * successful reply clears it and scrolls the list back to the top.
     */
    boolean refreshing = false;

    /**
     * Starts ChatActivity and routes its result to handleActivityResult; registered in onCreate,
     * and openChat skips the launch while it is null.
     */
    ActivityResultLauncher launcher;

    /**
     * Closes the dialog only if it was created and is still showing, so it can be called after
     * every reply and again in onDestroy.
     */
    private void dismissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * Advances offset by one page of 50 and requests it; from offset 0 it asks for rows starting
     * at 50. The footer spinner is hidden after a fixed 500 ms on the main thread, whether or not
     * the reply has arrived.
     */
    private void loadMore() {
        offset += 50;
        requestChats(offset);

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            hideLoadingMore();
        }, 500);
    }

    private void hideLoadingMore() {
        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Marks the tapped room as read in memory, redraws the list and opens the room; an empty list
     * returns at once without touching the adapter.
     */
    private void openChat(int pos) {
        if (chats.isEmpty()) {
            return;
        }

        if (chats.size() < pos) {
            return;
        }

        ChatRoom vo = (ChatRoom) chats.get(pos);

        if (adapter != null) {
            vo.setUnreadCount("0");

            // update ui
            adapter.notifyDataSetChanged();
        }

        // ChatActivity receives the room's idx under "chat_idx".
        Intent chatIntent = new Intent(getContext(), ChatActivity.class);
        chatIntent.putExtra("chat_idx", vo.getIdx());
        if (launcher != null) {
            launcher.launch(chatIntent);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_chat_list, container, false);
        binding.swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        // 刷新事件
        binding.swipeRefresh.setOnRefreshListener(this);

        binding.progressBar.setVisibility(View.GONE);

        // A fresh list on every view creation, so rows from an earlier view are dropped and
        // reloaded from offset 0.
        chats = new ArrayList();

        // 配置 adapter
        CustLinearLayoutManager manager = new CustLinearLayoutManager(getContext());
        binding.listView.setLayoutManager(manager);
        // The adapter is created here but attached to listView only when the first successful
        // reply reaches handleChatList.
        adapter = new ChatListAdapter(chats);

        DividerItemDecoration spaceDecoration = new DividerItemDecoration(
                binding.listView.getContext(), manager.getOrientation());

        binding.listView.addItemDecoration(spaceDecoration);

        offset = 0;
        // The first page is requested before the click and scroll listeners are wired; its reply
        // is delivered to handleChatList.
        requestChats(offset);

        // If wiring the listeners throws, the fragment falls back to a full refresh instead of
        // failing view creation.
        try {
            if (adapter != null) {
                adapter.setOnItemClickListener(pos -> openChat(pos));

                binding.listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        // The bottom is detected by comparing the last visible position with the
                        // last index of the adapter's items.
                        int lastVisibleItemPosition = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findLastVisibleItemPosition();
                        int infoSize = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount() - 1;

                        // Paging starts only once at least 50 items are loaded and the last item
                        // is visible. For example, with 50 items infoSize is 49 and paging fires
                        // at position 49. The next page is asked for only once the page at offset
                        // has arrived full, so none is asked for twice or past the last page.
                        if (infoSize >= 49 && lastVisibleItemPosition == infoSize && chats.size() == offset + 50) {
                            // The footer spinner shown here is hidden by the delayed task in
                            // loadMore.
                            binding.progressBar.setVisibility(View.VISIBLE);
                            loadMore();
                        }
                    }
                });
            }
        } catch (Exception e) {
            onRefresh();
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes a dialog still open from an unfinished refresh when the fragment goes away.
        dismissProgress();
    }

    /**
     * Sends the user idx stored under "idx" in preferences, or an empty string if there is none,
     * with the offset as text; the reply goes to handleChatList. Replies only ever append rows, so
     * a caller that wants a fresh list clears chats first, as onRefresh does.
     */
    public void requestChats(int offset) {
        String userIdx = BaseApplication.prefs.getString("idx", "");

        new ChatApi(getContext()).getChatList(userIdx, String.valueOf(offset), this::handleChatList);
    }

    private void handleChatList(Boolean result, String data) {
        // Only a successful result is processed. On failure, the list is left as it is and the
        // dialog and swipe state are released.
        if (result) {
            try {
                // Expects an object whose "data" array holds one object per room. A missing key or
                // field throws and is logged, and rows parsed before it stay in the list.
                JSONObject object = new JSONObject(data);
                JSONArray listObject = object.getJSONArray("data");

                for (int i=0; i < listObject.length(); i++) {
                    JSONObject cursor = listObject.getJSONObject(i);
                    String idx = cursor.getString("idx");
                    String me_idx = cursor.getString("me_idx");
                    String me_nickname = cursor.getString("me_nickname");
                    String me_member_image = cursor.getString("me_member_image");
                    String you_nickname = cursor.getString("you_nickname");
                    String you_member_image = cursor.getString("you_member_image");
                    String modified = cursor.getString("modified");
                    String message = cursor.getString("message");
                    String msg_count = cursor.getString("message_count");

                    // The room is titled with the other party: if the stored idx equals me_idx the
                    // you_ fields are used, otherwise the me_ fields. For example, stored "7" with
                    // me_idx "7" shows you_nickname and you_member_image.
                    String myIdx = BaseApplication.prefs.getString("idx", "");
                    String nickname = me_nickname;
                    String image = me_member_image;
                    if (myIdx.equals(me_idx)) {
                        nickname = you_nickname;
                        image = you_member_image;
                    }

                    ChatRoom vo = new ChatRoom(idx, nickname, image, modified, message, msg_count);
                    chats.add(vo);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            } finally {
                // 刷新
                if (binding.listView.getAdapter() == null) {
                    binding.listView.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                try {
                    // 重置到顶部
                    if (refreshing) {
                        refreshing = false;

                        LinearLayoutManager manager = ((LinearLayoutManager) binding.listView.getLayoutManager());
                        manager.scrollToPosition(0);
                    }
                } catch (Exception exception) {
                    Logger.error(exception.getMessage());
                }

                // Re-enables pull-to-refresh, which onRefresh turned off while its request was
                // pending.
                binding.swipeRefresh.setEnabled(true);

                // 关闭弹窗
                dismissProgress();

                // The empty-state text reflects the whole list, not just this page, so an empty
                // later page leaves earlier rows and a hidden message.
                if (chats.isEmpty()) {
                    binding.noMsgText.setVisibility(View.VISIBLE);
                } else {
                    binding.noMsgText.setVisibility(View.GONE);
                }
            }
        } else {
            // On failure only the refresh controls are released; existing rows and the empty-state
            // text stay as they were.
            binding.swipeRefresh.setEnabled(true);
            dismissProgress();
        }
    }

    @Override
    public void onRefresh() {
        try {
            // The modal dialog takes over from the swipe spinner, which is stopped below; swiping
            // stays disabled until handleChatList re-enables it, so a second swipe cannot start
            // before a reply arrives.
            showProgress();

            binding.swipeRefresh.setEnabled(false);

            offset = 0;
            // The size is read before clear so the adapter is told how many old rows were removed.
            int size = chats.size();
            chats.clear();

            adapter.notifyItemRangeRemoved(0, size);

            requestChats(offset);

            LinearLayoutManager manager = ((LinearLayoutManager) binding.listView.getLayoutManager());
            // The list is empty at this point, so this only resets the scroll position for the new
            // first page.
            manager.scrollToPosition(0);

            binding.swipeRefresh.setRefreshing(false);
        } catch (Exception exception) {
            Logger.error(exception.getMessage());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            if (chats != null) {
                // chats is null until the first onCreateView, so the flag is set only when the
                // fragment is attached again after having built its list once.
                refreshing = true;
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate, before any view exists; openChat uses it to start ChatActivity.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    handleActivityResult(result);
                });
    }

    /**
     * Only an OK result whose extras carry sendText "exit_room" refreshes the list; missing data,
     * extras or text throw inside the try and are only logged.
     */
    private void handleActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            try {
                String sendText = Objects.requireNonNull(result.getData().getExtras()).getString("sendText");
                if (Objects.requireNonNull(sendText).equals("exit_room")) {
                    // 刷新界面
                    showProgress();

                    onRefresh();
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * Creates the non-cancelable dialog once, with a bare ProgressBar as content, and reuses it;
     * every call shows it and dismissProgress hides it.
     */
    private void showProgress() {
        if (this.progressDialog == null) {
            Context context = getContext();

            this.progressDialog = new Dialog(context, R.style.MyDialog);
            this.progressDialog.setCancelable(false);
            this.progressDialog.addContentView(new ProgressBar(getContext()),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        this.progressDialog.show();
    }
}
