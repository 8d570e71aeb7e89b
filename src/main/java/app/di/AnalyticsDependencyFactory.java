/*
 * Supplies the analytics dependency held by a PerfDependencies instance as a
 * javax.inject.Provider. Every get() call asks the module again through the static provide method,
 * and checkNotNull turns a null value into a NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class AnalyticsDependencyFactory implements Provider<analytics.AnalyticsDependency> {
  private final PerfDependencies module;

  public AnalyticsDependencyFactory(PerfDependencies module) {
    this.module = module;
  }

  public static AnalyticsDependencyFactory create(PerfDependencies module) {
    return new AnalyticsDependencyFactory(module);
  }

  public static analytics.AnalyticsDependency provideAnalyticsDependency(PerfDependencies module) {
    return Preconditions.checkNotNull(module.getAnalyticsDependency());
  }

  @Override
  public analytics.AnalyticsDependency get() {
    return provideAnalyticsDependency(module);
  }
}
