/*
 * Shows a scrollable text fetched from the server using member-info key "3", putting the text
 * field of the first data item into ugcText. The back button finishes the activity.
 */
package com.velbedex.cs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.velbedex.cs.R;

import org.json.JSONArray;
import org.json.JSONObject;

import logging.Logger;
import app.network.ChatApi;

public class UgcActivity extends BaseActivity implements View.OnClickListener {

  AppCompatImageButton backButton;

  TextView ugcText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_ugc);

    backButton = findViewById(R.id.btn_back);

    backButton.setOnClickListener(this);

    ugcText = findViewById(R.id.tv_ugc);

    ugcText.setMovementMethod(ScrollingMovementMethod.getInstance());

    LinearLayout wrap = findViewById(R.id.ll_wrap);
    wrap.setBackgroundColor(Color.parseColor("#e9ecef"));

    this.loadUgc();

  }

  private void loadUgc() {

    ChatApi api = new ChatApi(this);

    // The request is asynchronous, so ugcText keeps its layout text until onUgcLoaded runs.
    api.getMemberInfo("3", (success, message) -> onUgcLoaded(success, message));

  }

  private void onUgcLoaded(Boolean success, String message) {

    if (success) {

      try {

        // An empty data array or a missing text field throws, the error is logged and the text
        // stays unchanged.
        JSONArray jsonArray = new JSONObject(message).getJSONArray("data");

        JSONObject jsonItem = (JSONObject) jsonArray.get(0);

        this.ugcText.setText(jsonItem.getString("text"));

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

}
