package com.android.billingclient.api;

/* Stand-in for Google Play Billing (the library and the Play Store are not served here). */
public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String orderId, String productId, String purchaseToken) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.originalJson = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + purchaseToken + "\"}";
        // A hex hash string of the JSON, not a Base64 signature as the Play Store gives.
        this.signature = Integer.toHexString(originalJson.hashCode());
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
