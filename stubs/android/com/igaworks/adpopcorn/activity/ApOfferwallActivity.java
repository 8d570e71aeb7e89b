package com.igaworks.adpopcorn.activity;

import android.app.Activity;

/** Stand-in for the AdPopcorn SDK's offerwall screen (the SDK is not served here). */
public class ApOfferwallActivity extends Activity {
}
