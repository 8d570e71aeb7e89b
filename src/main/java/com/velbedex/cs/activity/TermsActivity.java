/*
 * Shows a scrollable terms text fetched from the server and, while open, toasts incoming chat
 * messages. onCreate binds the back button, requests member info with key "1" and puts the text of
 * the first data item into termsText. It also registers chatDataReceiver for local "ChatData"
 * broadcasts. The receiver shows a nickname-and-message toast only while this activity is the
 * application's current one.
 */
package com.velbedex.cs.activity;

import android.app.Activity;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;
import logging.ToastUtil;
import app.network.ChatApi;

public class TermsActivity extends BaseActivity implements View.OnClickListener {

  AppCompatImageButton backButton;

  TextView termsText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_terms);

    backButton = findViewById(R.id.btn_back);

    backButton.setOnClickListener(this);

    termsText = findViewById(R.id.tv_terms);

    termsText.setMovementMethod(ScrollingMovementMethod.getInstance());

    LinearLayout wrap = findViewById(R.id.ll_wrap);
    wrap.setBackgroundColor(Color.parseColor("#e9ecef"));

    this.loadTerms();

    // chatDataReceiver is a field initialized during construction, so it is non-null when
    // registered here.
    LocalBroadcastManager.getInstance(this).registerReceiver(chatDataReceiver, new IntentFilter("ChatData"));

  }

  private void loadTerms() {

    ChatApi api = new ChatApi(this);

    api.getMemberInfo("1", (success, message) -> onTermsLoaded(success, message));

  }

  private void onTermsLoaded(Boolean success, String message) {

    if (success) {

      try {

        // Expects {"data":[{"text":...}]}; an empty array or a missing field throws, the error is
        // logged and the text stays unchanged.
        JSONArray jsonArray = new JSONObject(message).getJSONArray("data");

        JSONObject jsonItem = (JSONObject) jsonArray.get(0);

        this.termsText.setText(jsonItem.getString("text"));

      } catch (Exception e) {

        Logger.error(e.getMessage());

      }

    }

  }

  @Override
  public void onClick(View view) {

    if (view.getId() == R.id.btn_back) {

      finish();

    }

  }

  private final BroadcastReceiver chatDataReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {

      // Broadcasts that arrive while the activity is finishing are ignored.
      if (isFinishing()) {

        return;

      }

      Activity currentActivity = ((BaseApplication)context.getApplicationContext()).getCurrentActivity();

      // The toast appears only when the application reports this instance as its current activity.
      if (currentActivity == TermsActivity.this) {

        String message = intent.getStringExtra("message_text");
        String nick = intent.getStringExtra("nickname");

        // Example: a 120-character message is cut to its first 50 characters, and one of 50 or
        // fewer is kept whole.
        if (ToastUtil.isNotEmpty(message) && message.length() > 50) {

          // Shorten long messages for the toast
          message = message.substring(0, 50);

        }

        // Both a message and a nickname must be non-empty before anything is shown.
        if (ToastUtil.isNotEmpty(message) && ToastUtil.isNotEmpty(nick)) {

          Toast.makeText(context, nick + " : " + message, Toast.LENGTH_SHORT).show();

        }

      }

    }

  };

}
