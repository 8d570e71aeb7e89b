/*
 * Covers the home screen's member list and photo grid against ChatServer. Each test marks the
 * device's member as returning, runs the intro to MainActivity and reads the RecyclerView with id
 * userList, which both tabs use in turn. Row counts follow the paging view models, 10 members per
 * list page and 15 per grid page, over the server's members plus any added by joinTwelveMembers.
 * Failures come from cutting the server off mid-test, and refreshes from dragging views the way a
 * finger would.
 */
package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbedex.cs.activity.DetailActivity;
import com.velbedex.cs.activity.IntroActivity;
import com.velbedex.cs.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import app.network.ChatApi;
import standin.ChatServer;

@RunWith(AppRunner.class)
public class HomeTest {
    private ChatServer server;

    @Before
    public void setUp() throws Exception {
        // setUp also marks the device's member as returning, so the intro skips consent and leads
        // to MainActivity.
        server = Screen.server();
        Screen.returningMember("uuid-minsu");
    }

    /**
     * Each call runs a fresh intro; the MainActivity it starts is the screen under test.
     */
    private MainActivity home() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        return Screen.next(MainActivity.class);
    }

    private static RecyclerView list(MainActivity home) {
        return home.findViewById(R.id.userList);
    }

    private static void waitForRows(MainActivity home, int rows) {
        // The list is found again on every poll, since a tab switch may put a different adapter on
        // it.
        Screen.waitFor(() -> list(home).getAdapter() != null && list(home).getAdapter().getItemCount() == rows);
    }

    @Test
    public void homeListsTheServersMembersAndTheirPhotos() {
        MainActivity home = home();
        // The logged-in member and one other member are left out, which leaves three rows.
        waitForRows(home, 3);
        List<String> texts = Screen.texts(home);
        // Each row's detail line joins age, gender and area with " · ", as in "24세 · 여자 · 경기".
        assertTrue(texts.containsAll(Arrays.asList("지연", "서윤", "24세 · 여자 · 경기", "커피 좋아해요")));
        assertFalse(texts.contains("민수"));
        assertFalse(texts.contains("정지회원"));
        home.findViewById(R.id.tab_photo).performClick();
        // Only one member has a photo, so the grid has one cell.
        Screen.waitFor(() -> list(home).getAdapter() instanceof adapter.PhotoListAdapter && list(home).getAdapter().getItemCount() == 1);
    }

    /** Waits for the list's last row to say why its load failed, in place of the spinner. */
    private static void waitForFailureRow(MainActivity home) {
        // Matches the footer row of whichever adapter the list holds: the spinner hidden and the
        // message filled in.
        Screen.waitFor(() -> {
            View spinner = list(home).findViewById(R.id.progressbar);
            TextView message = list(home).findViewById(R.id.tv_message);
            return spinner != null && spinner.getVisibility() == View.GONE && message.getText().length() > 0;
        });
    }

    /**
     * Twelve more members bring the list to 15, more than one page of 10.
     */
    private static void joinTwelveMembers() {
        int[] joined = new int[1];
        for (int i = 0; i < 12; i++) {
            new ChatApi(RuntimeEnvironment.getApplication()).join("phone", "", "2", "3", "30", "회원" + i, "", "uuid-extra-" + i, "1",
                    (ok, body) -> joined[0]++);
        }
        Screen.waitFor(() -> joined[0] == 12);
    }

    @Test
    public void withTheServerUnreachableTheNextPageTheGridAndTheListSayTheirLoadFailed() throws Exception {
        joinTwelveMembers();
        MainActivity home = home();
        // The first page: 10 of the 15 members.
        waitForRows(home, 10);
        Screen.serverUnreachable();
        View swipe = home.findViewById(R.id.swipe_layout);
        // Dragging up from near the bottom, far past the view's height, flings to the end. That
        // asks for the next page, which now fails.
        Screen.drag(swipe, 100, swipe.getHeight() - 10, 100, -20 * swipe.getHeight());
        waitForFailureRow(home);
        // Switching tabs gives the grid its own first load, and that load fails too.
        home.findViewById(R.id.tab_photo).performClick();
        Screen.waitFor(() -> list(home).getAdapter() instanceof adapter.PhotoListAdapter);
        waitForFailureRow(home);
        home.findViewById(R.id.tab_list).performClick();
        Screen.waitFor(() -> !(list(home).getAdapter() instanceof adapter.PhotoListAdapter));
        // Back on the list, a failure row shows again.
        waitForFailureRow(home);
    }

    @Test
    public void theSettingsFiltersNarrowTheList() {
        // commit() writes at once, so the filters are in place before the intro starts. Area 1
        // with a minimum age of 30 leaves one member.
        BaseApplication.prefsEditor.putString("talk_area", "1").putString("talk_age_min", "30").commit();
        MainActivity home = home();
        waitForRows(home, 1);
        assertTrue(Screen.texts(home).contains("서윤"));
    }

    @Test
    public void aFingerDragPastTheFirstPageLoadsTheNextAndAPullAfterItRefreshes() {
        joinTwelveMembers();
        MainActivity home = home();
        waitForRows(home, 10);
        View swipe = home.findViewById(R.id.swipe_layout);
        Screen.drag(swipe, 100, swipe.getHeight() - 10, 100, -20 * swipe.getHeight());
        // 15 means the second page brought the remaining 5 members.
        waitForRows(home, 15);

        // A refresh shows up as a new adapter on the list, so the current one is kept for
        // comparison.
        RecyclerView.Adapter<?> before = list(home).getAdapter();
        list(home).scrollToPosition(0);
        // SwipeRefreshLayout responds to a pull only when the list cannot scroll further up.
        Screen.waitFor(() -> !list(home).canScrollVertically(-1));
        // Drags down from the top by the view's full height, which is a pull to refresh.
        Screen.drag(swipe, 100, 10, 100, swipe.getHeight());
        // The spinner's animation moves only as the screen draws it, at its frame time, and the refresh starts at its end.
        Canvas frame = new Canvas(Bitmap.createBitmap(swipe.getWidth(), swipe.getHeight(), Bitmap.Config.ARGB_8888));
        // mAttachInfo holds the drawing time the spinner's animation reads. It is a hidden field,
        // reached by reflection.
        Object attachInfo = ReflectionHelpers.getField(swipe, "mAttachInfo");
        Screen.waitFor(() -> {
            // Setting the drawing time to now on every poll lets each draw move the animation
            // forward until it ends and the refresh starts.
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
            swipe.draw(frame);
            return list(home).getAdapter() != before;
        });
        // After the refresh the list starts again with its first page of 10.
        waitForRows(home, 10);
    }

    @Test
    public void aTapOpensTheProfileAndABlockedMemberIsGoneAfterItsRefresh() {
        MainActivity home = home();
        waitForRows(home, 3);
        list(home).findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(DetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The row at position 0 is member 2. "main" as click_type marks the home list as where the
        // tap came from.
        assertEquals("2", opened.intent.getStringExtra("profile_idx"));
        assertEquals("main", opened.intent.getStringExtra("click_type"));

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened.intent).setup().get();
        // The profile has loaded once the nickname is filled in.
        Screen.waitFor(() -> ((android.widget.TextView) detail.findViewById(R.id.tv_nickname)).getText().length() > 0);
        detail.findViewById(R.id.btn_more).performClick();
        // Item 1 of the more-menu is block. The OK button of the app's own confirmation dialog
        // confirms it.
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Screen.waitFor(detail::isFinishing);
        // Delivering the profile's result to home makes it refresh. The blocked member drops out,
        // leaving two rows.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        waitForRows(home, 2);
        assertFalse(Screen.texts(home).contains("지연"));
    }
}
