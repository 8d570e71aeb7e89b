package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.igaworks.adpopcorn.activity.ApOfferwallActivity;
import com.velbedex.cs.activity.IntroActivity;
import com.velbedex.cs.activity.MainActivity;
import com.velbedex.cs.activity.StoreFreeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.ChatServer;

@RunWith(AppRunner.class)
public class OfferwallTest {
    private ChatServer server;
    private ListView campaigns;
    private ApOfferwallActivity offerwall;

    @Before
    public void setUp() throws Exception {
        server = Screen.server();
        Screen.returningMember("uuid-minsu");
        Robolectric.buildActivity(IntroActivity.class).setup();
        // Each Screen.next takes the screen opened by the click before it, so the order home, free
        // store, offerwall has to be kept.
        Screen.next(MainActivity.class).findViewById(R.id.btn_free).performClick();
        Screen.next(StoreFreeActivity.class).findViewById(R.id.btn_offerwall_1).performClick();
        offerwall = Screen.next(ApOfferwallActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The checkbox is ticked before the agree button is pressed.
        find(agreement.getWindow().getDecorView(), CheckBox.class, "참여 정보 수집 및 이용에 동의합니다").performClick();
        find(agreement.getWindow().getDecorView(), Button.class, "동의").performClick();
        campaigns = find(offerwall.getWindow().getDecorView(), ListView.class, null);
        // Waiting for more items than headers ensures at least one campaign row exists before any
        // tap.
        Screen.waitFor(() -> campaigns.getAdapter() != null && campaigns.getAdapter().getCount() > campaigns.getHeaderViewsCount());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // A null text matches the first view of the type. A non-null text casts the view to
        // TextView, so a text search suits only TextView subclasses such as Button and CheckBox.
        if (type.isInstance(root) && (text == null || text.equals(((android.widget.TextView) root).getText().toString()))) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void tap(int campaign) {
        // Header rows come first in the adapter, so with one header campaign 0 sits at position 1.
        // The same position is passed as the item id.
        int position = campaign + campaigns.getHeaderViewsCount();
        campaigns.performItemClick(campaigns.getAdapter().getView(position, null, campaigns), position, position);
    }

    /**
     * Returns the text it waited for, so a call serves both as a wait and as the text it found.
     */
    private static String latestDialogText(String text) {
        Screen.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.TextView.class, text) != null);
        return text;
    }

    @Test
    public void installCampaignIsJoinedCompletedAndRewardedOnTheChatServer() {
        assertTrue(Screen.texts(offerwall).contains("퍼즐 게임 설치하기"));
        assertTrue(Screen.texts(offerwall).contains("이벤트 페이지 방문"));
        tap(0);
        latestDialogText("참여하기");
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, "참여하기").performClick();
        // A one-slot array lets the lambda keep the intent it polled.
        Intent[] store = new Intent[1];
        Screen.waitFor(() -> (store[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("market://details?id=com.example.puzzle", store[0].getDataString());
        // Joining opens the store for the game's package but pays nothing yet, so item stays 200.
        assertEquals("200", server.member("1").get("item"));

        // Once the package is registered as installed, a second tap completes c1 and raises item
        // from 200 to 350.
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.puzzle";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        tap(0);
        Screen.waitFor(() -> server.campaignCompleted("1", "c1"));
        assertEquals("350", server.member("1").get("item"));
        latestDialogText("보상이 지급되었습니다.");
    }

    @Test
    public void aCampaignAlreadyCompletedIsRefused() {
        // Campaign 1 is already rewarded: the refusal text appears, item stays 200, and c1, the
        // first campaign, stays not completed.
        tap(1);
        latestDialogText("이미 보상을 받은 캠페인입니다.");
        assertEquals("200", server.member("1").get("item"));
        assertFalse(server.campaignCompleted("1", "c1"));
    }
}
