/*
 * Sets up app-wide state before any activity runs: AppInitializer is called as soon as the base
 * context is attached, and onCreate then loads shared preferences into static fields, reads the
 * debuggable flag, registers a screen-off receiver and registers activity lifecycle callbacks. The
 * static isInBackground flag is cleared whenever any activity resumes and set again when
 * onTrimMemory reports that the UI is hidden. BaseActivity keeps currentActivity up to date
 * through the getter and setter.
 */
package com.velbedex.cs;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import storage.SharedPreferencesProvider;

import appinit.AppInitializer;

import logging.Logger;

public class BaseApplication extends Application {

    /**
     * Holds the activity that last resumed through BaseActivity. That activity clears it on pause
     * or destroy, but only if it is still the one stored here.
     */
    private Activity currentActivity = null;
    /**
     * Assigned only in onCreate, so this and prefsEditor are null for any code that runs earlier,
     * including attachBaseContext.
     */
    public static SharedPreferences prefs;
    /**
     * One editor shared by the whole app. Callers such as CheckActivity put values into it and
     * then call apply.
     */
    public static SharedPreferences.Editor prefsEditor;
    public static boolean debuggable = false;

    /**
     * Starts true and stays true until the first activity resumes.
     */
    public static boolean isInBackground = true;

    public Activity getCurrentActivity(){
        return currentActivity;
    }

    public void setCurrentActivity(Activity mCurrentActivity){
        this.currentActivity = mCurrentActivity;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so this initialization happens before prefs or
        // debuggable are set.
        AppInitializer.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = SharedPreferencesProvider.get(this);
        prefsEditor = prefs.edit();
        debuggable = isAppDebuggable(this);

        IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

        BroadcastReceiver screenStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        };

        registerReceiver(screenStateReceiver, screenStateFilter);

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) { }

            @Override
            public void onActivityStarted(@NonNull Activity activity) { }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Any activity resuming marks the app as foreground. The check only skips
                // rewriting a value that is already false.
                if (isInBackground)
                    isInBackground = false;
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) { }

            @Override
            public void onActivityStopped(@NonNull Activity activity) { }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) { }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) { }
        });
    }

    private boolean isAppDebuggable(Context context) {
        boolean debuggable;

        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),0);
            // Tests the FLAG_DEBUGGABLE bit. If flags has that bit set, the AND is non-zero and
            // the result is true; otherwise it is false.
            debuggable = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e){
            // If the package info cannot be found, the app is treated as debuggable and the error
            // message is logged.
            debuggable = true;
            Logger.log(e.getMessage());
        }
        return debuggable;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only TRIM_MEMORY_UI_HIDDEN, sent when the app's UI is no longer visible, sets the flag
        // back to true. Other trim levels leave it unchanged.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            isInBackground = true;
        }
    }
}
