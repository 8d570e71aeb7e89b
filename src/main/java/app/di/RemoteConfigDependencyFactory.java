/*
 * Wraps the third PerfDependencies constructor argument, read through getRemoteConfigDependency,
 * as a Provider of ComponentDependency. SessionDependencyFactory provides the same type, so only
 * the getter called tells the two apart. A null result throws NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RemoteConfigDependencyFactory implements Provider<component.ComponentDependency> {
  private final PerfDependencies module;

  public RemoteConfigDependencyFactory(PerfDependencies module) {
    this.module = module;
  }

  public static RemoteConfigDependencyFactory create(PerfDependencies module) {
    return new RemoteConfigDependencyFactory(module);
  }

  public static component.ComponentDependency provideRemoteConfigDependency(PerfDependencies module) {
    return Preconditions.checkNotNull(module.getRemoteConfigDependency());
  }

  @Override
  public component.ComponentDependency get() {
    return provideRemoteConfigDependency(module);
  }
}
