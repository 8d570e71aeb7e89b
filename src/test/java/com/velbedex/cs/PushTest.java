/*
 * Delivers data messages straight to MyFirebaseMessagingService and checks what the app does with
 * them on the screen in front. The cases are a toast of nickname and text cut to 50 characters, a
 * move into a matched random chat room, and a notice toast. It also checks that the extras of a
 * tapped push open the named chat after login. Screens stay open across the steps of a test and
 * are closed together in tearDown.
 */
package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.messaging.RemoteMessage;
import com.velbedex.cs.activity.CheckActivity;
import com.velbedex.cs.activity.IntroActivity;
import com.velbedex.cs.activity.MainActivity;
import com.velbedex.cs.activity.PrivateActivity;
import com.velbedex.cs.activity.ProfileModifyActivity;
import com.velbedex.cs.activity.RandomChatMainActivity;
import com.velbedex.cs.activity.RandomChatRoomActivity;
import com.velbedex.cs.activity.RandomChatWatingActivity;
import com.velbedex.cs.activity.TermsActivity;
import com.velbedex.cs.broadcast.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.network.ChatApi;
import standin.ChatServer;

@RunWith(AppRunner.class)
public class PushTest {
    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = Screen.server();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
    }

    /** A data message handed to the app's messaging service, the way Android delivers one. */
    private static void push(String type, String nickname, String text, String randomIdx) {
        // A fresh service is built and created for each message.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // chat_idx is always empty here, and random_idx is empty except in the random-room test.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("message_text", text).addData("type", type).addData("nickname", nickname)
                .addData("random_idx", randomIdx).addData("chat_idx", "").build());
        Screen.waitFor(() -> true);
    }

    @Test
    public void thePushShowsOnTheFrontScreenCutTo50AndNotOnAScreenBehindIt() {
        // Without a returning member, the intro goes to CheckActivity.
        Robolectric.buildActivity(IntroActivity.class).setup();
        CheckActivity check = Screen.next(CheckActivity.class);
        check.findViewById(R.id.tv_terms).performClick();
        Screen.next(TermsActivity.class);
        // 14 syllables repeated 6 times give 84 characters, so the toast keeps only the first 50.
        String longText = "가나다라마바사아자차카타파하".repeat(6);
        push("1", "지연", longText, "");
        assertEquals("지연 : " + longText.substring(0, 50), ShadowToast.getTextOfLatestToast());

        // With PrivateActivity in front, exactly one more toast is counted, not one for each open
        // screen.
        check.findViewById(R.id.tv_private).performClick();
        Screen.next(PrivateActivity.class);
        int before = ShadowToast.shownToastCount();
        push("1", "서윤", longText, "");
        assertEquals(before + 1, ShadowToast.shownToastCount());
        assertEquals("서윤 : " + longText.substring(0, 50), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPushWithARandomRoomTakesTheWaitingMemberIntoIt() {
        Screen.returningMember("uuid-minsu");
        Robolectric.buildActivity(IntroActivity.class).setup();
        Screen.next(MainActivity.class).findViewById(R.id.btn_random).performClick();
        Screen.next(RandomChatMainActivity.class).findViewById(R.id.btn_random).performClick();
        Screen.next(RandomChatWatingActivity.class);
        // The waiting member 1 has one random room before member 2 searches.
        Screen.waitFor(() -> server.randomRoomsOf("1").size() == 1);
        boolean[] found = new boolean[1];
        // Member 2 joins through the API, and the room is recorded as idx:1:2; its idx is taken
        // from the first field.
        new ChatApi(RuntimeEnvironment.getApplication()).findRandomChat("2", "0", (ok, body) -> found[0] = true);
        Screen.waitFor(() -> found[0]);
        List<String> rooms = server.randomRoomsOf("1");
        String idx = rooms.get(0).split(":")[0];
        assertEquals(idx + ":1:2", rooms.get(0));

        // Type "0" with the room's idx moves the waiting screen into RandomChatRoomActivity for
        // that idx.
        push("0", "지연", "랜덤 채팅이 연결되었습니다", idx);
        RandomChatRoomActivity room = Screen.next(RandomChatRoomActivity.class);
        assertEquals(idx, room.getIntent().getStringExtra("random_idx"));
    }

    @Test
    public void aTappedPushOpensTheRoomItNamesAfterLogin() {
        Screen.returningMember("uuid-minsu");
        // These are the extras a tapped push carries into the intro. After home opens,
        // ChatActivity follows with chat_idx 77.
        Robolectric.buildActivity(IntroActivity.class, new android.content.Intent()
                .putExtra("move_type", "chat").putExtra("move_chat_idx", "77").putExtra("move_random_idx", "")).setup();
        Screen.next(MainActivity.class);
        assertEquals("77", Screen.next(com.velbedex.cs.activity.ChatActivity.class).getIntent().getStringExtra("chat_idx"));
    }

    @Test
    public void aNoticeOnTheProfileEditScreenShowsItsNoticeToast() {
        Screen.returningMember("uuid-minsu");
        Robolectric.buildActivity(IntroActivity.class).setup();
        Screen.next(MainActivity.class).findViewById(R.id.btn_profile).performClick();
        ProfileModifyActivity profile = Screen.next(ProfileModifyActivity.class);
        // Type "98" ends on a toast of main12 followed by the text, after a toast that carries the
        // sender's nickname.
        push("98", "운영자", "서버 점검 안내", "");
        assertEquals(profile.getString(R.string.main12) + " : 서버 점검 안내", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("운영자 : 서버 점검 안내"));
    }
}
