package com.igaworks.adpopcorn;

import android.content.Context;
import android.util.Log;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class Logger {
    public static void log(Context context, String tag, String message, int level) {
        Log.println(Math.max(Log.VERBOSE, Math.min(level, Log.ASSERT)), tag, String.valueOf(message));
    }

    public static void logAlways(Context context, String tag, String message, int level) {
        log(context, tag, message, level);
    }
}
