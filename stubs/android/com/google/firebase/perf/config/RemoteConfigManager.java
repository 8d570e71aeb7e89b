package com.google.firebase.perf.config;

/** Stand-in for Firebase Performance's RemoteConfigManager (not served here): the process-wide instance. */
public class RemoteConfigManager {
    private static final RemoteConfigManager instance = new RemoteConfigManager();

    public static RemoteConfigManager getInstance() {
        return instance;
    }
}
