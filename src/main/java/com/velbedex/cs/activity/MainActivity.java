package com.velbedex.cs.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.cs.R;

/**
 * Home: the screen a logged-in member lands on.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_free).setOnClickListener(v -> startActivity(new Intent(this, StoreFreeActivity.class)));
        findViewById(R.id.btn_store).setOnClickListener(v -> startActivity(new Intent(this, StoreV2Activity.class)));
    }
}
