/*
 * A single static start-up hook that currently does nothing.
 */
package appinit;

import android.content.Context;

/**
 * Early start-up hook, called from BaseApplication.attachBaseContext before onCreate. Nothing has to
 * be set up that early on the supported API levels (multidex is built in since API 21).
 */
public class AppInitializer {

    /**
     * Empty body: calling it has no effect and needs no state.
     */
    public static void init(Context context) {
    }
}
