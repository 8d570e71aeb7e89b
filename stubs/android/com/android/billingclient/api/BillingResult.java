package com.android.billingclient.api;

/* Stand-in for Google Play Billing (the library and the Play Store are not served here). */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
