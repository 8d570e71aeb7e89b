package app.di;

import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

/**
 * Holds four dependencies passed in at construction. The getters pair with constructor arguments
 * by position, not by field name: getRemoteConfigDependency returns the third argument and
 * getSessionDependency the fourth.
 */
public class PerfDependencies {
  private final config.ConfigDependency configResolverDependency;
  private final analytics.AnalyticsDependency configDependency;
  private final component.ComponentDependency analyticsDependency;
  private final component.ComponentDependency remoteConfigDependency;

  public PerfDependencies(
      config.ConfigDependency configResolverDependency,
      analytics.AnalyticsDependency configDependency,
      component.ComponentDependency analyticsDependency,
      component.ComponentDependency remoteConfigDependency) {
    this.configResolverDependency = configResolverDependency;
    this.configDependency = configDependency;
    this.analyticsDependency = analyticsDependency;
    this.remoteConfigDependency = remoteConfigDependency;
  }

  /**
   * Nothing is stored for this one; ConfigResolver.getInstance() is called again on every request.
   */
  com.google.firebase.perf.config.ConfigResolver getConfigResolver() {
    return com.google.firebase.perf.config.ConfigResolver.getInstance();
  }

  config.ConfigDependency getConfigDependency() {
    return configResolverDependency;
  }

  analytics.AnalyticsDependency getAnalyticsDependency() {
    return configDependency;
  }

  component.ComponentDependency getRemoteConfigDependency() {
    return analyticsDependency;
  }

  /**
   * Fetched on every call rather than kept in a field. The session manager below is handled the
   * same way.
   */
  RemoteConfigManager getRemoteConfigManager() {
    return RemoteConfigManager.getInstance();
  }

  SessionManager getSessionManager() {
    return SessionManager.getInstance();
  }

  component.ComponentDependency getSessionDependency() {
    return remoteConfigDependency;
  }
}
