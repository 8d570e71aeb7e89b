/*
 * Two-step phone verification. The first button sends the trimmed phone number, together with the
 * stored member index and device uuid, through checkSmsAuth; on a successful reply the code field
 * appears and the phone field stops taking focus. The second button sends the phone and the code
 * through verifySmsCode, and a true result replaces the whole task with MainActivity. Empty inputs
 * are rejected with a toast before any request is sent.
 */
package com.velbedex.cs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.network.ChatApi;

import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import org.json.JSONObject;

import logging.Logger;
import logging.ToastUtil;

public class SmsAuthActivity extends BaseActivity implements View.OnClickListener {
    String userIdx;
    String deviceUuid;
    /**
     * Set to an empty string in onCreate and sent as is by requestAuthCode.
     */
    String authType;

    EditText phoneInput;
    Button sendPhoneButton;
    Button confirmAuthButton;
    Button closeButton;
    LinearLayout authWrap;
    EditText authInput;

    InputMethodManager inputMethodManager;

    private void bindViews(){
        phoneInput = findViewById(R.id.et_phone);
        sendPhoneButton = findViewById(R.id.btn_phone);
        authInput = findViewById(R.id.et_auth);
        confirmAuthButton = findViewById(R.id.btn_auth);
        closeButton = findViewById(R.id.btn_close);
        authWrap = findViewById(R.id.ll_auth_wrap);

        sendPhoneButton.setOnClickListener(this);
        confirmAuthButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * The reply needs both "message" and "result"; if either is missing, the exception is logged
     * and the screen stays as it is. A false result shows the server's message instead.
     */
    private void onAuthCodeVerified(Boolean success, String body) {
        if (!success) {
            return;
        }
        try{
            JSONObject jsObject = new JSONObject(body);
            String message = jsObject.getString("message");
            Boolean result = jsObject.getBoolean("result");

            if(result){
                ToastUtil.show("인증되었습니다.", this);
                Intent intent = new Intent(SmsAuthActivity.this, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                // MainActivity becomes its root and back cannot return here.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SmsAuthActivity.this.startActivity(intent);
                finish();
            }else{
                ToastUtil.show(message, this);
            }
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
    }

    private void onAuthCodeSent(Boolean success, String body) {
        if (!success) {
            return;
        }
        try{
            JSONObject jsObject = new JSONObject(body);
            String message = jsObject.getString("message");

            // An empty message, or the text "true", is replaced with a fixed confirmation text
            // before the toast.
            if(message.isEmpty() || message.equals("true")){
                message = "인증번호가 발송되었습니다.";
            }

            ToastUtil.show(message, this);
            authWrap.setVisibility(View.VISIBLE);
            // Locks the number the code was sent to, since verifyAuthCode reads the phone field
            // again when the code is confirmed.
            phoneInput.setFocusable(false);
            phoneInput.setClickable(false);
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
    }

    void verifyAuthCode() {
        String phone = phoneInput.getText().toString().trim();
        String authNum = authInput.getText().toString().trim();
        new ChatApi(this).verifySmsCode(userIdx, phone, authNum, (success, body) -> onAuthCodeVerified(success, body));
    }

    void requestAuthCode() {
        String phone = phoneInput.getText().toString().trim();
        new ChatApi(this).checkSmsAuth(userIdx, deviceUuid, authType, phone, (success, body) -> onAuthCodeSent(success, body));
    }

    @Override
    public void onClick(View view) {
        String toastMsg = "";
        if (view.getId() == R.id.btn_close) {
            finish();
        } else if (view.getId() == R.id.btn_phone) {
            String phone = phoneInput.getText().toString().trim();

            if (phone.isEmpty()) {
                toastMsg = "휴대폰 번호를 입력해주세요.";
                ToastUtil.show(toastMsg, this);
                return;
            }

            requestAuthCode();
        } else if (view.getId() == R.id.btn_auth) {
            String authNum = authInput.getText().toString().trim();

            if (authNum.isEmpty()) {
                toastMsg = "인증 번호를 입력해주세요.";
                ToastUtil.show(toastMsg, this);
                return;
            }

            verifyAuthCode();
        } else{
            return;
        }

        // Reached after the close, send and confirm branches, and for close it runs after
        // finish(). Other views return earlier, so only these three hide the keyboard.
        inputMethodManager.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_auth);

        // Empty strings when these keys are not stored; they are sent to the server unchanged.
        userIdx = BaseApplication.prefs.getString("idx", "");
        deviceUuid = BaseApplication.prefs.getString("uuid", "");
        authType = "";
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        bindViews();
    }
}
