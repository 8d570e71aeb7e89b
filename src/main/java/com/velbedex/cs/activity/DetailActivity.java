/*
 * Shows another member's profile, loaded from ChatApi, as header text and an image pager, and
 * offers a like action (a direct message), a report and a block. Loading is a chain: onCreate
 * calls loadMyInfo, whose callback calls loadProfile, whose callback calls loadChatCount. Each
 * step starts only when the previous call reports success, so points, imageCount and myIdx are set
 * before image lock flags are computed. Onclick reads the shared string fields. Sending a message
 * runs sendDirectChat and then putMemberItem, with a loading dialog across both. A successful
 * report or block sets resultState to "refresh" and returns it with RESULT_OK.
 */
package com.velbedex.cs.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewpager.widget.ViewPager;

import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;
import com.viewpagerindicator.CirclePageIndicator;

import adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.Date;

import model.ImageItem;

import org.json.JSONObject;

import app.network.ChatApi;
import logging.LoadingDialog;
import logging.Logger;
import logging.ToastUtil;

public class DetailActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout likeButton;
    AppCompatImageButton backButton, moreButton;
    TextView titleNickname, nicknameText, summaryText, areaText, storyText;

    private ViewPager pager;
    /**
     * Raw list of ImageItem handed to the pager adapter; replaced by a new list on each successful
     * profile load.
     */
    private ArrayList imageItems;
    /**
     * Indexed by the profile's "area" value parsed as an int, so the server value must be a valid
     * position in R.array.areas.
     */
    String[] areaNames;

    /**
     * Server values kept as strings. Before the loads finish, points is "0", so like opens the buy
     * dialog (0 < 50), and chatCount is "", which is never equal to "0", so sending is refused
     * with a toast.
     */
    String profileIdx = "", points = "0", imageCount = "0", clickType = "", myIdx = "", targetIdx = "", chatCount = "", resultState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);

        areaNames = getResources().getStringArray(R.array.areas);
        imageItems = new ArrayList();
        profileIdx = getIntent().getStringExtra("profile_idx");
        // Bindviews calls equals on clickType, so callers are expected to always pass click_type.
        clickType = getIntent().getStringExtra("click_type");

        bindViews();
        // Starts the load chain; the profile and chat count requests follow from its callback.
        loadMyInfo();

        // System back does the same as btn_back: it returns resultState with RESULT_OK before
        // finishing.
        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        try {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("res", resultState);
                            setResult(Activity.RESULT_OK, returnIntent);
                        } catch (Exception e) {
                            Logger.error(e.getMessage());
                        }
                        finish();
                    }
                }
        );
    }

    private void bindViews() {

        titleNickname = findViewById(R.id.tv_title_nickname);
        nicknameText = findViewById(R.id.tv_nickname);
        summaryText = findViewById(R.id.tv_summary);
        areaText = findViewById(R.id.tv_area);
        storyText = findViewById(R.id.tv_story);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        moreButton = findViewById(R.id.btn_more);
        moreButton.setOnClickListener(this);
        likeButton = findViewById(R.id.btn_like);
        likeButton.setOnClickListener(this);

        pager = findViewById(R.id.pager);

        // Opening from a chat hides like, because a conversation already exists.
        if (clickType.equals("chat")) {
            likeButton.setVisibility(View.GONE);
        }

        // Viewing your own profile (profile_idx equals the stored idx) hides both like and the
        // report/block menu.
        if (profileIdx != null && profileIdx.equals(BaseApplication.prefs.getString("idx", ""))) {
            likeButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }

        // Without a profile idx there is no target for like, report or block.
        if (profileIdx == null) {
            likeButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Asks how many chats exist between the stored user and this profile; only a successful parse
     * changes chatCount.
     */
    void loadChatCount() {
        String idx = BaseApplication.prefs.getString("idx", "");
        new ChatApi(this).getChatUseCount(idx, profileIdx, (success, message) -> onChatCountLoaded(success, message));
    }

    private void onChatCountLoaded(Boolean success, String message) {
        if (success) {
            try {
                JSONObject jObject = new JSONObject(message);
                JSONObject data = jObject.getJSONObject("data");
                // On a parse error chatCount keeps its previous value, "" at first, and onClick
                // keeps refusing to send.
                chatCount = data.getString("COUNT");
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    void loadMyInfo() {
        String idx = BaseApplication.prefs.getString("idx", "");
        // Fetches your own member record so that points and image_count are known before the
        // profile's images are built.
        new ChatApi(this).getMemberByIdx(idx, (success, message) -> onMyInfoLoaded(success, message));
    }

    private void onMyInfoLoaded(Boolean success, String message) {
        if (success) {
            try {
                JSONObject jObject = new JSONObject(message);
                Boolean result = jObject.getBoolean("result");
                if (result) {
                    JSONObject data = jObject.getJSONObject("data");
                    // The "item" field becomes points, which onClick compares with 50.
                    points = data.getString("item");
                    imageCount = data.getString("image_count");
                    // Myidx is set only on this path, and sendMessage passes it as the sender.
                    myIdx = BaseApplication.prefs.getString("idx", "");
                }
                else {
                    ToastUtil.show("회원정보를 불러올 수 없습니다", this);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            } finally {
                // The finally block runs loadProfile even when result is false or parsing throws,
                // but only inside the success branch.
                loadProfile();
            }
        }
    }

    void loadProfile() {
        // An empty or null profileIdx ends the chain here, so chatCount never loads.
        if (TextUtils.isEmpty(profileIdx)) {
            ToastUtil.show("회원정보를 불러올 수 없습니다", this);
            return;
        }

        new ChatApi(this).getMemberByIdx(profileIdx, (success, message) -> onProfileLoaded(success, message));
    }

    private void onProfileLoaded(Boolean success, String message) {
        if (success) {
            try {
                JSONObject jObject = new JSONObject(message);
                Boolean result = jObject.getBoolean("result");
                if (result) {
                    JSONObject data = jObject.getJSONObject("data");

                    targetIdx = getIntent().getStringExtra("profile_idx");

                    ArrayList<ImageItem> items = new ArrayList();
                    ImageItem imageItem;

                    // A placeholder image is added only for gender "1" or "2" when the first image
                    // slot is blank; other gender values with no images leave the pager empty.
                    if (data.getString("gender").trim().equals("1") && data.getString("member_image1").trim().isEmpty()) {
                        imageItem = new ImageItem();
                        imageItem.setUrl(ChatApi.server("https://images.example/nophoto.png"));
                        imageItem.setLocked("0");
                        imageItem.setAccepted("1");
                        items.add(imageItem);
                    }
                    else if (data.getString("gender").trim().equals("2") && data.getString("member_image1").trim().isEmpty()) {
                        imageItem = new ImageItem();
                        imageItem.setUrl(ChatApi.server("https://images.example/nophoto.png"));
                        imageItem.setLocked("0");
                        imageItem.setAccepted("1");
                        items.add(imageItem);
                    }

                    // Each of the four slots is added only if it is non-blank, in slot order.
                    // Locked is "1" only when imageCount is exactly "0". Accepted is "1" only when
                    // the matching image_idxN_accept is "1". Example: imageCount "0", image1 set,
                    // accept "1" gives locked "1", accepted "1".
                    if (!data.getString("member_image1").trim().isEmpty()) {
                        imageItem = new ImageItem();
                        imageItem.setUrl(data.getString("member_image1"));
                        if (imageCount.equals("0")) {
                            imageItem.setLocked("1");
                        }
                        else {
                            imageItem.setLocked("0");
                        }
                        if (data.getString("image_idx1_accept").equals("1")) {
                            imageItem.setAccepted("1");
                        }
                        else {
                            imageItem.setAccepted("0");
                        }
                        items.add(imageItem);
                    }
                    // Same rules as slot 1; the URL is set after the flags, which gives the same
                    // item.
                    if (!data.getString("member_image2").trim().isEmpty()) {
                        imageItem = new ImageItem();
                        if (imageCount.equals("0")) {
                            imageItem.setLocked("1");
                        }
                        else {
                            imageItem.setLocked("0");
                        }
                        if (data.getString("image_idx2_accept").equals("1")) {
                            imageItem.setAccepted("1");
                        }
                        else {
                            imageItem.setAccepted("0");
                        }
                        imageItem.setUrl(data.getString("member_image2"));
                        items.add(imageItem);
                    }
                    if (!data.getString("member_image3").trim().isEmpty()) {
                        imageItem = new ImageItem();
                        imageItem.setUrl(data.getString("member_image3"));
                        if (imageCount.equals("0")) {
                            imageItem.setLocked("1");
                        }
                        else {
                            imageItem.setLocked("0");
                        }
                        if (data.getString("image_idx3_accept").equals("1")) {
                            imageItem.setAccepted("1");
                        }
                        else {
                            imageItem.setAccepted("0");
                        }
                        items.add(imageItem);
                    }
                    if (!data.getString("member_image4").trim().isEmpty()) {
                        imageItem = new ImageItem();
                        imageItem.setUrl(data.getString("member_image4"));
                        if (imageCount.equals("0")) {
                            imageItem.setLocked("1");
                        }
                        else {
                            imageItem.setLocked("0");
                        }
                        if (data.getString("image_idx4_accept").equals("1")) {
                            imageItem.setAccepted("1");
                        }
                        else {
                            imageItem.setAccepted("0");
                        }
                        items.add(imageItem);
                    }

                    titleNickname.setText(data.getString("nickname"));
                    nicknameText.setText(data.getString("nickname"));
                    // The age value gets the main4 suffix.
                    String age = data.getString("age") + getResources().getString(R.string.main4);
                    String gender = "";
                    // Gender "1" maps to main2; any other value, including an empty one, maps to
                    // main3.
                    if (data.getString("gender").equals("1"))
                        gender = getResources().getString(R.string.main2);
                    else
                        gender = getResources().getString(R.string.main3);
                    // Modified_date is read as epoch seconds and multiplied by 1000L to get the
                    // milliseconds Date expects, e.g. "90" becomes 90000 ms. A non-numeric value
                    // throws, and the catch below skips the rest of the view setup, including the
                    // pager.
                    long epochSeconds = Long.parseLong(data.getString("modified_date")); 
                    Date modifiedDate = new Date(epochSeconds * 1000L); 
                    String time = ToastUtil.formatDate(modifiedDate);

                    String summary = age + " · " + gender + " · " + time;

                    summaryText.setText(summary);
                    // An out-of-range or non-numeric area throws here and is caught, leaving the
                    // story text and the pager unset.
                    areaText.setText(areaNames[Integer.parseInt(data.getString("area"))]);

                    // The story is compared with the text "null"; in that case the main18 default
                    // text is shown instead.
                    if (!data.getString("my_story").equals("null")) {
                        storyText.setText(data.getString("my_story"));
                    }
                    else {
                        storyText.setText(getResources().getString(R.string.main18));
                    }

                    // The adapter is attached only after all text fields succeed, so any earlier
                    // exception leaves the pager without images.
                    imageItems = items;
                    pager.setAdapter(new ImagePagerAdapter(this, imageItems));
                    CirclePageIndicator indicator = findViewById(R.id.indicator);
                    indicator.setViewPager(pager);
                    PageChangeListener pageChangeListener = new PageChangeListener(this);
                    // The listener's callbacks are empty, so page changes only move the indicator.
                    indicator.setOnPageChangeListener(pageChangeListener);
                }
                else {
                    ToastUtil.show("회원정보를 불러올 수 없습니다", this);
                }
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            finally {
                // Runs after any successful response, whether result was true or false and even if
                // parsing failed.
                loadChatCount();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_like) {
            // Example: points "30" opens the buy dialog. Points "80" with chatCount "0" opens the
            // send dialog. Points "80" with chatCount "2" shows the toast.
            if (Integer.parseInt(points) < 50) {
                showBuyDialog(this);
            }
            else {
                if (chatCount.equals("0")) {
                    openSendDialog();
                }
                else {
                    ToastUtil.show("대화중인 상대이거나 데이터를 불러오는 중입니다.", activityContext);
                }
            }
            return;
        }
        else if (v.getId() == R.id.btn_back) {
            // Same result handling as the back callback registered in onCreate.
            try {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("res", resultState);
                setResult(Activity.RESULT_OK, returnIntent);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
            finish();
            return;
        }
        else if (v.getId() == R.id.btn_more) {
            showActionMenu();
            return;
        }
    }

    private void openSendDialog() {
        showSendDialog(this, "");
    }

    protected void showActionMenu() {
        String[] items = getResources().getStringArray(R.array.action_menu);

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        // Passing -1 preselects nothing; choosing an item acts at once through onActionMenuItem.
        builder.setSingleChoiceItems(items, -1,
                (dialog, which) -> onActionMenuItem(dialog, which));

        android.app.AlertDialog dialog = builder.create();

        // Showing a dialog on a finishing activity can fail with a bad window token, so it is
        // skipped.
        if (!((Activity) activityContext).isFinishing()) {
            dialog.show();
        }
    }

    private void onActionMenuItem(DialogInterface dialog, int which) {
        // The positions follow R.array.action_menu: 0 is report, 1 is block, and any other choice
        // only closes the menu.
        if (which == 0) {
            showReportDialog();
        }
        else if (which == 1) {
            showBlockDialog();
        }
        dialog.cancel();
    }

    public void showSendDialog(Activity activity, String subject) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Not cancelable, so only the button listeners below can close it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_chat_send);

        //제목
        TextView comment = dialog.findViewById(R.id.tv_dialog_comment);
        comment.setText(subject);

        EditText et = dialog.findViewById(R.id.et_send);
        // Prefills the last sent text, which onSendMessageClick stores under "send_text".
        et.setText(BaseApplication.prefs.getString("send_text", ""));

        TextView dialogOk = dialog.findViewById(R.id.tv_dialog_ok);
        TextView dialogCancel = dialog.findViewById(R.id.tv_dialog_cancel);

        dialogOk.setOnClickListener(v -> onSendMessageClick(et, dialog, v));
        dialogCancel.setOnClickListener(v -> onSendCancelClick(dialog, v));

        LinearLayout okLayout = dialog.findViewById(R.id.ll_dialog_ok);
        // The ll_dialog_ok layout only dismisses; sending happens only through tv_dialog_ok.
        okLayout.setOnClickListener(v -> onSendDismissClick(dialog, v));

        if (!((Activity) activityContext).isFinishing()) {
            dialog.show();
        }
    }

    private void onSendMessageClick(EditText et, Dialog dialog, View v) {
        // Blank input (after trim) shows a toast and leaves the dialog open.
        if (et.getText().toString().trim().isEmpty()) {
            ToastUtil.show(getResources().getString(R.string.main5), activityContext);
        }
        else {
            // The trimmed text is saved as the default for the next send dialog.
            BaseApplication.prefsEditor.putString("send_text", et.getText().toString().trim());
            BaseApplication.prefsEditor.apply();

            // The loading dialog is dismissed when the exit-chat call succeeds, when either call
            // fails, or in onDestroy.
            if (!isFinishing()) {
                LoadingDialog.show(this, "전달중");
            }

            // The dialog closes right after the request starts; the outcome is reported through
            // onSendMessageResult.
            sendMessage(et.getText().toString().trim());
            dialog.dismiss();
        }
    }

    private static void onSendCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void onSendDismissClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public void showReportDialog() {
        Dialog dialog = new Dialog(activityContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report_normal);

        //제목
        TextView comment = dialog.findViewById(R.id.tv_dialog_comment);
        comment.setText(getResources().getString(R.string.main21));

        RadioButton option1 = dialog.findViewById(R.id.option1);
        RadioButton option2 = dialog.findViewById(R.id.option2);
        RadioButton option3 = dialog.findViewById(R.id.option3);
        RadioButton option4 = dialog.findViewById(R.id.option4);

        TextView dialogOk = dialog.findViewById(R.id.tv_dialog_ok);
        TextView dialogCancel = dialog.findViewById(R.id.tv_dialog_cancel);

        // The four radio buttons are passed in so the submit handler can read which one is
        // checked.
        dialogOk.setOnClickListener(v -> onReportSubmitClick(option1, option2, option3, option4, dialog, v));
        dialogCancel.setOnClickListener(v -> onReportCancelClick(dialog, v));

        LinearLayout okLayout = dialog.findViewById(R.id.ll_dialog_ok);
        okLayout.setOnClickListener(v -> onReportDismissClick(dialog, v));

        if (!((Activity) activityContext).isFinishing()) {
            dialog.show();
        }
    }

    private void onReportSubmitClick(RadioButton option1, RadioButton option2, RadioButton option3, RadioButton option4, Dialog dialog, View v) {
        // With no option checked, the toast is shown and the dialog still closes at the end of
        // this method.
        if (!option1.isChecked() && !option2.isChecked() && !option3.isChecked() && !option4.isChecked()) {
            ToastUtil.show(getResources().getString(R.string.main22), activityContext);
        }
        else {
            String reason = "";
            // The first checked option, in order 1 to 4, supplies its label text as the report
            // reason.
            if (option1.isChecked()) {
                reason = option1.getText().toString();
            }
            else if (option2.isChecked()) {
                reason = option2.getText().toString();
            }
            else if (option3.isChecked()) {
                reason = option3.getText().toString();
            }
            else if (option4.isChecked()) {
                reason = option4.getText().toString();
            }
            reportMember(reason);
        }
        dialog.dismiss();
    }

    private static void onReportCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void onReportDismissClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public void showBlockDialog() {
        // The whole build is wrapped so that a layout or view lookup failure is logged instead of
        // ending the activity.
        try {
            Dialog dialog = new Dialog(activityContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_block);

            //제목
            TextView comment = dialog.findViewById(R.id.tv_dialog_comment);
            comment.setText(getResources().getString(R.string.main23));

            TextView dialogOk = dialog.findViewById(R.id.tv_dialog_ok);
            TextView dialogCancel = dialog.findViewById(R.id.tv_dialog_cancel);

            dialogOk.setOnClickListener(v -> onBlockConfirmClick(dialog, v));
            dialogCancel.setOnClickListener(v -> onBlockCancelClick(dialog, v));

            LinearLayout okLayout = dialog.findViewById(R.id.ll_dialog_ok);
            okLayout.setOnClickListener(v -> onBlockDismissClick(dialog, v));

            if (!((Activity) activityContext).isFinishing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    private void onBlockConfirmClick(Dialog dialog, View v) {
        // The dialog closes without waiting for the block response.
        blockMember();
        dialog.dismiss();
    }

    private static void onBlockCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void onBlockDismissClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    public void showBuyDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null){
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_item_buy);

        //제목
        TextView comment = dialog.findViewById(R.id.tv_dialog_comment);
        comment.setText(getResources().getString(R.string.main24));

        TextView dialogOk = dialog.findViewById(R.id.tv_dialog_ok);
        TextView dialogCancel = dialog.findViewById(R.id.tv_dialog_cancel);

        dialogOk.setOnClickListener(v -> onBuyConfirmClick(dialog, v));
        dialogCancel.setOnClickListener(v -> onBuyCancelClick(dialog, v));

        LinearLayout okLayout = dialog.findViewById(R.id.ll_dialog_ok);
        okLayout.setOnClickListener(v -> onBuyDismissClick(dialog, v));

        if (!((Activity) activityContext).isFinishing()) {
            dialog.show();
        }
    }

    private void onBuyConfirmClick(Dialog dialog, View v) {
        // The store opens on top of this activity. Points is refreshed only by loadMyInfo, which
        // runs from onCreate.
        startActivity(new Intent(this, StoreV2Activity.class));
        dialog.dismiss();
    }

    private static void onBuyCancelClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void onBuyDismissClick(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private void onSendMessageResult(Boolean success, String message) {
        if (success) {
            try {
                // Success triggers the second request; the loading dialog stays up until
                // onExitChatResult.
                exitChatRoom();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        } else {
            // On failure the chain stops, so the loading dialog must be hidden here.
            hideLoading();
            ToastUtil.show(getResources().getString(R.string.network_error), this);
        }
    }

    void sendMessage(String message) {
        // Sends myIdx (your idx from the member load) to targetIdx.
        new ChatApi(this).sendDirectChat(myIdx, targetIdx, message, (success, res) -> onSendMessageResult(success, res));
    }

    private void onExitChatResult(Boolean success, String message) {
        if (success) {
            try {
                hideLoading();

                ToastUtil.show(getResources().getString(R.string.main8), this);
                // Finishes without calling setResult, so the caller gets whatever result was set
                // earlier, or RESULT_CANCELED if none was.
                finish();
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        } else {
            hideLoading();
            ToastUtil.show(getResources().getString(R.string.network_error), this);
        }
    }

    void exitChatRoom() {
        // This local shadows the field and is read from prefs, not from the member load.
        String myIdx = BaseApplication.prefs.getString("idx", "");
        new ChatApi(this).putMemberItem(profileIdx, myIdx, (success, message) -> onExitChatResult(success, message));
    }

    private void onReportResult(Boolean success, String message) {
        if (success) {
            try {
                // The result is set before finish so the caller receives "refresh" and can reload;
                // on failure nothing is shown.
                resultState = "refresh";
                Intent returnIntent = new Intent();
                returnIntent.putExtra("res", resultState);
                setResult(Activity.RESULT_OK, returnIntent);

                finish();

                ToastUtil.show(getResources().getString(R.string.main25), this);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    void reportMember(String reason) {
        String myIdx = BaseApplication.prefs.getString("idx", "");
        // The reason is the chosen radio label; the sender comes from prefs and the target is
        // profileIdx.
        new ChatApi(this).postReport("0", myIdx, profileIdx, "3", reason, (success, message) -> onReportResult(success, message));
    }

    private void onBlockResponse(Boolean success, String message) {
        if (success) {
            try {
                // Same result handling as a report, but with the main26 message.
                resultState = "refresh";
                Intent returnIntent = new Intent();
                returnIntent.putExtra("res", resultState);
                setResult(Activity.RESULT_OK, returnIntent);

                finish();

                ToastUtil.show(getResources().getString(R.string.main26), this);
            } catch (Exception e) {
                Logger.error(e.getMessage());
            }
        }
    }

    void blockMember() {
        String myIdx = BaseApplication.prefs.getString("idx", "");
        new ChatApi(this).blockMember(myIdx, profileIdx, (success, message) -> onBlockResponse(success, message));
    }

    private void hideLoading() {
        // Checked first because the dialog may already be gone: it is dismissed on send failure,
        // on exit-chat success or failure, and in onDestroy.
        if (LoadingDialog.isShowing()) {
            LoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog if the activity ends while a send request is still running.
        hideLoading();
        super.onDestroy();
    }
}
