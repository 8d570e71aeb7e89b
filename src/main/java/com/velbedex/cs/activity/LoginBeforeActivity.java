/*
 * Shows the landing layout and wires its single button.
 */
package com.velbedex.cs.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velbedex.cs.R;

/**
 * Pre-login landing: shown when the install has no member yet, or after leaving the account. It
 * leads to sign-up.
 */
public class LoginBeforeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_before);
        // Join opens on top without finishing this screen, so back from sign-up returns here.
        findViewById(R.id.btn_join).setOnClickListener(v -> startActivity(new Intent(this, JoinActivity.class)));
    }
}
