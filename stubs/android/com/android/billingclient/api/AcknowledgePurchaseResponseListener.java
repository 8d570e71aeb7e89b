package com.android.billingclient.api;

/* Stand-in for Google Play Billing (the library and the Play Store are not served here). */
public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
