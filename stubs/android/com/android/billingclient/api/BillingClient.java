package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/*
 * Stand-in for Google Play Billing (the library and the Play Store are not served here). It
 * connects, describes any product asked for, and owns no purchase: launching the purchase flow buys
 * nothing. Only a test's own call to completePurchase makes one, which then reaches the listener
 * of the client that last launched the flow (or connected), as a real purchase would. Listeners are called on the main thread.
 */
public class BillingClient {
    /**
     * The real library keeps these codes in BillingClient.BillingResponseCode, not on
     * BillingClient; the values 0 and 8 match.
     */
    public static final int OK = 0;
    public static final int ITEM_NOT_OWNED = 8;

    private static BillingClient lastClient;
    private static final List<Purchase> owned = new ArrayList<>();
    private static int orders;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** A test's own call: the Play Store completes a purchase of the product for this device's user. */
    public static synchronized Purchase completePurchase(String productId) {
        orders++;
        Purchase purchase = new Purchase("GPA." + (1000 + orders), productId, UUID.randomUUID().toString());
        owned.add(purchase);
        BillingClient client = lastClient;
        if (client != null) {
            client.main.post(() -> client.listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase)));
        }
        return purchase;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        synchronized (BillingClient.class) {
            lastClient = this;
        }
        main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(OK)));
    }

    /**
     * Ignores the product type in params and returns every owned purchase; the real query returns
     * only purchases of the requested type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> result;
        synchronized (BillingClient.class) {
            result = new ArrayList<>(owned);
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(OK), result));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> responseListener.onProductDetailsResponse(new BillingResult(OK), details));
    }

    /** Opens the purchase flow; the user's purchase, if any, arrives later through this client's listener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        synchronized (BillingClient.class) {
            lastClient = this;
        }
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        // Flags the Purchase object handed out earlier, so a held reference reads as acknowledged;
        // a real Purchase is a fixed snapshot, and only a later query shows the change.
        if (purchase != null) purchase.acknowledged = true;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(purchase == null ? ITEM_NOT_OWNED : OK)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = find(params.purchaseToken);
        synchronized (BillingClient.class) {
            owned.remove(purchase);
        }
        main.post(() -> responseListener.onConsumeResponse(new BillingResult(purchase == null ? ITEM_NOT_OWNED : OK), params.purchaseToken));
    }

    private static synchronized Purchase find(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) return purchase;
        }
        return null;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
