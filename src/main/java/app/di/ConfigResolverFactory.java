package app.di;

import checks.Preconditions;
import inject.Provider;

/**
 * Unscoped provider: every get() asks the module again and passes the result through
 * Preconditions.checkNotNull. Nothing is cached here.
 */
public final class ConfigResolverFactory implements Provider<com.google.firebase.perf.config.a_2> {
  private final PerfDependencies module;

  public ConfigResolverFactory(PerfDependencies module) {
    this.module = module;
  }

  public static ConfigResolverFactory create(PerfDependencies module) {
    return new ConfigResolverFactory(module);
  }

  public static com.google.firebase.perf.config.a_2 provideConfigResolver(
      PerfDependencies module) {
    return Preconditions.checkNotNull(module.getConfigResolver());
  }

  @Override
  public com.google.firebase.perf.config.a_2 get() {
    return provideConfigResolver(module);
  }
}
