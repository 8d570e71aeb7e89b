/*
 * Stores the configuration, component and Firebase Performance objects it is constructed with in
 * final fields, set once. It has no methods, so all it does is hold these references together. The
 * two ComponentDependency values share one type, so only argument order tells the remote-config
 * one from the session one.
 */
package app.repository;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import analytics.AnalyticsDependency;
import component.ComponentDependency;
import config.ConfigDependency;

/** The object RepositoryComponent builds once from its module's seven dependencies, which it holds. */
public class ChatRepository {
    private final ConfigDependency configDependency;
    private final ComponentDependency remoteConfigDependency;
    private final AnalyticsDependency analyticsDependency;
    private final ComponentDependency sessionDependency;
    private final RemoteConfigManager remoteConfigManager;
    private final ConfigResolver configResolver;
    private final SessionManager sessionManager;

    /**
     * Arguments are stored as given, with no null check. Swapping the second and fourth arguments
     * still compiles, because both are ComponentDependency.
     */
    public ChatRepository(ConfigDependency configDependency, ComponentDependency remoteConfigDependency,
            AnalyticsDependency analyticsDependency, ComponentDependency sessionDependency,
            RemoteConfigManager remoteConfigManager, ConfigResolver configResolver, SessionManager sessionManager) {
        this.configDependency = configDependency;
        this.remoteConfigDependency = remoteConfigDependency;
        this.analyticsDependency = analyticsDependency;
        this.sessionDependency = sessionDependency;
        this.remoteConfigManager = remoteConfigManager;
        this.configResolver = configResolver;
        this.sessionManager = sessionManager;
    }
}
