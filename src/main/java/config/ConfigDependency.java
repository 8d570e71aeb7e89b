package config;

/** The app-level dependency the performance component is configured with (its module's first argument). */
public interface ConfigDependency {
}
