/*
 * Shows the random-chat entry screen. On creation it asks the server whether the user already has
 * a chat, either moving them into an existing room or refreshing their item balance, and it loads
 * a banner ad and an interstitial ad. The interstitial is shown behind a loading dialog whenever
 * the shared ChatCallback count is a multiple of three. Button taps open the waiting screen with a
 * match type. The woman and man options need at least 100 items in itemCount and otherwise bring
 * up a purchase dialog, and the balance is fetched again on each resume.
 */
package com.velbedex.cs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.igaworks.ssp.part.interstitial.AdPopcornSSPInterstitialAd;
import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import org.json.JSONObject;

import app.network.ChatApi;
import logging.ChatCallback;
import logging.Logger;

public class RandomChatMainActivity extends BaseActivity implements View.OnClickListener{

    AppCompatImageButton btnBack;

    LinearLayout btnWoman;
    LinearLayout btnMan;
    LinearLayout btnRandom;

    RelativeLayout animationView;

    private AdPopcornSSPInterstitialAd interstitialAd;

    Dialog loadingDialog;

    /**
     * Item balance, kept as the server's "item" string. It stays "0" until requestItem's callback
     * succeeds, so until then the woman and man buttons open the purchase dialog.
     */
    String itemCount = "0";

    Button btnFind;

    /**
     * Reads the stored user idx, or an empty string if it is absent, and asks for the chat count.
     * A count other than "0" hands off to requestMatch, and a "0" count adds one to the shared
     * ChatCallback count. Because requestItem sits in finally, it runs on every successful
     * response, including after the early return and after a parse error.
     */
    void requestChatCount(){
        String idx = BaseApplication.prefs.getString("idx", "");
        ChatApi chatApi = new ChatApi(RandomChatMainActivity.this);
        chatApi.getChatCount(idx, (success, jsonString) -> {
            if(success) {
                try {
                    JSONObject data = new JSONObject(jsonString).getJSONObject("data");
                    String roomCount = data.getString("chat_count");
                    if(!roomCount.equals("0")) {
                        requestMatch();
                        return;
                    } else {
                        ChatCallback.getInstance().setCount(ChatCallback.getInstance().getCount() + 1);
                    }
                } catch (Exception ignored) {
                    Logger.log(ignored.getMessage());
                } finally {
                    requestItem();
                }
            }
        });
    }

    /**
     * Fetches the random room for this user. When all_join is "0" the room goes to requestJoinRoom
     * and the user stays on this screen. Any other value opens RandomChatRoomActivity with the
     * room idx as random_idx and closes this screen. A failed request or bad JSON leaves the
     * screen as it is.
     */
    void requestMatch(){
        String idx = BaseApplication.prefs.getString("idx", "");
        ChatApi chatApi = new ChatApi(RandomChatMainActivity.this);
        chatApi.getRandomChatInfo(idx, (success, jsonString) -> {
            if(success) {
                try {
                    JSONObject data = new JSONObject(jsonString).getJSONObject("data");
                    String roomIdx = data.getString("idx");
                    String allJoin = data.getString("all_join");
                    if (allJoin.equals("0")) {
                        requestJoinRoom(roomIdx);
                        return;
                    } else {
                        Intent intent = new Intent(RandomChatMainActivity.this, RandomChatRoomActivity.class);
                        intent.putExtra("random_idx", roomIdx);
                        startActivity(intent);
                        finish();
                        return;
                    }
                } catch (Exception ignored) {
                    Logger.log(ignored.getMessage());
                }
            }
        });
    }

    /**
     * Copies data.item into itemCount; on failure or bad JSON the previous value is kept.
     */
    void requestItem(){
        String idx = BaseApplication.prefs.getString("idx", "");
        ChatApi chatApi = new ChatApi(RandomChatMainActivity.this);
        chatApi.getMemberByIdx(idx, (success, jsonString) -> {
            if(success) {
                try {
                    JSONObject data = new JSONObject(jsonString).getJSONObject("data");
                    itemCount = data.getString("item");
                } catch (Exception ignored) {
                    Logger.log(ignored.getMessage());
                }
            }
        });
    }

    /**
     * Sends leaveRandomRoom for the given room with the "self" argument. On success it adds one to
     * the shared ChatCallback count, the same counter that onCreate tests before showing the
     * interstitial.
     */
    void requestJoinRoom(String roomIdx){
        String idx = BaseApplication.prefs.getString("idx", "");
        ChatApi chatApi = new ChatApi(RandomChatMainActivity.this);
        chatApi.leaveRandomRoom(idx, roomIdx, "self", (success, jsonString) -> {
            if(success) {
                try {
                    ChatCallback.getInstance().setCount(ChatCallback.getInstance().getCount() + 1);
                } catch (Exception ignored) {
                    Logger.log(ignored.getMessage());
                }
            }
        });
    }

    /**
     * Configures the banner view from the layout at 320x50 with the SDK's automatic background
     * colour turned off, then starts loading.
     */
    private void loadBannerAd() {
        final AdPopcornSSPBannerAd bannerAd = findViewById(R.id.banner);
        bannerAd.setPlacementId("uc6xdw0nrl8fh5c");
        bannerAd.setAdSize(AdSize.BANNER_320x50);
        bannerAd.setRefreshTime(60);
        bannerAd.setNetworkScheduleTimeout(3);
        bannerAd.setAutoBgColor(false);
        bannerAd.loadAd();
    }

    /**
     * The finally block dismisses the loading dialog whether showAd succeeds or throws, so a
     * failing showAd still clears the non-cancelable spinner.
     */
    private void showInterstitialAd() {
        try {
            interstitialAd.showAd();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        } finally {
            dismissLoadingDialog();
        }
    }

    private void initViews(){
        btnFind = findViewById(R.id.btn_find);
        btnWoman = findViewById(R.id.btn_woman);
        btnMan = findViewById(R.id.btn_man);
        btnRandom = findViewById(R.id.btn_random);
        btnBack = findViewById(R.id.btn_back);

        animationView = findViewById(R.id.animation_view);

        btnFind.setOnClickListener(this);
        btnWoman.setOnClickListener(this);
        btnMan.setOnClickListener(this);
        btnRandom.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_chat_main);

        // The SDK is initialised before the banner and interstitial below are created, and
        // onDestroy releases it.
        AdPopcornSSP.init(RandomChatMainActivity.this);

        initViews();
        requestChatCount();
        loadBannerAd();

        interstitialAd = new AdPopcornSSPInterstitialAd(RandomChatMainActivity.this);
        interstitialAd.setPlacementId("yo0zjwpj4xlha7n");
        interstitialAd.loadAd();

        // Reads the count as it stands at this point: 0, 3 or 6 show the interstitial, while 1, 2
        // or 4 do not. The spinner covers the screen, and the ad is shown one second after loadAd
        // was called.
        if (ChatCallback.getInstance().getCount() % 3 == 0) {
            showLoadingDialog();
            new Handler(Looper.getMainLooper()).postDelayed(
                    this::showInterstitialAd,
                    1000
            );
        }
    }

    @Override
    protected void onPostResume() {
        // Refreshes itemCount every time the screen comes back, for example after returning from
        // the store, so the 100-item check in onClick uses the latest balance.
        requestItem();
        super.onPostResume();
    }

    /**
     * The dialog is not cancelable, so only the three views wired below close it. The OK text
     * opens the store, while the cancel text and the ll_dialog_ok layout only dismiss it.
     */
    public void showPurchaseDialog(){
        Dialog purchaseDialog = new Dialog(this);
        purchaseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(purchaseDialog.getWindow() != null) {
            // A transparent window background leaves only the dialog_item_buy layout's own drawing
            // visible.
            purchaseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        purchaseDialog.setCancelable(false);
        purchaseDialog.setContentView(R.layout.dialog_item_buy);

        TextView dialogText = purchaseDialog.findViewById(R.id.tv_dialog_comment);
        dialogText.setText(getResources().getString(R.string.main24));

        TextView btnOk = purchaseDialog.findViewById(R.id.tv_dialog_ok);
        TextView btnCancel = purchaseDialog.findViewById(R.id.tv_dialog_cancel);
        btnOk.setOnClickListener(v -> openStoreFromDialog(purchaseDialog, v));
        btnCancel.setOnClickListener(v -> dismissOkDialog(purchaseDialog, v));

        LinearLayout btnAd = purchaseDialog.findViewById(R.id.ll_dialog_ok);
        btnAd.setOnClickListener(v -> dismissCancelDialog(purchaseDialog, v));

        // No dialog is shown for an activity that is already finishing.
        if(isFinishing()){
            return;
        }

        purchaseDialog.show();
    }

    /**
     * Opens the store and closes the dialog. Any new balance is picked up by onPostResume's
     * requestItem when this screen returns.
     */
    private void openStoreFromDialog(Dialog purchaseDialog, View v) {
        Intent intent = new Intent(RandomChatMainActivity.this, StoreV2Activity.class);
        startActivity(intent);

        purchaseDialog.dismiss();
    }

    private static void dismissOkDialog(Dialog purchaseDialog, View v) {

        purchaseDialog.dismiss();
    }

    private static void dismissCancelDialog(Dialog purchaseDialog, View v) {

        purchaseDialog.dismiss();
    }

    /**
     * Find and random both start the waiting screen with type "0", man with "1" and woman with
     * "2". Ids not matched here return without finishing the screen.
     */
    @Override
    public void onClick(View v) {
        Intent intent;

        if(v.getId() == R.id.btn_find) {
            intent = new Intent(RandomChatMainActivity.this, RandomChatWatingActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
        } else if(v.getId() == R.id.btn_woman) {
            // Needs at least 100 items: an itemCount of "150" continues, while "40" or the default
            // "0" shows the purchase dialog and keeps this screen open.
            if(Integer.parseInt(itemCount) < 100){
                showPurchaseDialog();
                return;
            }

            intent = new Intent(RandomChatMainActivity.this, RandomChatWatingActivity.class);
            intent.putExtra("type", "2");
            startActivity(intent);
        } else if(v.getId() == R.id.btn_man) {
            if(Integer.parseInt(itemCount) < 100){
                showPurchaseDialog();
                return;
            }

            intent = new Intent(RandomChatMainActivity.this, RandomChatWatingActivity.class);
            intent.putExtra("type", "1");
            startActivity(intent);
        } else if(v.getId() == R.id.btn_random) {
            intent = new Intent(RandomChatMainActivity.this, RandomChatWatingActivity.class);
            intent.putExtra("type", "0");
            startActivity(intent);
        } else if(v.getId() == R.id.btn_back) {
            // back only closes this screen
        } else {
            return;
        }

        // Reached by every matched branch that did not return, including btn_back, which starts
        // nothing.
        finish();
    }

    private void showLoadingDialog() {
        // Created once and reused on later calls, with a wrap-content ProgressBar as its only
        // content.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.MyDialog);
            loadingDialog.setCancelable(false);

            final ProgressBar progressBar = new ProgressBar(this);
            loadingDialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so both
        // showInterstitialAd and onDestroy can call it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK set up in onCreate and removes a still-visible loading dialog before
        // the activity goes away.
        AdPopcornSSP.destroy();
        dismissLoadingDialog();
        super.onDestroy();
    }
}
