/*
 * Sells six point packages through the Play Billing client and shows the user's point balance from
 * the server. onCreate builds and connects the billing client. A successful setup queries existing
 * purchases and loads product details, and each returned detail enables its buy button and records
 * its position in products. A buy click posts the chosen id to the server and then launches the
 * billing flow. Each returned purchase goes through acknowledge, consume and server verification,
 * after which the balance is reloaded. The stored user idx identifies the user to both the server
 * and the offerwall.
 */
package com.velbedex.cs.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.google.common.collect.ImmutableList;
import com.igaworks.adpopcorn.Adpopcorn;
import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import com.android.billingclient.api.QueryPurchasesParams;

import app.ui.binding.ShopBinding;
import logging.LoadingDialog;
import logging.Logger;
import logging.ToastUtil;
import app.network.ChatApi;

public class StoreV2Activity extends BaseActivity {

  ShopBinding binding;

  Context context;

  /**
   * Position of each product id inside products, set in onProductDetailsQueried; each stays 0
   * until a detail with that id arrives.
   */
  int point1Index;
  int point2Index;
  int point3Index;
  int point4Index;
  int point5Index;
  int point6Index;

  /**
   * Its listener sends purchase updates to onPurchasesUpdated, including purchases finished
   * through launchBillingFlow.
   */
  BillingClient billingClient;

  /**
   * Bound to the main looper, so the delayed block in onProductDetailsQueried updates views on the
   * UI thread.
   */
  Handler handler;

  /**
   * Raw list of ProductDetails, indexed by the pointNIndex fields.
   */
  List products;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    binding = (ShopBinding) androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_store);
    context = this;

    // A buy button is enabled only in the same step that records its index, so a click never reads
    // an index that has not been set.
    binding.buyButton01.setEnabled(false);
    binding.buyButton02.setEnabled(false);
    binding.buyButton03.setEnabled(false);
    binding.buyButton04.setEnabled(false);
    binding.buyButton05.setEnabled(false);
    binding.buyButton06.setEnabled(false);

    handler = new Handler(Looper.getMainLooper());

    products = new ArrayList<>();

    try {

      // Purchase results from the billing flow arrive here and are forwarded to
      // onPurchasesUpdated.
      billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener((billingResult, purchases) -> onPurchasesUpdated(billingResult, purchases)).build();

    } catch(Exception e) {

      Logger.error(e.getMessage());

    }

    // Must follow the build above, because the connection uses billingClient.
    startBillingConnection();

    // Falls back to an empty id when no idx is stored.
    Adpopcorn.setUserId(this, BaseApplication.prefs.getString("idx", ""));

    this.bindClickListeners();

    // The balance request does not depend on billing setup and runs at once.
    this.loadPoints();

  }

  @Override
  protected void onRestart() {

    super.onRestart();

    // Refreshes the balance each time the activity comes back from the stopped state.
    this.loadPoints();

  }

  @Override
  protected void onDestroy() {

    // Dismisses the shared loading dialog, if it is showing, before the activity is torn down.
    this.hideLoading();

    super.onDestroy();

  }

  void startBillingConnection() {

    billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {

        // Only a result whose response code is 0 goes on to query purchases and product details; any other
        // result leaves every buy button disabled.
        if (billingResult.getResponseCode() == 0) {

          // The BillingClient is ready
          queryPurchases();
          // Both queries are asynchronous and independent, so their callbacks may arrive in either
          // order.
          queryProductDetails();

        }

      }

      @Override
      public void onBillingServiceDisconnected() {

      }
    });

  }

  void queryPurchases() {

    // Lists owned one-time ("inapp") purchases; onPurchasesQueried handles the result.
    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (billingResult, purchases) -> onPurchasesQueried(billingResult, purchases));

  }

  void queryProductDetails() {

    // These six ids must match the cases in onProductDetailsQueried's switch, or a detail is
    // stored but its button never enables.
    ImmutableList productList = ImmutableList.of(QueryProductDetailsParams.Product.newBuilder().setProductId("point1").setProductType("inapp").build(), QueryProductDetailsParams.Product.newBuilder().setProductId("point2").setProductType("inapp").build(), QueryProductDetailsParams.Product.newBuilder().setProductId("point3").setProductType("inapp").build(), QueryProductDetailsParams.Product.newBuilder().setProductId("point4").setProductType("inapp").build(), QueryProductDetailsParams.Product.newBuilder().setProductId("point5").setProductType("inapp").build(), QueryProductDetailsParams.Product.newBuilder().setProductId("point6").setProductType("inapp").build());

    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();

    billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> onProductDetailsQueried(billingResult, productDetailsList));

  }

  public void bindClickListeners() {

    binding.btnBack.setOnClickListener(view -> this.onBackClick(view));

    binding.buyButton01.setOnClickListener(view -> this.onPoint1Click(view));
    binding.buyButton02.setOnClickListener(view -> this.onPoint2Click(view));
    binding.buyButton03.setOnClickListener(view -> this.onPoint3Click(view));
    binding.buyButton04.setOnClickListener(view -> this.onPoint4Click(view));
    binding.buyButton05.setOnClickListener(view -> this.onPoint5Click(view));
    binding.buyButton06.setOnClickListener(view -> this.onPoint6Click(view));

    binding.offerwall1.setOnClickListener(view -> this.onOfferwallClick(view));

  }

  private void onBackClick(View view) {

    this.finish();

  }

  private void onPoint1Click(View view) {

    // The click is reported to the server before the billing flow opens, so it is recorded even if
    // the purchase is cancelled.
    sendPointRequest("point1");

    // Looks up the detail by the position recorded for "point1"; the other five handlers follow
    // the same pattern.
    com.android.billingclient.api.ProductDetails productDetails = (com.android.billingclient.api.ProductDetails) products.get(point1Index);

    launchBillingFlow(productDetails);

  }

  private void onPoint2Click(View view) {

    sendPointRequest("point2");

    com.android.billingclient.api.ProductDetails productDetails = (com.android.billingclient.api.ProductDetails) products.get(point2Index);

    launchBillingFlow(productDetails);

  }

  private void onPoint3Click(View view) {

    sendPointRequest("point3");

    com.android.billingclient.api.ProductDetails productDetails = (com.android.billingclient.api.ProductDetails) products.get(point3Index);

    launchBillingFlow(productDetails);

  }

  private void onPoint4Click(View view) {

    sendPointRequest("point4");

    com.android.billingclient.api.ProductDetails productDetails = (com.android.billingclient.api.ProductDetails) products.get(point4Index);

    launchBillingFlow(productDetails);

  }

  private void onPoint5Click(View view) {

    sendPointRequest("point5");

    com.android.billingclient.api.ProductDetails productDetails = (com.android.billingclient.api.ProductDetails) products.get(point5Index);

    launchBillingFlow(productDetails);

  }

  private void onPoint6Click(View view) {

    sendPointRequest("point6");

    com.android.billingclient.api.ProductDetails productDetails = (com.android.billingclient.api.ProductDetails) products.get(point6Index);

    launchBillingFlow(productDetails);

  }

  private void onOfferwallClick(View view) {

    Adpopcorn.openOfferwall(this);

  }

  void launchBillingFlow(com.android.billingclient.api.ProductDetails productDetails) {

    ImmutableList productDetailsParamsList = ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build());

    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

    // The purchase outcome is not returned here; it comes back through the client listener set in
    // onCreate.
    billingClient.launchBillingFlow(this, billingFlowParams);

  }

  /**
   * Every purchase in a result whose response code is 0 enters the acknowledge chain. A null list is
   * ignored.
   */
  private void onPurchasesUpdated(BillingResult billingResult, List purchases) {

    if (billingResult.getResponseCode() == 0 && purchases != null) {

      for (Purchase purchase : (List<Purchase>) purchases) {

        acknowledgePurchase(purchase);

      }

    }

  }

  /**
   * Purchases already acknowledged are skipped, so they are neither consumed nor verified here.
   */
  void acknowledgePurchase(Purchase purchase) {

    if (!purchase.isAcknowledged()) {

      com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams = com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

      billingClient.acknowledgePurchase(acknowledgePurchaseParams, result -> onPurchaseAcknowledged(purchase, result));

    }

  }

  /**
   * Consumption starts only after acknowledgment returns response code 0.
   */
  private void onPurchaseAcknowledged(Purchase purchase, BillingResult billingResult) {

    if (billingResult.getResponseCode() == 0) {

      consumePurchase(purchase);

    }

  }

  void consumePurchase(Purchase purchase) {

    com.android.billingclient.api.ConsumeParams consumeParams = com.android.billingclient.api.ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
    // Consuming lets the same one-time product be bought again; the callback continues the chain
    // with the original purchase.
    billingClient.consumeAsync(consumeParams, (result, token) -> onPurchaseConsumed(purchase, result, token));

  }

  private void onPurchaseConsumed(Purchase purchase, BillingResult billingResult, String token) {

    // Verification uses the order id, the original JSON and the signature; the consume result and
    // token are not examined.
    verifyPurchase(purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());

  }

  /**
   * As called here, product receives the purchase's original JSON and purchaseToken receives its
   * signature.
   */
  void verifyPurchase(String orderId, String product, String purchaseToken) {

    final String idx = BaseApplication.prefs.getString("idx", "");
    ChatApi api = new ChatApi(this);

    // The third argument is always an empty string; the server reply goes to onPurchaseVerified.
    api.postPurchase(idx, orderId, "", product, purchaseToken, (success, message) -> onPurchaseVerified(success, message));

  }

  private void onPurchaseVerified(Boolean success, String message) {

    if (success) {

      try {

        // On a successful verification the balance is reloaded and a confirmation toast is shown;
        // a failure does nothing.
        loadPoints();

        ToastUtil.show(getString(R.string.store29), this);

      } catch (Exception e) {

        Logger.error(e.getMessage());

      }

    }

  }

  private void onProductDetailsQueried(BillingResult billingResult, List productDetailsList) {

    // products is emptied at once but refilled only when the delayed block runs 600 ms later on
    // the main thread.
    products.clear();

    handler.postDelayed(() -> {

      // Because products was empty before addAll, position i in productDetailsList is also
      // position i in products.
      products.addAll(productDetailsList);

      for (int i = 0; i < productDetailsList.size(); i++) {

        com.android.billingclient.api.ProductDetails productDetails = (com.android.billingclient.api.ProductDetails) productDetailsList.get(i);

        String productId = productDetails.getProductId();

        // Example: if the details arrive as [point3, point1], point3Index becomes 0 and
        // point1Index becomes 1, and only buttons 3 and 1 are enabled. Ids outside the six are
        // stored but ignored.
        switch (productId) {
          case "point1":
            point1Index = i;
            binding.buyButton01.setEnabled(true);
            break;
          case "point2":
            point2Index = i;
            binding.buyButton02.setEnabled(true);
            break;
          case "point3":
            point3Index = i;
            binding.buyButton03.setEnabled(true);
            break;
          case "point4":
            point4Index = i;
            binding.buyButton04.setEnabled(true);
            break;
          case "point5":
            point5Index = i;
            binding.buyButton05.setEnabled(true);
            break;
          case "point6":
            point6Index = i;
            binding.buyButton06.setEnabled(true);
            break;
        }

      }

      // The loading dialog is closed only after the buttons reflect the loaded products.
      hideLoading();

    }, 600);

  }

  private void onPurchasesQueried(BillingResult billingResult, List purchases) {

    if (billingResult.getResponseCode() == 0) {

      // Only the first owned purchase is examined; any others in the list are left untouched here.
      if (!purchases.isEmpty()) {

        Purchase purchase = (Purchase) purchases.get(0);

        if (!purchase.isAcknowledged()) {

          acknowledgePurchase(purchase);

        }

      }

    }

  }

  private void hideLoading() {

    if(LoadingDialog.isShowing()) {

      LoadingDialog.dismiss();

    }

  }

  private void loadPoints() {

    final String idx = BaseApplication.prefs.getString("idx", "");
    ChatApi api = new ChatApi(this);

    // The member record fetched by idx carries the current point balance.
    api.getMemberByIdx(idx, (success, message) -> onPointsLoaded(success, message));

  }

  private void onPointsLoaded(Boolean success, String message) {

    if (success) {

      try {

        // Expects a reply shaped like {"data":{"item":...}}; a parse error is logged and the label
        // keeps its old text.
        JSONObject jsonObject = new JSONObject(message).getJSONObject("data");

        // The item value is formatted into the balance label.
        binding.itemCount.setText(String.format("%s포인트 보유중", jsonObject.getString("item")));

      } catch (Exception e) {

        Logger.error(e.getMessage());

      }

    }

  }

  void sendPointRequest(String point) {

    final String idx = BaseApplication.prefs.getString("idx", "");
    ChatApi api = new ChatApi(this);

    // The server reply goes to onPointSaved, which takes no action.
    api.postItemClick(idx, point, (success, message) -> onPointSaved(success, message));

  }

  private static void onPointSaved(Boolean success, String message) {

  }

}
