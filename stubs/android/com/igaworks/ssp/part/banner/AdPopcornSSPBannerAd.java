package com.igaworks.ssp.part.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.igaworks.ssp.AdSize;

/**
 * Stand-in for the AdPopcorn SSP banner (the ad SDK and its ad server are not served here): once
 * loaded it shows a plain "AD" placeholder of its size.
 */
public class AdPopcornSSPBannerAd extends TextView {
    private AdSize adSize = AdSize.BANNER_320x50;

    public AdPopcornSSPBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#FFE082"));
        setTextColor(Color.parseColor("#5D4037"));
    }

    /**
     * This stub ignores the placement id, whereas the SDK uses it to choose which ad to request.
     */
    public void setPlacementId(String placementId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setRefreshTime(int seconds) {
    }

    public void setNetworkScheduleTimeout(int seconds) {
    }

    public void setAutoBgColor(boolean auto) {
    }

    public void loadAd() {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.width * density));
        setMinimumHeight((int) (adSize.height * density));
        setText("AD");
    }
}
