/*
 * Writes every message under one fixed tag. log writes only when BaseApplication.debuggable is
 * set; error always writes.
 */
package logging;

import android.util.Log;

import com.velbedex.cs.BaseApplication;

/**
 * The app's log. Messages may be null (e.getMessage()); debug lines go out only in a debuggable build.
 */
public class Logger {
    private static final String TAG = "ChatApp";

    public static void log(String message) {
        if (BaseApplication.debuggable) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
