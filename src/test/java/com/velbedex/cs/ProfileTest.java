package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.velbedex.cs.activity.DetailActivity;
import com.velbedex.cs.activity.StoreV2Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.network.ChatApi;
import logging.LoadingDialog;
import standin.ChatServer;

@RunWith(AppRunner.class)
public class ProfileTest {
    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        server = Screen.server();
    }

    /** The profile as home opens it, once its details have loaded. */
    private DetailActivity open(String me, String idx, String uuid) {
        Screen.returningMember(uuid);
        // Written after returningMember so that the viewer's idx replaces whatever the seeding
        // stored.
        BaseApplication.prefsEditor.putString("idx", me).commit();
        Intent intent = new Intent().putExtra("profile_idx", idx).putExtra("click_type", "main");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TextView nickname = detail.findViewById(R.id.tv_nickname);
        Screen.waitFor(() -> nickname.getText().length() > 0);
        return detail;
    }

    /**
     * Native graphics mode draws real pixels, and the colour checks below depend on that.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aSwipeOnThePhotosShowsTheNextAndFillsItsDot() {
        DetailActivity detail = open("1", "2", "uuid-minsu");
        ViewPager pager = detail.findViewById(R.id.pager);
        View dots = detail.findViewById(R.id.indicator);
        // Dot colours are read only after both photos are in the adapter.
        Screen.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // Of two dots, the second's centre is half the indicator's height right of the middle.
        int secondDotX = dots.getWidth() / 2 + dots.getHeight() / 2;
        // For a 200 by 20 indicator the sample point is x 110. The dot there is light before the
        // swipe and the dark selected colour after it.
        assertEquals(Color.parseColor("#C5CAE9"), pixel(dots, secondDotX));
        // A drag from near the right edge to near the left edge moves to the next page.
        Screen.drag(pager, pager.getWidth() - 10, 100, 10, 100);
        Screen.waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(Color.parseColor("#3F51B5"), pixel(dots, secondDotX));
    }

    /**
     * Samples the view's drawn bitmap at its vertical middle.
     */
    private static int pixel(View view, int x) {
        return Screen.drawn(view).getPixel(x, view.getHeight() / 2);
    }

    /** Taps "send a message" until the answer to the chat-count request decides what it does. */
    private static Dialog tapLike(DetailActivity detail, boolean expectDialog) {
        // The earlier dialog is kept so that a new one can be told apart by identity.
        Dialog before = ShadowDialog.getLatestDialog();
        // Clicks repeat inside the wait until a new dialog appears, or, when none is expected,
        // until the busy toast shows. The button's reaction depends on the chat-count answer,
        // which may not have arrived when the first click lands.
        Screen.waitFor(() -> {
            detail.findViewById(R.id.btn_like).performClick();
            return expectDialog ? ShadowDialog.getLatestDialog() != before : "대화중인 상대이거나 데이터를 불러오는 중입니다.".equals(ShadowToast.getTextOfLatestToast());
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstMessageOpensARoomSpendsPointsAndCloses() {
        DetailActivity detail = open("1", "2", "uuid-minsu");
        assertEquals("지연", ((TextView) detail.findViewById(R.id.tv_title_nickname)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_summary)).getText().toString().startsWith("24세 · 여자 · "));
        Dialog send = tapLike(detail, true);
        ((EditText) send.findViewById(R.id.et_send)).setText("안녕하세요");
        send.findViewById(R.id.tv_dialog_ok).performClick();
        Screen.waitFor(detail::isFinishing);
        // The room between 1 and 2 holds exactly one message, tagged with the sender's idx.
        String room = server.roomsBetween("1", "2").get(0);
        assertEquals(Collections.singletonList("1:안녕하세요"), server.messages(room));
        // Sending costs points: member 1's item ends at 150, against 200 in the test where nothing
        // is charged.
        assertEquals("150", server.member("1").get("item"));
        assertEquals(detail.getString(R.string.main8), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFirstMessageTheServerNeverGetsLetsGoOfTheDialogAndSaysSo() throws Exception {
        DetailActivity detail = open("1", "2", "uuid-minsu");
        Dialog send = tapLike(detail, true);
        ((EditText) send.findViewById(R.id.et_send)).setText("안녕하세요");
        // The server becomes unreachable only after the dialog is up, so only the send itself
        // fails.
        Screen.serverUnreachable();
        send.findViewById(R.id.tv_dialog_ok).performClick();
        Screen.waitFor(() -> detail.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // The loading dialog is gone and the profile stays open.
        assertFalse(LoadingDialog.isShowing());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void tooFewPointsOffersTheStore() {
        // Member 2 viewing member 1 lacks the points, so the dialog says main24 and its OK button
        // leads to StoreV2Activity.
        DetailActivity detail = open("2", "1", "uuid-jiyeon");
        Dialog buy = tapLike(detail, true);
        assertEquals(detail.getString(R.string.main24), ((TextView) buy.findViewById(R.id.tv_dialog_comment)).getText().toString());
        buy.findViewById(R.id.tv_dialog_ok).performClick();
        Screen.next(StoreV2Activity.class);
    }

    @Test
    public void aMemberWhoAlreadySharesARoomCantBeSentAFirstMessage() {
        boolean[] sent = new boolean[1];
        // Opens a room between 1 and 3 through the API first and waits for its callback, so the
        // profile's chat-count answer finds a room already there.
        new ChatApi(org.robolectric.RuntimeEnvironment.getApplication()).sendDirectChat("1", "3", "먼저 인사", (ok, body) -> sent[0] = true);
        Screen.waitFor(() -> sent[0]);
        DetailActivity detail = open("1", "3", "uuid-minsu");
        // Expects the busy toast, no second room, and no points taken.
        tapLike(detail, false);
        assertEquals(1, server.roomsBetween("1", "3").size());
        assertEquals("200", server.member("1").get("item"));
    }

    private void pickFromMenu(DetailActivity detail, int item) {
        detail.findViewById(R.id.btn_more).performClick();
        // In the more menu, index 0 is report and index 1 is block.
        AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(item);
    }

    /**
     * Both actions close the profile with RESULT_OK and "refresh" under "res".
     */
    private static void assertRefresh(DetailActivity detail) {
        Screen.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("refresh", shadowOf(detail).getResultIntent().getStringExtra("res"));
    }

    @Test
    public void reportAndBlockEachReturnRefresh() {
        DetailActivity detail = open("1", "2", "uuid-minsu");
        pickFromMenu(detail, 0);
        Dialog report = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.option2).performClick();
        report.findViewById(R.id.tv_dialog_ok).performClick();
        assertRefresh(detail);
        // Choosing option2 is recorded as reason code 3 with its text, in the form
        // reporter>target:code:reason.
        assertEquals(Collections.singletonList("1>2:3:욕설 및 비방"), server.reports());

        // Reopened against the same server for the block, which is recorded as 1>2.
        detail = open("1", "2", "uuid-minsu");
        pickFromMenu(detail, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        assertRefresh(detail);
        assertEquals(Collections.singletonList("1>2"), server.blocks());
    }
}
