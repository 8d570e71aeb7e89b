package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.os.Bundle;

import com.igaworks.adpopcorn.OfferwallLayout;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;

/* Stand-in for the AdPopcorn SDK's offerwall screen (not served here): it runs OfferwallLayout in the SDK's order. */
public class ApOfferwallActivity extends Activity {
    private OfferwallLayout offerwall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        offerwall = new OfferwallLayout(this);
        offerwall.setOfferwallActivity(this);
        offerwall.setApOfferWallOrientation(false);
        offerwall.setTabOfferwallInfo(new APOfferwallTabInfo(new String[]{"전체"}, new int[]{0}));
        offerwall.setOfferwallType(0);
        offerwall.start();
        setContentView(offerwall);
        offerwall.checkAgreement();
    }

    @Override
    protected void onResume() {
        super.onResume();
        offerwall.onResume();
    }

    @Override
    public void onBackPressed() {
        offerwall.close();
    }

    @Override
    protected void onDestroy() {
        offerwall.destroy();
        super.onDestroy();
    }
}
