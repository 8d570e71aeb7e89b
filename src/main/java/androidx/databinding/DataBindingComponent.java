package androidx.databinding;

/**
 * The binding component interface the data-binding compiler generates for an app; this app's
 * layouts use no binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
