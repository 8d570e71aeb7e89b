package com.google.firebase.perf.v1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Firebase Performance's PerfSession proto message (not served here): an id and its verbosities. */
public class PerfSession {
    private final String sessionId;
    private final List<SessionVerbosity> sessionVerbosity;

    private PerfSession(Builder builder) {
        sessionId = builder.sessionId;
        sessionVerbosity = Collections.unmodifiableList(new ArrayList<>(builder.sessionVerbosity));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<SessionVerbosity> getSessionVerbosityList() {
        return sessionVerbosity;
    }

    /**
     * Unlike protobuf's generated builder, which throws NullPointerException for a null argument,
     * these setters store null as given.
     */
    public static class Builder {
        private String sessionId = "";
        private final List<SessionVerbosity> sessionVerbosity = new ArrayList<>();

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder addSessionVerbosity(SessionVerbosity verbosity) {
            sessionVerbosity.add(verbosity);
            return this;
        }

        public PerfSession build() {
            return new PerfSession(this);
        }
    }
}
