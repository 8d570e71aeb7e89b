/*
 * Starts IntroActivity and expects it to open CheckActivity, whose on-screen texts must include
 * the check_all string.
 */
package com.velbedex.cs;

import static org.junit.Assert.assertTrue;

import com.velbedex.cs.activity.CheckActivity;
import com.velbedex.cs.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheConsentScreen() {
        Robolectric.buildActivity(IntroActivity.class).setup();
        CheckActivity check = Screen.next(CheckActivity.class);
        assertTrue(Screen.texts(check).contains(check.getString(R.string.check_all)));
    }
}
