package com.android.billingclient.api;

import java.util.List;

/* Stand-in for Google Play Billing (the library and the Play Store are not served here). */
public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
