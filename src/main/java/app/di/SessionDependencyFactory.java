/*
 * Supplies the fourth PerfDependencies constructor argument as a Provider of ComponentDependency.
 * It has the same type as the remote-config value, so the getter called here is all that separates
 * them. A null value makes get() throw NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SessionDependencyFactory implements Provider<component.ComponentDependency> {
  private final PerfDependencies module;

  public SessionDependencyFactory(PerfDependencies module) {
    this.module = module;
  }

  public static SessionDependencyFactory create(PerfDependencies module) {
    return new SessionDependencyFactory(module);
  }

  public static component.ComponentDependency provideSessionDependency(PerfDependencies module) {
    return Preconditions.checkNotNull(module.getSessionDependency());
  }

  @Override
  public component.ComponentDependency get() {
    return provideSessionDependency(module);
  }
}
