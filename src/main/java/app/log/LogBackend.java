/*
 * Wraps android.util.Log so that every level writes under one fixed tag.
 */
package app.log;

import android.util.Log;

/** Where app.log.Logger's lines go: android.util.Log under one tag. */
public class LogBackend {
    private final String tag;

    /**
     * Private, so createDefault is the only way to get an instance.
     */
    private LogBackend(String tag) {
        this.tag = tag;
    }

    public static LogBackend createDefault() {
        // Every instance made here logs under "ChatPerformance".
        return new LogBackend("ChatPerformance");
    }

    public void verbose(String message) {
        Log.v(tag, message);
    }

    public void debug(String message) {
        Log.d(tag, message);
    }

    public void error(String message) {
        Log.e(tag, message);
    }

    public void info(String message) {
        Log.i(tag, message);
    }
}
