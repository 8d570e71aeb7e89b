/*
 * Exposes the config dependency stored in PerfDependencies as a javax.inject.Provider. Both get()
 * and the static provideConfigDependency read the module's getter on every call, and they throw
 * NullPointerException when it returns null.
 */
package app.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigDependencyFactory implements Provider<config.ConfigDependency> {
  private final PerfDependencies module;

  public ConfigDependencyFactory(PerfDependencies module) {
    this.module = module;
  }

  public static ConfigDependencyFactory create(PerfDependencies module) {
    return new ConfigDependencyFactory(module);
  }

  public static config.ConfigDependency provideConfigDependency(PerfDependencies module) {
    return Preconditions.checkNotNull(module.getConfigDependency());
  }

  @Override
  public config.ConfigDependency get() {
    return provideConfigDependency(module);
  }
}
