/*
 * Covers the first-run consent screen. setUp starts IntroActivity with no saved state and expects
 * CheckActivity to follow. Each test taps its checkboxes and links, then checks what was saved to
 * preferences, which dialog is showing and what starts next.
 */
package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.TextView;

import com.velbedex.cs.activity.CheckActivity;
import com.velbedex.cs.activity.IntroActivity;
import com.velbedex.cs.activity.LoginBeforeActivity;
import com.velbedex.cs.activity.PrivateActivity;
import com.velbedex.cs.activity.TermsActivity;
import com.velbedex.cs.activity.UgcActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppRunner.class)
public class ConsentTest {
    private CheckActivity check;

    @Before
    public void setUp() throws Exception {
        Screen.server();
        Robolectric.buildActivity(IntroActivity.class).setup();
        check = Screen.next(CheckActivity.class);
    }

    @Test
    public void agreeingToAllGoesOnToTheVersionCheckAndLogin() {
        check.findViewById(R.id.ck_all).performClick();
        check.findViewById(R.id.btn_login).performClick();
        // fOpen is written at the tap, before any next screen is driven. With a box left unticked
        // it stays empty, as oneBoxUntickedShowsTheAlertAndStays checks.
        assertEquals("first", BaseApplication.prefs.getString("fOpen", ""));
        // Granted before the intro is driven, so it passes through its version check to
        // LoginBeforeActivity without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
        Screen.next(IntroActivity.class);
        Screen.next(LoginBeforeActivity.class);
    }

    @Test
    public void oneBoxUntickedShowsTheAlertAndStays() {
        // Two boxes are ticked and the third agreement is not, so login must refuse.
        check.findViewById(R.id.ck_terms).performClick();
        check.findViewById(R.id.ck_private).performClick();
        check.findViewById(R.id.btn_login).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("", BaseApplication.prefs.getString("fOpen", ""));
        // Nothing was started, so the consent screen stays.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void eachTextScreenShowsItsOwnServerText() {
        // The same check screen serves all three links, because assertShows finishes each text
        // screen before the next tap.
        check.findViewById(R.id.tv_terms).performClick();
        assertShows(Screen.next(TermsActivity.class), R.id.tv_terms, "이용약관");
        check.findViewById(R.id.tv_private).performClick();
        assertShows(Screen.next(PrivateActivity.class), R.id.tv_private, "개인정보 처리방침");
        check.findViewById(R.id.tv_ugc).performClick();
        assertShows(Screen.next(UgcActivity.class), R.id.tv_ugc, "게시물 운영정책");
    }

    /**
     * Waits for the text loaded from the server, checks that it opens with the heading on its own
     * line, then checks that back finishes the screen.
     */
    private static void assertShows(Activity screen, int id, String heading) {
        TextView text = screen.findViewById(id);
        Screen.waitFor(() -> text.getText().length() > 0);
        // "이용약관\n..." passes; the heading followed by anything but a newline fails.
        assertTrue(text.getText().toString().startsWith(heading + "\n"));
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
