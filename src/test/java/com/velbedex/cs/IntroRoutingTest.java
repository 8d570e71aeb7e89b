package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.velbedex.cs.activity.ExitActivity;
import com.velbedex.cs.activity.IntroActivity;
import com.velbedex.cs.activity.LoginBeforeActivity;
import com.velbedex.cs.activity.MainActivity;
import com.velbedex.cs.activity.SmsAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import standin.ChatServer;

@RunWith(AppRunner.class)
public class IntroRoutingTest {
    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = Screen.server();
    }

    /**
     * The member is seeded before building, because setup() takes the activity through create,
     * start and resume straight away.
     */
    private IntroActivity start(String uuid) {
        Screen.returningMember(uuid);
        return Robolectric.buildActivity(IntroActivity.class).setup().get();
    }

    @Test
    public void authorisedMemberLandsOnHomeWithTheLoginStored() {
        start("uuid-minsu");
        Screen.next(MainActivity.class);
        assertEquals("1", BaseApplication.prefs.getString("idx", ""));
        assertEquals("uuid-minsu", BaseApplication.prefs.getString("uuid", ""));
        assertEquals("1", BaseApplication.prefs.getString("first_open", ""));
        assertEquals("first", BaseApplication.prefs.getString("fOpen", ""));
    }

    @Test
    public void newerServerVersionPromptsForTheStoreAndCancelQuits() {
        server.setVersion("2");
        IntroActivity intro = start("uuid-minsu");
        Screen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(intro.getString(R.string.intro3), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.waitFor(() -> true);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.velbedex.cs", store.getDataString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screen.waitFor(() -> true);
        assertTrue(intro.isFinishing());
    }

    @Test
    public void sameServerVersionGoesStraightToLogin() {
        // An equal version raises no dialog at all, which is checked only after home has opened.
        server.setVersion("1");
        start("uuid-minsu");
        Screen.next(MainActivity.class);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aVersionThatCantBeReadStillLogsIn() {
        // "v2" is not a plain number, yet the test expects the version step to be passed over and
        // login to reach home.
        server.setVersion("v2");
        start("uuid-minsu");
        Screen.next(MainActivity.class);
    }

    @Test
    public void aReplyThatBreaksOffEndsInANetworkError() throws Exception {
        // Port 0 lets the system pick a free port, and the socket listens on loopback only.
        // Leaving the try closes it, so the thread's accept throws and its loop sees isClosed and
        // stops.
        try (ServerSocket broken = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread answering = new Thread(() -> {
                while (!broken.isClosed()) {
                    try (Socket client = broken.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                        int length = 0;
                        // Reads header lines up to the blank line. For "Content-Length: 42",
                        // substring(15) leaves " 42", which trims to 42.
                        for (String line; !(line = request.readLine()).isEmpty(); ) {
                            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
                        }
                        // The request body is consumed before answering, so the reply follows a
                        // fully read request.
                        request.skip(length);
                        // The reply promises 100 body bytes but sends only the 9 of {"result"
                        // before the socket closes, so the client meets end of stream in mid-body.
                        client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"result\"".getBytes(StandardCharsets.ISO_8859_1));
                    } catch (Exception e) {
                        // the next connection, or the end once the socket closes
                    }
                }
            });
            answering.start();
            // Points the chat.server property at this socket before the intro starts, so that its
            // requests meet the broken reply.
            System.setProperty("chat.server", "http://127.0.0.1:" + broken.getLocalPort());
            IntroActivity intro = start("uuid-minsu");
            // Passes once the latest toast is network_error.
            Screen.waitFor(() -> intro.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void suspendedMemberSeesTheReason() {
        // A suspended member reaches ExitActivity, which shows exit4, a line carrying the stored
        // suspension reason, and "5".
        start("uuid-stopped");
        ExitActivity exit = Screen.next(ExitActivity.class);
        assertTrue(Screen.texts(exit).contains(exit.getString(R.string.exit4)));
        assertTrue(Screen.texts(exit).contains("정지사유 : 욕설 신고 누적"));
        assertTrue(Screen.texts(exit).contains("5"));
    }

    @Test
    public void withdrawnMemberSeesNoReason() {
        // A withdrawn member gets exit5 and no line that begins with the reason label.
        start("uuid-left");
        ExitActivity exit = Screen.next(ExitActivity.class);
        assertTrue(Screen.texts(exit).contains(exit.getString(R.string.exit5)));
        assertFalse(Screen.texts(exit).stream().anyMatch(t -> t.startsWith("정지사유")));
    }

    @Test
    public void unknownInstallGoesToPreLogin() {
        // A uuid the server does not know goes to pre-login and leaves idx unset, so it reads as
        // the "" default.
        start("uuid-nobody");
        Screen.next(LoginBeforeActivity.class);
        assertEquals("", BaseApplication.prefs.getString("idx", ""));
    }

    @Test
    public void unverifiedMemberGoesToSmsAuth() {
        // An unverified member goes to SMS auth, but with idx 4 already stored.
        start("uuid-newbie");
        Screen.next(SmsAuthActivity.class);
        assertEquals("4", BaseApplication.prefs.getString("idx", ""));
    }
}
