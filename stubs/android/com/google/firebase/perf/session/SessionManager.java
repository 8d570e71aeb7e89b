package com.google.firebase.perf.session;

/** Stand-in for Firebase Performance's SessionManager (not served here): the process-wide instance. */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }
}
