/*
 * Sign-up form that collects a nickname, a gender chosen by tapping one of two layouts, an age and
 * an area, and checks them when OK is pressed. A valid form shows a progress dialog and sends a
 * join request. On success it logs in with the same uuid and routes by the ban and auth fields.
 * The push token is fetched in the background in onCreate, and the join and login requests send
 * whatever value it holds at that point. The progress dialog is dismissed when the join response
 * arrives and again in onDestroy.
 */
package com.velbedex.cs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import helper.ImageHelper;

import logging.LoadingDialog;
import logging.Logger;
import logging.ToastUtil;

import org.json.JSONObject;

public class JoinActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout wrapLayout;
    Button okButton;
    LinearLayout gender1Layout, gender2Layout;
    ImageView gender1Image, gender2Image;
    EditText nicknameInput;
    Spinner ageSpinner;
    Spinner areaSpinner;
    /**
     * Stays "" until a gender layout is tapped; after that it is "1" or "2", and submitJoin
     * refuses the form while it is empty.
     */
    String gender = "";
    String fcmToken = "";
    InputMethodManager inputMethodManager;
    private final ImageHelper imageHelper = ImageHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        imageHelper.start(this);

        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    return;
                }

                fcmToken = task.getResult();
            });
        }catch(Exception e) {
            Logger.log(e.getMessage());
        }

        initViews();
    }

    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Any view in the window gives the same window token, so this hides the keyboard whichever
     * field has focus.
     */
    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(nicknameInput.getWindowToken(), 0);
    }

    /**
     * The keyboard is hidden before every click is handled, so tapping the background (ll_wrap)
     * only dismisses it.
     */
    @Override
    public void onClick(View view) {
        hideKeyboard();

        if (view.getId() == R.id.btn_ok) {
            submitJoin();
        } else if (view.getId() == R.id.ll_gender1) {
            gender1Image.setImageResource(R.drawable.icon_man_on);
            gender2Image.setImageResource(R.drawable.icon_woman_off);
            gender = "1";
        } else if (view.getId() == R.id.ll_gender2) {
            gender1Image.setImageResource(R.drawable.icon_man_off);
            gender2Image.setImageResource(R.drawable.icon_woman_on);
            gender = "2";
        } else if (view.getId() == R.id.ll_wrap) {
            hideKeyboard();
        }
    }

    /**
     * Checks run in order: nickname, gender, age, then area. Only the first failure shows its
     * toast, and the request is sent only when all of them pass.
     */
    private void submitJoin() {
        // This one fixed nickname skips the server entirely: it stores "10" as both idx and uuid
        // and opens MainActivity.
        if(nicknameInput.getText().toString().trim().equals("<TEST_MODE_CODE>")) {
            BaseApplication.prefsEditor.putString("idx", "10");
            BaseApplication.prefsEditor.putString("uuid", "10");
            BaseApplication.prefsEditor.apply();

            ToastUtil.show("테스트 모드입니다.", this);

            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            finish();
        }else {
            // Trimming makes a nickname of only spaces count as empty.
            if (nicknameInput.getText().toString().trim().isEmpty()) {
                ToastUtil.show(getResources().getString(R.string.join2), this);
            } else if (gender.isEmpty()) {
                ToastUtil.show(getResources().getString(R.string.join4), this);
            } else if (ageSpinner.getSelectedItemPosition() == 0) {
                ToastUtil.show("나이를 선택해주세요", this);
            } else if (areaSpinner.getSelectedItemPosition() == 0) {
                ToastUtil.show(getResources().getString(R.string.join5), this);
            } else {
                // The dialog is dismissed in requestJoin's callback on both success and network
                // failure.
                showProgress();
                requestJoin();
            }
        }
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        wrapLayout = findViewById(R.id.ll_wrap);
        okButton = findViewById(R.id.btn_ok);
        gender1Layout = findViewById(R.id.ll_gender1);
        gender2Layout = findViewById(R.id.ll_gender2);
        gender1Image = findViewById(R.id.iv_gender1);
        gender2Image = findViewById(R.id.iv_gender2);
        nicknameInput = findViewById(R.id.et_nickname);

        wrapLayout.setOnClickListener(this);
        okButton.setOnClickListener(this);
        gender1Layout.setOnClickListener(this);
        gender2Layout.setOnClickListener(this);

        areaSpinner = findViewById(R.id.s_area);
        ageSpinner = findViewById(R.id.s_age);

        // The area's position, not its text, is what requestJoin sends, so changing the order of
        // this array changes the values sent to the server.
        String[] areas = getResources().getStringArray(R.array.areas);
        ArrayAdapter<String> areaAdapter =
                new ArrayAdapter<String>(this, R.layout.spinner_item, areas);
        areaSpinner = findViewById(R.id.s_area);
        areaSpinner.setAdapter(areaAdapter);
        areaSpinner.setSelection(1);

        // Index i holds i + 15, so positions 1 to 84 show ages 16 to 99, and position 0 holds the
        // prompt. setSelection(5) therefore starts at age 20.
        String[] ageArr = new String[85];
        for(int i = 1; i < 85; i++) {
            ageArr[i] = "" + (i + 15);
        }
        ageArr[0] = getResources().getString(R.string.join1);

        ArrayAdapter<String> ageAdapter =
                new ArrayAdapter<String>(this, R.layout.spinner_item, ageArr);
        ageSpinner = findViewById(R.id.s_age);
        ageSpinner.setAdapter(ageAdapter);
        ageSpinner.setSelection(5);
    }

    /**
     * The age is sent as the selected item's text, for example "20", and the area as its position.
     * The device id and getUuid are sent as two separate fields, and the same getUuid value is
     * what requestSignIn logs in with.
     */
    void requestJoin() {
        String model = Build.MODEL;
        String uuid = ToastUtil.getDeviceId(this);
        String area = String.valueOf(areaSpinner.getSelectedItemPosition());
        String age = String.valueOf(ageSpinner.getSelectedItem());
        String nickname = nicknameInput.getText().toString();
        String newUuid = ToastUtil.getUuid(this);

        new app.network.ChatApi(this).join(model, uuid, gender, area, age, nickname, fcmToken, newUuid,
                "1", (isNetworkSuccess, result) -> {
            if(isNetworkSuccess) {
                try {
                    // The dialog is dismissed before parsing, so a JSON error leaves no dialog
                    // showing and is only logged.
                    dismissProgress();
                    JSONObject resultObj = new JSONObject(result);
                    boolean isSuccess = resultObj.getBoolean("result");
                    String message = resultObj.getString("message");

                    if(isSuccess) {
                        requestSignIn();
                    }else {
                        ToastUtil.show(message, this);
                    }

                }catch(Exception e) {
                    Logger.log(e.getMessage());
                }
            } else {
                dismissProgress();
                ToastUtil.show(getResources().getString(R.string.network_error), this);
            }
        });
    }

    /**
     * Routes by ban and auth the same way as IntroActivity's login. It does not check the result
     * field, stores only idx and uuid, and forwards no move extras. On network failure the
     * callback does nothing.
     */
    void requestSignIn() {
        final String uuid = ToastUtil.getUuid(this);
        new app.network.ChatApi(this).login(uuid, fcmToken, (isNetworkSuccess, result) -> {
            if(isNetworkSuccess) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    if(dataObj.getString("ban").equals("99")) {
                        Intent intent = new Intent(JoinActivity.this, ExitActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.putExtra("member_idx", dataObj.getString("idx"));
                        intent.putExtra("ban_reason", dataObj.getString("ban_reason"));
                        intent.putExtra("ban", dataObj.getString("ban"));

                        startActivity(intent);
                    } else if(dataObj.getString("ban").equals("1")) {
                        Intent intent = new Intent(JoinActivity.this, ExitActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.putExtra("member_idx", dataObj.getString("idx"));
                        intent.putExtra("ban_reason", dataObj.getString("ban_reason"));
                        intent.putExtra("ban", dataObj.getString("ban"));

                        startActivity(intent);
                    } else {
                        BaseApplication.prefsEditor.putString("idx", dataObj.getString("idx"));
                        BaseApplication.prefsEditor.putString("uuid", dataObj.getString("uuid"));
                        BaseApplication.prefsEditor.apply();

                        if(dataObj.getString("auth").equals("0")) {
                            Intent intent = new Intent(JoinActivity.this, SmsAuthActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(JoinActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            startActivity(intent);
                        }
                    }

                    finish();

                }catch (Exception e) {
                    Logger.log(e.getMessage());
                }
            }
        });
    }

    /**
     * The LoadingDialog checks are static, so this guard stops a second dialog being stacked and
     * avoids showing one on an activity that is finishing.
     */
    private void showProgress() {
        if(!isFinishing() && !LoadingDialog.isShowing()) {
            LoadingDialog.show(this, "등록중..");
        }
    }

    /**
     * Also called from onDestroy, so the dialog does not outlive the activity.
     */
    private void dismissProgress() {
        if (LoadingDialog.isShowing()) {
            LoadingDialog.dismiss();
        }
    }

}
