/*
 * Fetches a text from the server and shows it in a scrollable view, with a back button that closes
 * the screen. onCreate binds the views, then requestPrivateText calls ChatApi.getMemberInfo, whose
 * reply reaches showPrivateText. While the screen is alive it also listens for local "ChatData"
 * broadcasts and shows each chat message as a short toast. The receiver is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.velbedex.cs.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;

import app.network.ChatApi;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import logging.Logger;
import logging.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateActivity extends BaseActivity implements View.OnClickListener {

    AppCompatImageButton backButton;
    TextView privateText;

    LinearLayout wrapLayout;

    /**
     * Shows a toast for incoming chat only while this screen is the application's current activity
     * and is not finishing, so broadcasts that arrive while another screen is in front produce
     * nothing here.
     */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                BaseApplication application = (BaseApplication) context.getApplicationContext();
                if (application.getCurrentActivity() == PrivateActivity.this) {
                    String text = intent.getStringExtra("message_text");
                    String nickname = intent.getStringExtra("nickname");

                    // Only non-empty text is trimmed, to its first 50 characters; a 120-character
                    // message shows characters 0 to 49.
                    if (ToastUtil.isNotEmpty(text) && text.length() > 50) {
                        text = text.substring(0, 50);
                    }

                    // The toast needs both a text and a nickname; if either is empty, nothing is
                    // shown.
                    if (ToastUtil.isNotEmpty(text) && ToastUtil.isNotEmpty(nickname)) {
                        Toast.makeText(context, nickname + " : " + text, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * The fixed argument "2" is passed as given, and the reply arrives later, asynchronously, in
     * showPrivateText.
     */
    private void requestPrivateText() {
        ChatApi chatapi = new ChatApi(PrivateActivity.this);
        chatapi.getMemberInfo("2", this::showPrivateText);
    }

    /**
     * Runs only when the call succeeded and reads the "text" field of the first element of "data".
     * A malformed reply or an empty array throws inside the try, is logged, and leaves the view
     * unchanged.
     */
    private void showPrivateText(Boolean status, String result) {
        if (status) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray groupArray = jsonObject.getJSONArray("data");
                JSONObject obj = (JSONObject) groupArray.get(0);

                privateText.setText(obj.getString("text"));
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_private);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        privateText = findViewById(R.id.tv_private);
        // Lets the TextView scroll by itself, so long texts stay readable without a ScrollView.
        privateText.setMovementMethod(ScrollingMovementMethod.getInstance());

        wrapLayout = findViewById(R.id.ll_wrap);
        wrapLayout.setBackgroundColor(Color.parseColor("#e9ecef"));

        requestPrivateText();
        LocalBroadcastManager.getInstance(PrivateActivity.this).registerReceiver(chatReceiver, new IntentFilter("ChatData"));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the broadcast manager stops holding a
        // reference to this destroyed activity.
        LocalBroadcastManager.getInstance(PrivateActivity.this).unregisterReceiver(chatReceiver);
    }
}
