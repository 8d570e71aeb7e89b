package com.igaworks.ssp.part.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the AdPopcorn SSP interstitial (the ad SDK and its ad server are not served here):
 * showing it opens a plain full-screen "AD" placeholder that a tap dismisses.
 */
public class AdPopcornSSPInterstitialAd {
    private final Context context;
    private boolean loaded;

    public AdPopcornSSPInterstitialAd(Context context) {
        this.context = context;
    }

    public void setPlacementId(String placementId) {
    }

    /**
     * This stub marks the ad ready at once without a network request, while the SDK fetches the ad
     * asynchronously.
     */
    public void loadAd() {
        loaded = true;
    }

    public void showAd() {
        if (!loaded) return;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView ad = new TextView(context);
        ad.setText("AD");
        ad.setTextSize(48);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.parseColor("#FFE082"));
        ad.setTextColor(Color.parseColor("#5D4037"));
        ad.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(ad);
        dialog.show();
    }
}
