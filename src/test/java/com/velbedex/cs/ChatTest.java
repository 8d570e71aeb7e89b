/*
 * Drives the chat feature end to end under Robolectric against ChatServer. setUp has member 2 send
 * member 1 a direct message through ChatApi, so exactly one room exists. It then marks the
 * device's member as returning, goes from the intro to MainActivity and opens the chat tab; stored
 * messages carry a "1:" prefix for what the app sends, so the logged-in member is 1. Tests tap
 * real views and check both the screens and ChatServer's records of rooms, messages, requests and
 * blocks. Screens started for a result are built from the recorded intent, and their results go
 * back to home with receiveResult.
 */
package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.canhub.cropper.CropImage;
import com.velbedex.cs.activity.ChatActivity;
import com.velbedex.cs.activity.IntroActivity;
import com.velbedex.cs.activity.MainActivity;
import com.velbedex.cs.activity.PhotoActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import app.network.ChatApi;
import io.socket.client.IO;
import io.socket.client.Socket;
import standin.ChatServer;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {
    /**
     * The same server instance for every test, from Screen.server().
     */
    private ChatServer server;
    /**
     * The single room made in setUp. The chat screen must receive it as its chat_idx extra.
     */
    private String room;
    private MainActivity home;
    /**
     * The last intent home started for a result. It is kept so later results can be delivered to
     * home against that same request.
     */
    private ShadowActivity.IntentForResult opened;
    /**
     * Kept so tearDown can pause and stop a chat screen that a test left open.
     */
    private ActivityController<ChatActivity> chatScreen;

    @Before
    public void setUp() throws Exception {
        server = Screen.server();
        // A one-element array lets the callback set a flag that the test thread polls; a plain
        // local could not be assigned inside the lambda.
        boolean[] sent = new boolean[1];
        new ChatApi(RuntimeEnvironment.getApplication()).sendDirectChat("2", "1", "안녕하세요", (ok, body) -> sent[0] = true);
        Screen.waitFor(() -> sent[0]);
        // The direct message created the room, so the first room between members 1 and 2 is the
        // one every test opens.
        room = server.roomsBetween("1", "2").get(0);
        // Must come before the intro so that it goes to MainActivity, not to the consent screen.
        Screen.returningMember("uuid-minsu");
        Robolectric.buildActivity(IntroActivity.class).setup();
        home = Screen.next(MainActivity.class);
        home.findViewById(R.id.tab_chat).performClick();
    }

    @After
    public void tearDown() {
        // A chat screen still alive is paused and stopped, so its teardown callbacks run before
        // closeAll. One already destroyed cannot move through those states again.
        if (chatScreen != null && !chatScreen.get().isDestroyed()) chatScreen.pause().stop();
        Screen.closeAll();
    }

    /** Taps the room in the chat list and opens the chat screen it starts. */
    private ChatActivity openRoom() {
        // The chat tab's list view is inflated after the tab click, so the test waits for it to
        // exist before reading it.
        Screen.waitFor(() -> home.findViewById(R.id.lv_list) != null);
        RecyclerView rooms = home.findViewById(R.id.lv_list);
        // Exactly one row is expected: the room from setUp.
        Screen.waitFor(() -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() == 1);
        // The row shows the partner's nickname, the last message and the badge count 1.
        // aTextSentFromTheRoomIsStoredAndShown expects that count to be gone once the room has
        // been opened.
        assertTrue(Screen.texts(home).containsAll(Arrays.asList("지연", "안녕하세요", "1")));
        ChatActivity chat = open(rooms.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(room, opened.intent.getStringExtra("chat_idx"));
        Screen.waitFor(() -> Screen.texts(chat).contains("안녕하세요"));
        return chat;
    }

    /** Taps a row of the chat list and opens the chat screen it starts for its result. */
    private ChatActivity open(View row) {
        row.performClick();
        // getNextStartedActivityForResult removes the intent from the queue, so each tap is read
        // once. The intent stays in opened for later receiveResult calls.
        opened = shadowOf(home).getNextStartedActivityForResult();
        // Robolectric does not run a started intent on its own; setup() creates, starts and
        // resumes the chat screen from it.
        chatScreen = Robolectric.buildActivity(ChatActivity.class, opened.intent).setup();
        return chatScreen.get();
    }

    /** Member 2 opens this many more rooms with member 1, and the chat tab opens anew with its first page. */
    private RecyclerView chatTabAfterMoreRooms(int more, int rows) {
        // Each sendDirectChat here adds a room. Two more give 3 rows; 54 more give 55 rooms, of
        // which the first page shows 50.
        int[] sent = new int[1];
        for (int i = 0; i < more; i++) {
            new ChatApi(RuntimeEnvironment.getApplication()).sendDirectChat("2", "1", "또 안녕 " + i, (ok, body) -> sent[0]++);
        }
        Screen.waitFor(() -> sent[0] == more);
        // The old list view is kept so the wait below can tell the newly inflated list from the
        // one already on screen.
        RecyclerView first = home.findViewById(R.id.lv_list);
        home.findViewById(R.id.tab_chat).performClick();
        RecyclerView[] rooms = new RecyclerView[1];
        // The assignment inside the condition keeps the latest list for the return value. The wait
        // ends only when that list is a new view whose adapter holds the given number of rows.
        Screen.waitFor(() -> (rooms[0] = home.findViewById(R.id.lv_list)) != first && rooms[0].getAdapter() != null
                && rooms[0].getAdapter().getItemCount() == rows);
        return rooms[0];
    }

    private void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.msgInput)).setText(text);
        chat.findViewById(R.id.sendBtn).performClick();
    }

    @Test
    public void aTextSentFromTheRoomIsStoredAndShown() {
        ChatActivity chat = openRoom();
        // Opening the room removed the badge count from the home list.
        assertFalse(Screen.texts(home).contains("1"));
        send(chat, "반가워요 :)");
        // The server stores each message as sender id, a colon, then the text.
        Screen.waitFor(() -> server.messages(room).contains("1:반가워요 :)"));
        Screen.waitFor(() -> Screen.texts(chat).contains("반가워요 :)"));
        // The input is emptied after a successful send.
        assertEquals("", ((EditText) chat.findViewById(R.id.msgInput)).getText().toString());
    }

    @Test
    public void aDateLineStandsAboveTheFirstMessageOfTheDayOnly() {
        ChatActivity chat = openRoom();
        send(chat, "hello");
        Screen.waitFor(() -> Screen.texts(chat).contains("hello"));
        // Closing and rebuilding the chat screen loads its history again from the server. Both
        // messages then arrive in one load, and the date lines are worked out over them.
        chatScreen.pause().stop();
        chatScreen = Robolectric.buildActivity(ChatActivity.class, opened.intent).setup();
        RecyclerView messages = chatScreen.get().findViewById(R.id.chat_recycler);
        // Row 1 being bound means both the greeting from setUp and "hello" are on screen.
        Screen.waitFor(() -> messages.findViewHolderForAdapterPosition(1) != null);
        // Newest first, from the bottom: row 1 is the day's first message.
        assertEquals(View.VISIBLE, messages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.divider).getVisibility());
        // Row 0, the later message of the same day, keeps its divider's space but does not draw
        // it: INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.divider).getVisibility());
    }

    @Test
    public void theListAsksForItsSecondPageOnceNothingPastTheLastAndReloadsFromTheTop() {
        // 54 more rooms make 55 in all. The first page holds 50, the count waited for.
        RecyclerView rooms = chatTabAfterMoreRooms(54, 50);
        // Counted after the first page, so the assertion below measures only the requests that
        // scrolling causes.
        int asked = server.requests("new_chat/chat_list_renew");
        // A drag many times the list's height flings it to its end, which asks for the next page.
        Screen.drag(rooms, 100, rooms.getHeight() - 10, 100, -20 * rooms.getHeight());
        // 55 means the second page brought the remaining 5 rooms.
        Screen.waitFor(() -> rooms.getAdapter().getItemCount() == 55);
        Screen.drag(rooms, 100, rooms.getHeight() - 10, 100, -20 * rooms.getHeight());
        Screen.waitFor(() -> !rooms.canScrollVertically(1));
        // Reaching the end again after the last page caused no further request: exactly one more
        // than before scrolling.
        assertEquals(asked + 1, server.requests("new_chat/chat_list_renew"));

        // Back from a room far down the list, the list reloads from its top.
        ChatActivity chat = open(rooms.getChildAt(rooms.getChildCount() - 1));
        chat.findViewById(R.id.btn_back).performClick();
        // Delivering the chat screen's result to home makes the list reload. A count of 50 with
        // row 0 bound shows it restarted at its first page.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
        Screen.waitFor(() -> rooms.getAdapter().getItemCount() == 50 && rooms.findViewHolderForAdapterPosition(0) != null);
    }

    @Test
    public void withTheServerUnreachableLeavingAndTheListsRefreshLetGoOfTheirDialogs() throws Exception {
        // Two more rooms give three rows, all on one page.
        RecyclerView rooms = chatTabAfterMoreRooms(2, 3);
        Screen.waitFor(() -> rooms.findViewHolderForAdapterPosition(2) != null);
        // Row 0 is one of the rooms made here, so its screen shows one of the numbered greetings.
        ChatActivity chat = open(rooms.findViewHolderForAdapterPosition(0).itemView);
        Screen.waitFor(() -> Screen.texts(chat).stream().anyMatch(text -> text.startsWith("또 안녕")));

        // From here the app's requests cannot reach the server.
        Screen.serverUnreachable();
        // Item 3 is leave, as leavingReturnsExitRoomAndTheRoomDropsOffTheList shows. Confirming it
        // sends a request that now fails.
        pickFromMenu(chat, 3);
        // The failure shows the network-error toast, closes the progress dialog and keeps the chat
        // screen open.
        Screen.waitFor(() -> chat.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(chat.isFinishing());

        chat.findViewById(R.id.btn_back).performClick();
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
        // The list's grandparent is the SwipeRefreshLayout. Being enabled again marks the failed
        // reload as finished.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) rooms.getParent().getParent();
        Screen.waitFor(swipe::isEnabled);
        // The reload's progress dialog is not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed reload leaves the list empty; the old rows are not kept.
        assertEquals(0, rooms.getChildCount());
    }

    @Test
    public void aCroppedImageIsSentAndOpensFullScreen() throws Exception {
        ChatActivity chat = openRoom();
        // With these granted, the image button goes straight to the crop activity instead of
        // asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        chat.findViewById(R.id.imageBtn).performClick();
        // The crop activity itself is not run; its result is built by hand below.
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.canhub.cropper.CropImageActivity", crop.getComponent().getClassName());

        // A 40x30 red PNG written to the cache directory serves as the cropped picture.
        File cropped = new File(chat.getCacheDir(), "cropped.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's URI is wrapped the way the cropper library returns a result under
        // CROP_IMAGE_EXTRA_RESULT, so the chat screen reads it as a finished crop.
        Intent result = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(cropped), Uri.fromFile(cropped), null, new float[0], new android.graphics.Rect(), 0, new android.graphics.Rect(), 1));
        shadowOf(chat).receiveResult(crop, Activity.RESULT_OK, result);

        // Two messages means the uploaded image was stored after the greeting from setUp.
        Screen.waitFor(() -> server.messages(room).size() == 2);
        // An image message is stored as the sender, a colon, then the URL in square brackets. The
        // regex keeps only the URL: "1:[u]" becomes "u".
        String url = server.messages(room).get(1).replaceFirst("^1:\\[(.*)]$", "$1");
        RecyclerView messages = chat.findViewById(R.id.chat_recycler);
        View[] image = new View[1];
        // Row 0 is the newest message. The wait ends when its image view is visible, and keeps
        // that view for the tap.
        Screen.waitFor(() -> messages.findViewHolderForAdapterPosition(0) != null
                && (image[0] = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_message_image)).getVisibility() == View.VISIBLE);
        image[0].performClick();
        Intent photo = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // The full-screen view receives the same URL the server stored, as its photo extra.
        assertEquals(url, photo.getStringExtra("photo"));
    }

    @Test
    public void thePartnersMessageArrivesBySocketWithoutReopening() throws Exception {
        ChatActivity chat = openRoom();
        // A second socket.io client acts as member 2 on the same server.
        Socket partner = IO.socket(server.url());
        boolean[] joined = new boolean[1];
        // The listener is registered before connecting so the joinChat reply is not missed.
        // Waiting on it makes sure member 2 is in the room before anything is sent.
        partner.on("joinChat", args -> joined[0] = true);
        partner.connect();
        partner.emit("joinChat", new JSONObject().put("member_idx", "2").put("chat_idx", room));
        Screen.waitFor(() -> joined[0]);
        boolean[] stored = new boolean[1];
        // The message is first stored through the HTTP API as member 2.
        new ChatApi(RuntimeEnvironment.getApplication()).sendChat(room, "2", "0", "", "%EC%9E%98+%EC%A7%80%EB%82%B4%EC%9A%94", (ok, body) -> stored[0] = true);
        Screen.waitFor(() -> stored[0]);
        // sendMsg carries only the recipient and the room, with no text. The chat screen must
        // therefore fetch the stored message to show it.
        partner.emit("sendMsg", new JSONObject().put("to_member_idx", "1").put("chat_idx", room));
        Screen.waitFor(() -> Screen.texts(chat).contains("잘 지내요"));
        // Closes the client's connection so it does not outlive the test.
        partner.disconnect();
    }

    /**
     * Opens the more-menu, picks the item at the given index and confirms. The tests use 2 to
     * block and 3 to leave.
     */
    private void pickFromMenu(ChatActivity chat, int item) {
        chat.findViewById(R.id.btn_more).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Leaving and blocking must both finish the chat screen with sendText "exit_room" and delete
     * the room on the server. Once home gets that result, it must show the empty-list message.
     */
    private void assertExitRoomAndGoneFromTheList(ChatActivity chat) {
        Screen.waitFor(chat::isFinishing);
        assertEquals("exit_room", shadowOf(chat).getResultIntent().getStringExtra("sendText"));
        assertTrue(server.roomsBetween("1", "2").isEmpty());
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(chat).getResultIntent());
        Screen.waitFor(() -> home.findViewById(R.id.no_msg).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingReturnsExitRoomAndTheRoomDropsOffTheList() {
        ChatActivity chat = openRoom();
        pickFromMenu(chat, 3);
        assertExitRoomAndGoneFromTheList(chat);
    }

    @Test
    public void blockingLeavesTheRoomToo() {
        ChatActivity chat = openRoom();
        pickFromMenu(chat, 2);
        assertExitRoomAndGoneFromTheList(chat);
        // Blocks are recorded as blocker>blocked, so "1>2" means member 1 blocked member 2.
        assertEquals(Arrays.asList("1>2"), server.blocks());
    }
}
