/*
 * Hands out SessionManager through PerfDependencies.getSessionManager, which calls
 * SessionManager.getInstance() on every request. The static provideSessionManager and get() follow
 * the same path, and a null result throws NullPointerException from checkNotNull.
 */
package app.di;

import com.google.firebase.perf.session.SessionManager;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionManagerFactory implements Provider<SessionManager> {
  private final PerfDependencies module;

  public SessionManagerFactory(PerfDependencies module) {
    this.module = module;
  }

  public static SessionManagerFactory create(PerfDependencies module) {
    return new SessionManagerFactory(module);
  }

  public static SessionManager provideSessionManager(PerfDependencies module) {
    return Preconditions.checkNotNull(module.getSessionManager());
  }

  @Override
  public SessionManager get() {
    return provideSessionManager(module);
  }
}
