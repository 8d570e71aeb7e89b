/*
 * Wires the header buttons to their screens and three tab views to fragments. Each tab tap builds
 * a new fragment and replaces whatever fills fl_content, so a tab's state is not kept between
 * switches. On a fresh start it shows the list tab and then opens any room named in the launching
 * intent. After recreation, the fragment manager restores the shown fragment instead.
 */
package com.velbedex.cs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.velbedex.cs.R;

import app.fragment.ChatListFragment;
import app.fragment.MainListFragment;
import app.fragment.MainPhotoFragment;

/**
 * Home: the member list, the photo grid and the member's chats as tabs, and the way to the other
 * screens.
 */
public class MainActivity extends BaseActivity {
    /**
     * Array order matches the index passed to showTab: 0 is the list, 1 the photos, 2 the chats.
     */
    private View[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_random).setOnClickListener(v -> startActivity(new Intent(this, RandomChatMainActivity.class)));
        findViewById(R.id.btn_free).setOnClickListener(v -> startActivity(new Intent(this, StoreFreeActivity.class)));
        findViewById(R.id.btn_store).setOnClickListener(v -> startActivity(new Intent(this, StoreV2Activity.class)));
        findViewById(R.id.btn_profile).setOnClickListener(v -> startActivity(new Intent(this, ProfileModifyActivity.class)));
        findViewById(R.id.btn_setting).setOnClickListener(v -> startActivity(new Intent(this, SettingActivity.class)));

        tabs = new View[]{findViewById(R.id.tab_list), findViewById(R.id.tab_photo), findViewById(R.id.tab_chat)};
        tabs[0].setOnClickListener(v -> showTab(0, new MainListFragment()));
        tabs[1].setOnClickListener(v -> showTab(1, new MainPhotoFragment()));
        tabs[2].setOnClickListener(v -> showTab(2, new ChatListFragment()));
        if (savedInstanceState == null) {
            showTab(0, new MainListFragment());
            // Runs only on a fresh start, so recreating the activity does not reopen the room from
            // the push.
            openRoomFromPush();
        }
    }

    /** A push the member tapped names the room to open: a chat (move_chat_idx) or a random chat (move_random_idx). */
    private void openRoomFromPush() {
        String chatIdx = getIntent().getStringExtra("move_chat_idx");
        if (chatIdx != null && !chatIdx.isEmpty()) {
            // Switches to the chats tab first, so pressing back from the chat lands on the chat
            // list.
            showTab(2, new ChatListFragment());
            startActivity(new Intent(this, ChatActivity.class).putExtra("chat_idx", chatIdx));
        }
        // The two extras are checked independently. An intent carrying both opens the chat and
        // then the random chat on top of it.
        String randomIdx = getIntent().getStringExtra("move_random_idx");
        if (randomIdx != null && !randomIdx.isEmpty()) {
            startActivity(new Intent(this, RandomChatRoomActivity.class).putExtra("random_idx", randomIdx));
        }
    }

    private void showTab(int index, Fragment fragment) {
        for (int i = 0; i < tabs.length; i++) {
            // Exactly one tab ends up selected, and all others are cleared.
            tabs[i].setSelected(i == index);
        }
        // commit runs asynchronously, so the fragment appears after this returns. Committing after
        // the activity's state has been saved throws IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
