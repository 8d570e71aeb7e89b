/*
 * Settings screen for chat-partner filters, account removal and the app version. The area and sex
 * spinners write the selected position to shared preferences as soon as it is chosen. The age
 * range is picked in a dialog with two number pickers and is saved only when it is confirmed with
 * min not above max. The logout option asks for confirmation and calls the server's logout; on
 * success it clears preferences and notifications and restarts at LoginBeforeActivity. A local
 * "ChatData" broadcast shows incoming chat messages as a toast while this screen is in front.
 */
package com.velbedex.cs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.network.ChatApi;

import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import helper.ImageHelper;

import java.util.Objects;

import logging.Logger;
import logging.ToastUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private final ImageHelper imageHelper = ImageHelper.getInstance();

    TextView versionText;
    TextView ageRangeText;
    AppCompatImageButton backButton;
    LinearLayout logoutButton;
    Spinner areaSpinner;
    String[] areaNames;

    Spinner sexSpinner;
    String[] sexNames;

    /**
     * Current picker values. They seed the age dialog and change only when a valid range is
     * confirmed, independent of the saved preference strings below.
     */
    Integer minAge = 16;
    Integer maxAge = 99;

    /**
     * String copies of stored preferences, read in onCreate and used only for the first display.
     */
    String pushSetting = "";
    String areaSetting = "0";
    String sexSetting = "0";
    String ageMinSetting="16";
    String ageMaxSetting="99";

    /**
     * Confirming calls requestLogout. Preferences are cleared only after the server reply reaches
     * onLogoutResponse, so a failed call leaves them untouched.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog
                .setMessage(getString(R.string.setting4))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.setting5),
                        (dialog, id) -> {
                            this.onLogoutConfirmed(dialog, id);
                        })
                .setNegativeButton(getString(R.string.main11),
                        SettingActivity::onDialogCancel);

        AlertDialog alert = alertDialog.create();
        alert.setTitle(getString(R.string.setting6));

        // Showing a dialog for a finishing activity can fail with a bad window token, so the
        // dialog is shown only while the activity is alive.
        if (!((Activity) this.activityContext).isFinishing()) {
            alert.show();
        }
    }

    /**
     * getString returns "1" when the key is absent, so the write below happens only when an empty
     * string was stored, and it replaces that string with "1".
     */
    private void ensurePushDefault() {
        pushSetting = BaseApplication.prefs.getString("use_push", "1");

        if (pushSetting.isEmpty()) {
            BaseApplication.prefsEditor.putString("use_push", "1");
            BaseApplication.prefsEditor.apply();
        }
    }

    /**
     * areaNames and sexNames must already be loaded, because the adapters are built from them;
     * onCreate loads them before calling this.
     */
    private void initViews() {
        sexSpinner = findViewById(R.id.s_sex);
        areaSpinner = findViewById(R.id.s_area);
        ArrayAdapter areaAdapter = new ArrayAdapter(this, R.layout.spinner_item, areaNames);
        areaSpinner = findViewById(R.id.s_area);
        areaSpinner.setAdapter(areaAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                // The stored value is the spinner position as text; for example, the third entry
                // saves "2". onCreate parses it back with Integer.parseInt to restore the
                // selection.
                BaseApplication.prefsEditor.putString("talk_area", String.valueOf(position));
                BaseApplication.prefsEditor.apply();
            }

            @Override public void onNothingSelected(AdapterView<?> arg0) { }
        });

        ArrayAdapter sexAdapter = new ArrayAdapter(this, R.layout.spinner_item, sexNames);
        sexSpinner = findViewById(R.id.s_sex);
        sexSpinner.setAdapter(sexAdapter);
        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View v, int position, long id) {
                BaseApplication.prefsEditor.putString("talk_sex", String.valueOf(position));
                BaseApplication.prefsEditor.apply();
            }

            @Override public void onNothingSelected(AdapterView<?> arg0) { }
        });

        imageHelper.init(this);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        versionText = findViewById(R.id.tv_app_version);

        logoutButton = findViewById(R.id.btn_out);
        logoutButton.setOnClickListener(this);

        ageRangeText = findViewById(R.id.tv_range);
        ageRangeText.setOnClickListener(this);
    }

    private void onLogoutConfirmed(DialogInterface dialog, int id) {
        requestLogout();
    }

    private static void onDialogCancel(DialogInterface dialog, int id) {
        dialog.cancel();
    }

    /**
     * A failed call returns without touching preferences. Only a successful call shows the toast
     * and runs logout().
     */
    private void onLogoutResponse(Boolean success, String body) {
        if(success){
            ToastUtil.show("탈퇴가 완료되었습니다", this);
        } else {
            return;
        }

        logout();
    }

    /**
     * Rejects only a min greater than the max, and the dialog stays open after the toast; equal
     * values pass. For example, 30 and 20 are rejected, while 20 and 30 store "20" and "30", show
     * "20-30" and close the dialog.
     */
    private void onAgeRangeConfirmed(NumberPicker picker1, NumberPicker picker2, Dialog dialog, View view){
        minAge = picker1.getValue();
        maxAge = picker2.getValue();

        if(minAge > maxAge){
            ToastUtil.show(getString(R.string.setting9), this.activityContext);
        }else{
            String ageRange = minAge+"-"+maxAge;
            BaseApplication.prefsEditor.putString("talk_age_min", String.valueOf(minAge));
            BaseApplication.prefsEditor.putString("talk_age_max", String.valueOf(maxAge));
            BaseApplication.prefsEditor.apply();

            ageRangeText.setText(ageRange);
            dialog.dismiss();
        }
    }

    private static void onRangeCancelDismiss(Dialog dialog, View view){
        dialog.dismiss();
    }

    private static void onRangeOkDismiss(Dialog dialog, View view){
        dialog.dismiss();
    }

    /**
     * Order matters here. Notifications and preferences are cleared before LoginBeforeActivity
     * starts, and finishAffinity runs last, after the new screen has been launched, to close this
     * task's activities.
     */
    private void logout() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancelAll();
        // clear() on the shared editor wipes every stored key, including the member index that
        // other screens read as "idx".
        BaseApplication.prefsEditor.clear();
        BaseApplication.prefsEditor.apply();
        Toast.makeText(this, getString(R.string.setting1), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, LoginBeforeActivity.class);
        intent.putExtra("finish", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        imageHelper.release();
        ActivityCompat.finishAffinity(this);
    }

    void requestLogout() {
        new ChatApi(this).logout(
                BaseApplication.prefs.getString("idx", ""),
                (success, body) -> onLogoutResponse(success, body)
        );
    }

    /**
     * The dialog cannot be closed with back or an outside touch, so it closes only through its
     * click handlers. Both pickers span 16 to 99 without wrapping, so scrolling stops at the ends.
     */
    public void showAgeRangeDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_age_range);

        TextView comment = dialog.findViewById(R.id.tv_dialog_comment);
        comment.setText("");

        NumberPicker picker1 = dialog.findViewById(R.id.np_1);
        picker1.setMinValue(16);
        picker1.setMaxValue(99);
        picker1.setValue(minAge);
        picker1.setWrapSelectorWheel(false);

        NumberPicker picker2 = dialog.findViewById(R.id.np_2);
        picker2.setMinValue(16);
        picker2.setMaxValue(99);
        picker2.setValue(maxAge);
        picker2.setWrapSelectorWheel(false);

        TextView ok = dialog.findViewById(R.id.tv_dialog_ok);
        TextView cancel = dialog.findViewById(R.id.tv_dialog_cancel);

        ok.setOnClickListener((view) -> {
            this.onAgeRangeConfirmed(picker1, picker2, dialog, view);
        });

        cancel.setOnClickListener((view) -> {
            onRangeCancelDismiss(dialog, view);
        });

        LinearLayout dialog_ok = dialog.findViewById(R.id.ll_dialog_ok);
        dialog_ok.setOnClickListener((view) -> {
            onRangeOkDismiss(dialog, view);
        });

        if (!((Activity) this.activityContext).isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_out) {
            showLogoutDialog();
        } else if (v.getId() == R.id.tv_range) {
            showAgeRangeDialog(this);
        }
    }

    /**
     * Shows incoming "ChatData" messages as "nickname : message" toasts, but only while this
     * activity is the app's current one and is not finishing. Messages longer than 50 characters
     * are cut to the first 50; for example, an 80-character text shows only its first 50. Nothing
     * is shown when ToastUtil.isNotEmpty rejects either field.
     */
    private final BroadcastReceiver chatMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!SettingActivity.this.isFinishing()) {
                BaseApplication app = (BaseApplication)context.getApplicationContext();
                Activity activity = app.getCurrentActivity();
                if(activity == SettingActivity.this){
                    String message = intent.getStringExtra("message_text");
                    String nickname = intent.getStringExtra("nickname");

                    if(ToastUtil.isNotEmpty(message)){
                        if(message.length() > 50){
                            message = message.substring(0, 50);
                        }
                    }

                    if(ToastUtil.isNotEmpty(message) && ToastUtil.isNotEmpty(nickname)){
                        Toast.makeText(context, nickname+" : "+message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        areaNames = getResources().getStringArray(R.array.areas_all);
        sexNames = getResources().getStringArray(R.array.sexs);

        sexSetting = BaseApplication.prefs.getString("talk_sex", "0");
        ageMinSetting = BaseApplication.prefs.getString("talk_age_min", "16");
        ageMaxSetting = BaseApplication.prefs.getString("talk_age_max", "99");
        areaSetting = BaseApplication.prefs.getString("talk_area", "0");

        initViews();
        ensurePushDefault();
        // If the package lookup fails, the error is logged and the version label stays empty.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(e.getMessage());
        }
        String versionName = "";
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        versionText.setText(versionName);
        // The selection is restored after initViews has attached the adapters. A stored value that
        // is not a number makes parseInt throw NumberFormatException.
        areaSpinner.setSelection(Integer.parseInt(areaSetting));
        sexSpinner.setSelection(Integer.parseInt(sexSetting));

        StringBuilder sb = new StringBuilder();
        ageRangeText.setText(sb.append(ageMinSetting+"-"+ageMaxSetting));

        // Paired with the unregister in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(chatMessageReceiver, new IntentFilter("ChatData") );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatMessageReceiver);
    }

}
