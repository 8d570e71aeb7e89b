/*
 * Turns seven providers into ChatRepository instances. create stores the providers. Each get asks
 * every provider for its current value and calls the constructor with those values in matching
 * order. The provider order in create must follow the constructor exactly. The two
 * ComponentDependency providers share a type, so a swap would compile and silently cross them.
 */
package app.repository;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import analytics.AnalyticsDependency;
import component.ComponentDependency;
import config.ConfigDependency;
import javax.inject.Provider;

/** Builds a new ChatRepository from the seven providers on each get(); the component caches it. */
public final class ChatRepositoryFactory implements Provider<ChatRepository> {
    /**
     * Stores providers rather than values, so each get asks every provider anew.
     */
    private final Provider<ConfigDependency> configDependency;
    private final Provider<ComponentDependency> remoteConfigDependency;
    private final Provider<AnalyticsDependency> analyticsDependency;
    private final Provider<ComponentDependency> sessionDependency;
    private final Provider<RemoteConfigManager> remoteConfigManager;
    private final Provider<ConfigResolver> configResolver;
    private final Provider<SessionManager> sessionManager;

    /**
     * Private, so instances come only through create.
     */
    private ChatRepositoryFactory(Provider<ConfigDependency> configDependency, Provider<ComponentDependency> remoteConfigDependency,
            Provider<AnalyticsDependency> analyticsDependency, Provider<ComponentDependency> sessionDependency,
            Provider<RemoteConfigManager> remoteConfigManager, Provider<ConfigResolver> configResolver,
            Provider<SessionManager> sessionManager) {
        this.configDependency = configDependency;
        this.remoteConfigDependency = remoteConfigDependency;
        this.analyticsDependency = analyticsDependency;
        this.sessionDependency = sessionDependency;
        this.remoteConfigManager = remoteConfigManager;
        this.configResolver = configResolver;
        this.sessionManager = sessionManager;
    }

    public static ChatRepositoryFactory create(Provider<ConfigDependency> configDependency, Provider<ComponentDependency> remoteConfigDependency,
            Provider<AnalyticsDependency> analyticsDependency, Provider<ComponentDependency> sessionDependency,
            Provider<RemoteConfigManager> remoteConfigManager, Provider<ConfigResolver> configResolver,
            Provider<SessionManager> sessionManager) {
        return new ChatRepositoryFactory(configDependency, remoteConfigDependency, analyticsDependency,
                sessionDependency, remoteConfigManager, configResolver, sessionManager);
    }

    @Override
    public ChatRepository get() {
        // Each provider is called once per get, left to right in constructor order. An exception
        // from any provider propagates, and no repository is built.
        return new ChatRepository(configDependency.get(), remoteConfigDependency.get(), analyticsDependency.get(),
                sessionDependency.get(), remoteConfigManager.get(), configResolver.get(), sessionManager.get());
    }
}
