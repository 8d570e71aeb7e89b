/*
 * Runs one app launch under Robolectric, with native graphics and a 360x640dp screen. It then
 * prints lines a caller can parse: SERVER with the base URL, SCREEN with the activity's class
 * name, each visible text indented by two spaces, and PNG with the saved image's absolute path.
 */
package com.velbedex.cs;

import android.app.Activity;

import com.velbedex.cs.activity.CheckActivity;
import com.velbedex.cs.activity.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * README's start command: starts the stand-in server, points the app's server setting at it, launches the app from its launcher activity, as a new user would, and
 * prints and saves what the screen shows. Not one of the tests (its name is outside Surefire's).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("SERVER " + Screen.server().url());
        // setup() takes IntroActivity through create, start and resume. With no saved state, the
        // next screen is CheckActivity, the consent screen.
        Robolectric.buildActivity(IntroActivity.class).setup();
        show(Screen.next(CheckActivity.class));
    }

    static void show(Activity activity) throws Exception {
        // The path is relative to the working directory, so the file lands in the project's target
        // folder only when the run starts from the project root.
        File png = new File("target/screen.png");
        Screen.png(activity, png);
        System.out.println("SCREEN " + activity.getClass().getSimpleName());
        for (String text : Screen.texts(activity)) System.out.println("  " + text);
        System.out.println("PNG " + png.getAbsolutePath());
    }
}
