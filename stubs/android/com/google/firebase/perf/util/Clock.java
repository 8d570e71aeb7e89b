package com.google.firebase.perf.util;

/** Stand-in for Firebase Performance's Clock (the SDK is not served here): hands out timers started now. */
public class Clock {

    public Timer getTime() {
        return new Timer();
    }
}
