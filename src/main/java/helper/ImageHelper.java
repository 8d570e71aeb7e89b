/*
 * One shared instance is reached through getInstance. start, init and attach each store the given
 * activity, and release clears it.
 */
package helper;

import android.app.Activity;

/**
 * Process-wide helper the screens start, attach and release with their activity. It holds the
 * activity it was last given and nothing else.
 */
public class ImageHelper {
    private static final ImageHelper instance = new ImageHelper();
    /**
     * A strong reference: the activity stays reachable until release runs or a later call replaces
     * it.
     */
    private Activity activity;

    public static ImageHelper getInstance() {
        return instance;
    }

    public void start(Activity activity) {
        this.activity = activity;
    }

    public void init(Activity activity) {
        this.activity = activity;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public void release() {
        activity = null;
    }
}
