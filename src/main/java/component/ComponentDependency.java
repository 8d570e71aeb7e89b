package component;

/** A lazily supplied component the performance component is given (its module's third and fourth arguments). */
public interface ComponentDependency {
}
