package com.google.firebase.perf.config;

/**
 * Stand-in for Firebase Performance's ConfigResolver (the SDK and its remote config are not served
 * here): answers with the SDK's documented defaults.
 */
public class ConfigResolver {
    private static final ConfigResolver instance = new ConfigResolver();

    public static ConfigResolver getInstance() {
        return instance;
    }

    /**
     * These are constants; the real one reads the manifest and remote config.
     */
    public boolean isPerformanceMonitoringEnabled() {
        return true;
    }

    public float getSessionsSamplingRate() {
        return 0.01f;
    }

    public long getSessionsMaxDurationMinutes() {
        return 240;
    }
}
