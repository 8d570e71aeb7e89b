/*
 * Provides RemoteConfigManager by delegating to PerfDependencies.getRemoteConfigManager, which
 * calls RemoteConfigManager.getInstance() each time. Neither class caches the result, so what
 * get() returns is whatever getInstance() gives. checkNotNull turns a null into
 * NullPointerException.
 */
package app.di;

import com.google.firebase.perf.config.RemoteConfigManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RemoteConfigManagerFactory implements Provider<RemoteConfigManager> {
  private final PerfDependencies module;

  public RemoteConfigManagerFactory(PerfDependencies module) {
    this.module = module;
  }

  public static RemoteConfigManagerFactory create(PerfDependencies module) {
    return new RemoteConfigManagerFactory(module);
  }

  public static RemoteConfigManager provideRemoteConfigManager(PerfDependencies module) {
    return Preconditions.checkNotNull(module.getRemoteConfigManager());
  }

  @Override
  public RemoteConfigManager get() {
    return provideRemoteConfigManager(module);
  }
}
