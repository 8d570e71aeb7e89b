/*
 * An immutable load state. LOADING and LOADED are shared instances with no message; only a
 * Resource built by a caller can carry one.
 */
package state;

/** A load's state, with the failure's message. */
public class Resource {
    public static final Resource LOADING = new Resource(Status.RUNNING, null);
    public static final Resource LOADED = new Resource(Status.SUCCESS, null);

    public final Status status;
    public final String message;

    public Resource(Status status, String message) {
        this.status = status;
        this.message = message;
    }
}
