package com.igaworks.adpopcorn;

import android.content.Context;
import android.provider.Settings;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class AdPopcornSdk {
    public static boolean testMode = false;
    private static AdPopcornSdk instance;
    private final MediaUserInfo userInfo;

    private AdPopcornSdk(Context context) {
        String adid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        userInfo = new MediaUserInfo(context.getPackageName(), adid == null ? "" : adid);
    }

    public static synchronized AdPopcornSdk getInstance(Context context) {
        if (instance == null) instance = new AdPopcornSdk(context.getApplicationContext());
        return instance;
    }

    public MediaUserInfo getUserInfo() {
        return userInfo;
    }

    public void trackEvent(String name, String value) {
        Logger.log(null, "AdPopcornSdk", name + " " + value, 3);
    }

    public void notifyRewardUpdated(boolean updated) {
        Logger.log(null, "AdPopcornSdk", "reward updated " + updated, 3);
    }

    public void onOfferwallClosed(String reason) {
        Logger.log(null, "AdPopcornSdk", "offerwall closed", 3);
    }

    public void onAgreementDeclined() {
        Logger.log(null, "AdPopcornSdk", "agreement declined", 3);
    }

    public void onAgreementAccepted() {
        Logger.log(null, "AdPopcornSdk", "agreement accepted", 3);
    }
}
