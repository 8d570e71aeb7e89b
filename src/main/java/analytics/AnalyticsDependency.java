package analytics;

/** The analytics dependency the performance component is given (its module's second argument). */
public interface AnalyticsDependency {
}
