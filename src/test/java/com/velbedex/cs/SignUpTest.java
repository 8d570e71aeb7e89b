/*
 * Covers sign-up and phone verification. joinScreen() starts the app with a uuid that lands on
 * pre-login and opens the join form. signUp() fills in and submits the form, reaching
 * SmsAuthActivity. Tests check the member record the server stored, the per-field validation
 * toasts, the server's refusal of a nickname already in use, and the failure path with the server
 * down. The SMS screen's code check is driven with the code the ChatServer issued.
 */
package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.velbedex.cs.activity.IntroActivity;
import com.velbedex.cs.activity.JoinActivity;
import com.velbedex.cs.activity.LoginBeforeActivity;
import com.velbedex.cs.activity.MainActivity;
import com.velbedex.cs.activity.SmsAuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import logging.LoadingDialog;
import standin.ChatServer;

@RunWith(AppRunner.class)
public class SignUpTest {
    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = Screen.server();
    }

    private JoinActivity joinScreen() {
        Screen.returningMember("uuid-fresh-install");
        Robolectric.buildActivity(IntroActivity.class).setup();
        // The join button on pre-login must start the join form, or Screen.next fails.
        Screen.next(LoginBeforeActivity.class).findViewById(R.id.btn_join).performClick();
        return Screen.next(JoinActivity.class);
    }

    private SmsAuthActivity signUp(String nickname) {
        JoinActivity join = joinScreen();
        ((EditText) join.findViewById(R.id.et_nickname)).setText(nickname);
        // The second gender option is stored as gender 2, and area spinner position 3 as area 3.
        join.findViewById(R.id.ll_gender2).performClick();
        ((Spinner) join.findViewById(R.id.s_area)).setSelection(3);
        join.findViewById(R.id.btn_ok).performClick();
        return Screen.next(SmsAuthActivity.class);
    }

    @Test
    public void newUserSignsUpFromPreLoginAndReachesSmsAuth() {
        signUp("하늘");
        Map<String, String> member = server.memberByNickname("하늘");
        assertEquals("2", member.get("gender"));
        assertEquals("3", member.get("area"));
        // Age is never set on the form, so the stored 20 is the form's starting value.
        assertEquals("20", member.get("age"));
        assertEquals("0", member.get("auth"));
        assertEquals("uuid-fresh-install", member.get("uuid"));
        // The idx the server assigned is saved in preferences.
        assertEquals(member.get("idx"), BaseApplication.prefs.getString("idx", ""));
    }

    @Test
    public void eachMissingFieldHasItsOwnToastAndNothingIsSent() {
        JoinActivity join = joinScreen();
        // The fields are checked in order, one toast per press: nickname, then gender, then area
        // at position 0. None of them sends anything, as the null lookup at the end shows.
        join.findViewById(R.id.btn_ok).performClick();
        assertEquals(join.getString(R.string.join2), ShadowToast.getTextOfLatestToast());
        ((EditText) join.findViewById(R.id.et_nickname)).setText("바다");
        join.findViewById(R.id.btn_ok).performClick();
        assertEquals(join.getString(R.string.join4), ShadowToast.getTextOfLatestToast());
        join.findViewById(R.id.ll_gender1).performClick();
        ((Spinner) join.findViewById(R.id.s_area)).setSelection(0);
        join.findViewById(R.id.btn_ok).performClick();
        assertEquals(join.getString(R.string.join5), ShadowToast.getTextOfLatestToast());
        assertNull(server.memberByNickname("바다"));
    }

    @Test
    public void takenNicknameIsRefusedWithTheServersMessage() {
        JoinActivity join = joinScreen();
        ((EditText) join.findViewById(R.id.et_nickname)).setText("민수");
        join.findViewById(R.id.ll_gender1).performClick();
        join.findViewById(R.id.btn_ok).performClick();
        // The toast carries the text from the server's reply, and the join screen stays open.
        Screen.waitFor(() -> "이미 사용중인 닉네임입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(join.isFinishing());
    }

    @Test
    public void anUnreachableServerLetsGoOfTheDialogAndSaysSo() throws Exception {
        JoinActivity join = joinScreen();
        ((EditText) join.findViewById(R.id.et_nickname)).setText("바다");
        join.findViewById(R.id.ll_gender1).performClick();
        // Switched after the form is filled, so only the submit request fails.
        Screen.serverUnreachable();
        join.findViewById(R.id.btn_ok).performClick();
        Screen.waitFor(() -> join.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LoadingDialog.isShowing());
    }

    @Test
    public void theCodeTheServerIssuedVerifiesThePhoneAndOpensHome() {
        SmsAuthActivity sms = signUp("구름");
        View codeRow = sms.findViewById(R.id.ll_auth_wrap);
        // The code row stays hidden until a code has been sent.
        assertEquals(View.GONE, codeRow.getVisibility());
        ((EditText) sms.findViewById(R.id.et_phone)).setText("010-1234-5678");
        sms.findViewById(R.id.btn_phone).performClick();
        Screen.waitFor(() -> codeRow.getVisibility() == View.VISIBLE);
        // After sending, the phone field no longer takes focus, so the number cannot be changed.
        assertFalse(sms.findViewById(R.id.et_phone).isFocusable());
        ((EditText) sms.findViewById(R.id.et_auth)).setText(server.smsCode("010-1234-5678"));
        sms.findViewById(R.id.btn_auth).performClick();
        Screen.next(MainActivity.class);
        assertEquals("1", server.memberByNickname("구름").get("auth"));
    }

    @Test
    public void wrongCodeIsRefusedAndEmptyFieldsToast() {
        // This uuid belongs to a member not yet verified, so the intro goes straight to the SMS
        // screen.
        Screen.returningMember("uuid-newbie");
        Robolectric.buildActivity(IntroActivity.class).setup();
        SmsAuthActivity sms = Screen.next(SmsAuthActivity.class);
        sms.findViewById(R.id.btn_phone).performClick();
        // The empty phone number is caught by a toast before any request is sent.
        assertEquals("휴대폰 번호를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.et_phone)).setText("01098765432");
        sms.findViewById(R.id.btn_phone).performClick();
        Screen.waitFor(() -> server.smsCode("01098765432") != null);
        sms.findViewById(R.id.btn_auth).performClick();
        assertEquals("인증 번호를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        // Picks whichever of two six-digit strings differs from the issued code, so the entry is
        // always wrong.
        String wrong = server.smsCode("01098765432").equals("000000") ? "111111" : "000000";
        ((EditText) sms.findViewById(R.id.et_auth)).setText(wrong);
        sms.findViewById(R.id.btn_auth).performClick();
        Screen.waitFor(() -> "인증번호가 일치하지 않습니다.".equals(ShadowToast.getTextOfLatestToast()));
        // No screen is started, and member 4 stays unverified.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("0", server.member("4").get("auth"));
    }
}
