/*
 * RUNNING and SUCCESS back Resource.LOADING and Resource.LOADED. FAILED has no shared instance.
 */
package state;

/** Where a page load stands. */
public enum Status {
    RUNNING,
    SUCCESS,
    FAILED
}
