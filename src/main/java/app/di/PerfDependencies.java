/*
 * Holds the values that the provider factories in this package read: two stored dependencies of
 * their own types, two stored ComponentDependency values, and three objects fetched through their
 * classes' getInstance() on each call. The getters are package-private, so only code in app.di can
 * reach them. Each factory's provide method null-checks what they return.
 */
package app.di;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

/**
 * Holds four dependencies passed in at construction: getRemoteConfigDependency returns the third
 * argument and getSessionDependency the fourth.
 */
public class PerfDependencies {
  private final config.ConfigDependency configDependency;
  private final analytics.AnalyticsDependency analyticsDependency;
  private final component.ComponentDependency remoteConfigDependency;
  private final component.ComponentDependency sessionDependency;

  /**
   * No argument is checked here, so a null is only reported when a factory's provide method calls
   * checkNotNull. The last two parameters share a type, which means swapping them still compiles.
   */
  public PerfDependencies(
      config.ConfigDependency configDependency,
      analytics.AnalyticsDependency analyticsDependency,
      component.ComponentDependency remoteConfigDependency,
      component.ComponentDependency sessionDependency) {
    this.configDependency = configDependency;
    this.analyticsDependency = analyticsDependency;
    this.remoteConfigDependency = remoteConfigDependency;
    this.sessionDependency = sessionDependency;
  }

  /**
   * Nothing is stored for this one; ConfigResolver.getInstance() is called again on every request.
   */
  com.google.firebase.perf.config.ConfigResolver getConfigResolver() {
    return com.google.firebase.perf.config.ConfigResolver.getInstance();
  }

  config.ConfigDependency getConfigDependency() {
    return configDependency;
  }

  analytics.AnalyticsDependency getAnalyticsDependency() {
    return analyticsDependency;
  }

  component.ComponentDependency getRemoteConfigDependency() {
    return remoteConfigDependency;
  }

  RemoteConfigManager getRemoteConfigManager() {
    return RemoteConfigManager.getInstance();
  }

  SessionManager getSessionManager() {
    return SessionManager.getInstance();
  }

  component.ComponentDependency getSessionDependency() {
    return sessionDependency;
  }
}
