/*
 * Exercises the random-chat flow end to end against the shared ChatServer. Each test resets the
 * server in setUp. lobby() walks a returning member from the intro screen through home into the
 * random-chat lobby. matched() has member 2 open a waiting room through ChatApi before member 1
 * presses the random button, so the app pairs the two. Tests then send, receive and leave through
 * the room screen while checking server records, toasts, dialogs and the local message database.
 * tearDown pauses every screen Screen.next opened, so chat sockets disconnect between tests.
 */
package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.velbedex.cs.activity.IntroActivity;
import com.velbedex.cs.activity.MainActivity;
import com.velbedex.cs.activity.RandomChatMainActivity;
import com.velbedex.cs.activity.RandomChatRoomActivity;
import com.velbedex.cs.activity.RandomChatWatingActivity;
import com.velbedex.cs.activity.StoreV2Activity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import app.network.ChatApi;
import io.socket.client.IO;
import io.socket.client.Socket;
import randomchat.RandomChatDatabaseProvider;
import randomchat.RandomChatMessage;
import standin.ChatServer;

@RunWith(AppRunner.class)
public class RandomChatTest {
    /**
     * Reset by Screen.server() before every test, so the room and message lists read through it
     * start from the data file's state each time.
     */
    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = Screen.server();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
    }

    /**
     * The uuid picks which server member the install runs as. IntroActivity is built directly, and
     * each later screen comes from what the previous one started, so a screen that starts anything
     * else makes Screen.next fail.
     */
    private RandomChatMainActivity lobby(String uuid) {
        Screen.returningMember(uuid);
        Robolectric.buildActivity(IntroActivity.class).setup();
        Screen.next(MainActivity.class).findViewById(R.id.btn_random).performClick();
        return Screen.next(RandomChatMainActivity.class);
    }

    /**
     * Turns a callback-style ChatApi request into a blocking step. The callback only flips a
     * one-element array, since a lambda cannot assign a local, and waitFor runs the main looper
     * until it flips. The ok flag and body are ignored, so a failed request also returns here.
     */
    private static void call(java.util.function.Consumer<ChatApi.ApiCallback> request) {
        boolean[] done = new boolean[1];
        request.accept((ok, body) -> done[0] = true);
        Screen.waitFor(() -> done[0]);
    }

    /** Member 1 finds member 2, who is already waiting, and the two meet in one room. */
    private RandomChatRoomActivity matched() {
        ChatApi api = new ChatApi(RuntimeEnvironment.getApplication());
        // Member 2 opens a waiting room on the server first, so member 1's search below has a
        // partner to find.
        call(done -> api.createRandomRoom("2", "0", done));
        lobby("uuid-minsu").findViewById(R.id.btn_random).performClick();
        RandomChatWatingActivity waiting = Screen.next(RandomChatWatingActivity.class);
        assertEquals("최적의 랜덤매칭 대상을 찾고 있어요", ((TextView) waiting.findViewById(R.id.tv_mode_text)).getText().toString());
        RandomChatRoomActivity room = Screen.next(RandomChatRoomActivity.class);
        String idx = room.getIntent().getStringExtra("random_idx");
        // Exactly one room record for member 1, built from the room index the intent carried plus
        // the two member numbers, shows the app joined member 2's room.
        assertEquals(Arrays.asList(idx + ":2:1"), server.randomRoomsOf("1"));
        // The connection view must be showing before the room is returned; the first test later
        // expects it gone once a partner message arrives.
        Screen.waitFor(() -> room.findViewById(R.id.ll_conn).getVisibility() == View.VISIBLE);
        return room;
    }

    @Test
    public void twoMatchedMembersExchangeMessagesInTheirRoom() throws Exception {
        RandomChatRoomActivity room = matched();
        String idx = room.getIntent().getStringExtra("random_idx");
        // A plain socket.io client acts as member 2 and joins the same room index, so the server
        // can relay between it and the app.
        Socket partner = IO.socket(server.url());
        boolean[] joined = new boolean[1];
        boolean[] notified = new boolean[1];
        partner.on("joinRandom", args -> joined[0] = true);
        partner.on("toRandomMessage", args -> notified[0] = true);
        partner.connect();
        partner.emit("joinRandom", new JSONObject().put("member_idx", "2").put("random_idx", idx));
        // Waits for the server's joinRandom echo, so the partner is in the room before the app
        // sends anything.
        Screen.waitFor(() -> joined[0]);

        ((EditText) room.findViewById(R.id.msgInput)).setText("안녕하세요");
        room.findViewById(R.id.sendBtn).performClick();
        // Both must hold: the partner got a toRandomMessage notice, and the server's store lists
        // the text as sent by member 1 in sender:text form.
        Screen.waitFor(() -> notified[0] && server.randomMessages(idx).equals(Arrays.asList("1:안녕하세요")));
        Screen.waitFor(() -> Screen.texts(room).contains("안녕하세요"));

        ChatApi api = new ChatApi(RuntimeEnvironment.getApplication());
        // Member 2's reply is stored through ChatApi with its text already percent-encoded. It is
        // then announced to member 1 over the socket with sendRandomMsg.
        call(done -> api.sendRandomChat(idx, "2", "0", "", "%EB%B0%98%EA%B0%80%EC%9B%8C%EC%9A%94", done));
        partner.emit("sendRandomMsg", new JSONObject().put("to_member_idx", "2").put("random_idx", idx));
        Screen.waitFor(() -> Screen.texts(room).contains("반가워요"));
        // Once a partner message has arrived, the connection view is hidden.
        assertEquals(View.GONE, room.findViewById(R.id.ll_conn).getVisibility());
        partner.disconnect();

        // A second screen on the room puts the day's date line above its first message only.
        RandomChatRoomActivity again = Robolectric.buildActivity(RandomChatRoomActivity.class, room.getIntent()).setup().get();
        RecyclerView messages = again.findViewById(R.id.chat_recycler);
        // A view holder at position 1 means at least two messages are bound, so both rows'
        // dividers can be read.
        Screen.waitFor(() -> messages.findViewHolderForAdapterPosition(1) != null);
        assertEquals(View.VISIBLE, messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.divider).getVisibility());
        assertEquals(View.INVISIBLE, messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.divider).getVisibility());
        again.finish();
    }

    @Test
    public void aLeaveTheServerNeverGetsLetsGoOfTheDialogAndSaysSo() throws Exception {
        RandomChatRoomActivity room = matched();
        // Matching has already happened against the live server, so only the leave request goes to
        // the dead port.
        Screen.serverUnreachable();
        room.findViewById(R.id.btn_exit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.waitFor(() -> room.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the confirm dialog must be gone and the room must stay open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(room.isFinishing());
    }

    @Test
    public void aManOrAWomanWithTooFewPointsIsOfferedTheStore() {
        RandomChatMainActivity lobby = lobby("uuid-jiyeon");
        // The member used here has too few points, so the gender button opens a purchase dialog
        // instead of a search; its ok button must start StoreV2Activity.
        lobby.findViewById(R.id.btn_man).performClick();
        Dialog buy = ShadowDialog.getLatestDialog();
        assertEquals(lobby.getString(R.string.main24), ((TextView) buy.findViewById(R.id.tv_dialog_comment)).getText().toString());
        buy.findViewById(R.id.tv_dialog_ok).performClick();
        Screen.next(StoreV2Activity.class);
    }

    @Test
    public void leavingDeletesTheLocalMessagesAndReturnsToTheLobby() {
        RandomChatRoomActivity room = matched();
        String idx = room.getIntent().getStringExtra("random_idx");
        ((EditText) room.findViewById(R.id.msgInput)).setText("잘 가요");
        room.findViewById(R.id.sendBtn).performClick();
        Screen.waitFor(() -> Screen.texts(room).contains("잘 가요"));

        // The waiting screen's own poll may have opened the room a second time: that screen is not the one under test.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        // The leave is confirmed through the positive button of the alert the exit button opens.
        room.findViewById(R.id.btn_exit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.next(RandomChatMainActivity.class);
        assertTrue(room.isDestroyed());
        // Leaving removes the room from member 1's server list.
        assertTrue(server.randomRoomsOf("1").isEmpty());
        LiveData<List<RandomChatMessage>> local = RandomChatDatabaseProvider.getInstance(room).getDatabase().getRandomChatDao().loadChats(idx);
        // An empty observer is attached so the query result is delivered into the LiveData.
        // waitFor then polls until the loaded list for this room is empty.
        local.observeForever(messages -> { });
        Screen.waitFor(() -> local.getValue() != null && local.getValue().isEmpty());
    }
}
