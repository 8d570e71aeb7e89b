package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.igaworks.adpopcorn.activity.ApOfferwallActivity;

/**
 * Stand-in for the AdPopcorn offerwall SDK's entry point (the SDK is not served here): it keeps
 * the member's id for the offerwall and opens the offerwall screen.
 */
public class Adpopcorn {
    public static void setUserId(Context context, String userId) {
        AdPopcornSdk.getInstance(context).getUserInfo().setUsn(userId);
    }

    public static void openOfferwall(Activity activity) {
        activity.startActivity(new Intent(activity, ApOfferwallActivity.class));
    }
}
