/*
 * Names the file after the package name plus "_preferences", opened in private mode. Every call
 * for the same package returns that one file.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, shared by every screen through BaseApplication.prefs.
 */
public class SharedPreferencesProvider {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
