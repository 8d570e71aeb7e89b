/*
 * Wires a single ChatRepository from one PerfDependencies module. The builder must receive the
 * module through setModule before build. Build then creates an implementation that turns the
 * module into seven providers, one per dependency, and passes them all to the ChatRepository
 * factory. Only the repository provider is wrapped for caching.
 */
package app.component;

import app.di.AnalyticsDependencyFactory;
import app.di.ConfigDependencyFactory;
import app.di.ConfigResolverFactory;
import app.di.PerfDependencies;
import app.di.RemoteConfigDependencyFactory;
import app.di.RemoteConfigManagerFactory;
import app.di.SessionDependencyFactory;
import app.di.SessionManagerFactory;
import app.repository.ChatRepository;
import app.repository.ChatRepositoryFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public abstract class RepositoryComponent {

  /**
   * Each call starts a fresh builder with no module set.
   */
  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private PerfDependencies module;

    private Builder() {
    }

    public Builder setModule(PerfDependencies module) {
      // A null module is rejected here, at once, instead of at build time.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    public RepositoryProvider build() {
      // Throws if setModule was never called, so no implementation is built without a module.
      Preconditions.checkBuilderRequirement(module, PerfDependencies.class);
      return new RepositoryComponentImpl(module);
    }
  }

  private static final class RepositoryComponentImpl
      implements RepositoryProvider {
    private Provider configDependencyProvider;
    private Provider remoteConfigDependencyProvider;
    private Provider analyticsDependencyProvider;
    private Provider sessionDependencyProvider;
    private Provider remoteConfigManagerProvider;
    private Provider configResolverProvider;
    private Provider sessionManagerProvider;
    private Provider chatRepositoryProvider;

    private RepositoryComponentImpl(PerfDependencies module) {
      initialize(module);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final PerfDependencies module) {
      this.configDependencyProvider = ConfigDependencyFactory.create(module);
      this.remoteConfigDependencyProvider = RemoteConfigDependencyFactory.create(module);
      this.analyticsDependencyProvider = AnalyticsDependencyFactory.create(module);
      this.sessionDependencyProvider = SessionDependencyFactory.create(module);
      this.remoteConfigManagerProvider = RemoteConfigManagerFactory.create(module);
      this.configResolverProvider =
          ConfigResolverFactory.create(module);
      this.sessionManagerProvider =
          SessionManagerFactory.create(module);
      // DoubleCheck keeps the first repository it creates, so every getRepository call on this
      // component returns that same instance. The seven inner providers are handed to the factory
      // as they are.
      this.chatRepositoryProvider =
          DoubleCheck.provider(
              ChatRepositoryFactory.create(
                  configDependencyProvider,
                  remoteConfigDependencyProvider,
                  analyticsDependencyProvider,
                  sessionDependencyProvider,
                  remoteConfigManagerProvider,
                  configResolverProvider,
                  sessionManagerProvider));
    }

    @Override
    public ChatRepository getRepository() {
      return (ChatRepository) chatRepositoryProvider.get();
    }
  }
}
