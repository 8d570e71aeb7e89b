/*
 * Provides a ConfigResolver through the module's getter, which calls ConfigResolver.getInstance()
 * on each request. The factory keeps no copy, so every get() goes back to the module, and a null
 * result raises NullPointerException from checkNotNull.
 */
package app.di;

import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ConfigResolverFactory implements Provider<com.google.firebase.perf.config.ConfigResolver> {
  private final PerfDependencies module;

  public ConfigResolverFactory(PerfDependencies module) {
    this.module = module;
  }

  public static ConfigResolverFactory create(PerfDependencies module) {
    return new ConfigResolverFactory(module);
  }

  public static com.google.firebase.perf.config.ConfigResolver provideConfigResolver(
      PerfDependencies module) {
    return Preconditions.checkNotNull(module.getConfigResolver());
  }

  @Override
  public com.google.firebase.perf.config.ConfigResolver get() {
    return provideConfigResolver(module);
  }
}
