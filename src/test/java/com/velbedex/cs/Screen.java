/*
 * Static helpers the UI tests share. server() resets the shared ChatServer and clears app
 * singletons an earlier test left behind, and returningMember() seeds preferences and permissions.
 * next() turns each intent the app starts into a live activity and records its controller in one
 * list, which closeAll() later pauses and empties. waitFor() is how time passes: it runs the main
 * looper in 50 ms steps with real sleeps, so socket and HTTP threads can deliver. texts(), drawn()
 * and png() read back what the screens show.
 */
package com.velbedex.cs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import randomchat.ChatDatabaseHolder;
import randomchat.RandomChatDatabaseProvider;
import standin.ChatServer;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: follows the screens it starts, waits for the server, reads what shows. */
public final class Screen {

    /**
     * Controllers built by next(), in start order. next() destroys the ones that are finishing,
     * and closeAll() pauses the rest and empties the list, so it has to run after each test or
     * controllers pile up across tests in the one process.
     */
    private static final List<ActivityController<?>> open = new ArrayList<>();

    private Screen() { }

    /** The shared stand-in server, back at its data file's state, with the app's server setting pointed at it. */
    public static ChatServer server() throws IOException {
        ChatServer server = ChatServer.shared();
        // Puts the server's data back to its starting state before each test.
        server.reset();
        // One process, one application: singletons made for an earlier test's application go with it.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Each database is closed before its holder is dropped, so the old connection does not
        // outlive the application it was made for. A null instance means no earlier test opened
        // it.
        ChatDatabaseHolder chats = ReflectionHelpers.getStaticField(ChatDatabaseHolder.class, "instance");
        if (chats != null) chats.getDatabase().close();
        ReflectionHelpers.setStaticField(ChatDatabaseHolder.class, "instance", null);
        RandomChatDatabaseProvider randomChats = ReflectionHelpers.getStaticField(RandomChatDatabaseProvider.class, "instance");
        if (randomChats != null) randomChats.getDatabase().close();
        ReflectionHelpers.setStaticField(RandomChatDatabaseProvider.class, "instance", null);
        // Every request after this goes to this url until serverUnreachable changes the setting.
        System.setProperty("chat.server", server.url());
        return server;
    }

    /** Points the app's server setting at a port where nothing listens, as when the network is down. */
    public static void serverUnreachable() throws IOException {
        // Binding port 0 makes the OS pick a free port, and try-with-resources closes it at once,
        // so the port number is known yet nothing listens there.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("chat.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    /** This install as a member who agreed to the terms before, with the uuid the server knows them by. */
    public static void returningMember(String uuid) {
        // Both writes use commit, which is synchronous, so an IntroActivity built right after
        // reads them.
        BaseApplication.prefsEditor.putString("fOpen", "first").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("device", 0).edit().putString("uuid", uuid).commit();
        // Granted up front so the app's runtime permission checks pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Runs the main looper, letting time pass, until the condition holds (at most 10 s). */
    public static void waitFor(BooleanSupplier condition) {
        // A wall-clock deadline, because idleFor only advances the fake looper clock; real time is
        // what bounds the loop.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // idleFor moves the looper clock 50 ms and runs tasks due by then, so delayed posts
            // such as polls fire. The 20 ms sleep gives background threads real time to post their
            // results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // A final idle runs whatever the result that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, created and resumed as Android would (screens that finished go away first). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> expected) {
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent it took from the queue.
        // getNextStartedActivity removes the intent, so each started screen is handed out once.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // A screen of the wrong class fails the test instead of being built.
        if (!expected.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " but " + started[0].getComponent().getClassName() + " started");
        }
        // Screens that called finish are taken down before the new one is set up. Open screens
        // that are not finishing are left as they are.
        for (ActivityController<?> finishing : open) {
            if (finishing.get().isFinishing() && !finishing.get().isDestroyed()) finishing.pause().stop().destroy();
        }
        // setup() takes the new activity through create, start, post-create, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(expected, started[0]).setup();
        open.add(controller);
        return controller.get();
    }

    /** Sends every activity next() started to the background (a chat screen's socket disconnects on pause). */
    public static void closeAll() {
        for (ActivityController<?> controller : open) {
            // Only pause and stop are called, never destroy. Screens already destroyed are skipped
            // because they have been through pause and stop.
            if (!controller.get().isDestroyed()) controller.pause().stop();
        }
        open.clear();
    }

    /** A finger drag across the view, in its own coordinates, in ten moves. */
    public static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All events share one down time. Move i is stamped i times 16 ms later, so the tenth move
        // is at 160 ms and the up event at 176 ms comes after it.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Move i lies i tenths of the way along. For example, from x 0 to 100 the moves land
            // at 10, 20 and so on up to 100.
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Every visible text on the screen, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // An invisible or gone view hides its whole subtree, so the walk stops here. Views that
        // are covered or scrolled out of sight are still listed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty TextViews are skipped. The walk is depth-first in child order, which follows the
        // layout tree rather than measured screen position.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The view as it draws now. */
    public static Bitmap drawn(View view) {
        // A view not yet laid out has zero width or height, and createBitmap refuses a zero size,
        // so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the window into a PNG. */
    public static void png(Activity activity, File file) throws IOException {
        Bitmap bitmap = drawn(activity.getWindow().getDecorView());
        // The folder is created if needed. PNG is lossless, so the quality value 100 has no
        // effect.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
