package com.google.firebase.perf.v1;

/** Stand-in for Firebase Performance's SessionVerbosity proto enum (not served here). */
public enum SessionVerbosity {
    SESSION_VERBOSITY_NONE,
    GAUGES_AND_SYSTEM_EVENTS
}
