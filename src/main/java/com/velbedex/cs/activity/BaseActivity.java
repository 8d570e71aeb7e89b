/*
 * Base activity that records itself as the application's current activity on resume. On pause or
 * destroy it clears that record only if it still points to this activity, so another activity that
 * has already resumed keeps its entry.
 */
package com.velbedex.cs.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velbedex.cs.BaseApplication;

public class BaseActivity extends AppCompatActivity {
    public Context activityContext;
    protected BaseApplication app;

    private void clearCurrentActivity(){
        if(this.equals(app.getCurrentActivity()))
            app.setCurrentActivity(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.activityContext = this;
        // The cast assumes the application class is BaseApplication; any other class throws
        // ClassCastException. app is set only here, so clearCurrentActivity and onResume depend on
        // onCreate having run first.
        this.app = (BaseApplication)this.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        clearCurrentActivity();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        clearCurrentActivity();
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Points activityContext at this instance again when a stopped activity comes back.
        this.activityContext = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.setCurrentActivity(this);
    }

}
