/*
 * Shows an account-status screen chosen by the "ban" extra: "1" and "99" set different titles, and
 * "99" also shows the ban reason when it is non-empty. Any other value finishes the activity. The
 * member number from the intent is shown and is prefilled into an inquiry email.
 */
package com.velbedex.cs.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velbedex.cs.R;

import logging.Logger;

public class ExitActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        String idx = getIntent().getStringExtra("member_idx");
        String reason = getIntent().getStringExtra("ban_reason");
        String ban = getIntent().getStringExtra("ban");

        TextView memberNumber = findViewById(R.id.tv_member_number);
        memberNumber.setText(idx);

        RelativeLayout rlWrap = findViewById(R.id.rl_wrap);
        rlWrap.setBackgroundColor(Color.parseColor("#FFFFFF"));

        TextView title = findViewById(R.id.tv_title);
        TextView reasonText = findViewById(R.id.tv_reason);

        // Calls equals on ban and, in the "99" branch, isEmpty on reason, so both extras are
        // expected to be present.
        if (ban.equals("1")) {
            title.setText(getResources().getString(R.string.exit5));
        } else if (ban.equals("99")) {
            title.setText(getResources().getString(R.string.exit4));
            if (!reason.isEmpty()) {
                reasonText.setText("정지사유 : " + reason);
            }
        } else {
            // Finish does not return early; onCreate still wires the buttons on a screen that is
            // closing.
            finish();
        }

        Button mailButton = findViewById(R.id.btn_mail);
        mailButton.setOnClickListener(view -> sendInquiryEmail(idx, view));

        Button closeButton = findViewById(R.id.bottom);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void sendInquiryEmail(String idx, View view) {
        try {
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("plain/text");
            String[] address = {getResources().getString(R.string.mail)};
            email.putExtra(Intent.EXTRA_EMAIL, address);
            email.putExtra(Intent.EXTRA_SUBJECT, "회원 문의");
            // The body starts with the member number and a separator line, followed by a blank
            // line for the user's text.
            String body = "회원번호 : " + idx + System.lineSeparator() +
                    "------------------" + System.lineSeparator() + System.lineSeparator();
            email.putExtra(Intent.EXTRA_TEXT, body);

            // With no app able to handle ACTION_SEND, startActivity throws, and the catch logs it.
            startActivity(email);
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    private void onCloseClick(View view) {
        finish();
    }
}
