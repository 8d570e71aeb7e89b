/*
 * Consent screen with three required checkboxes plus a select-all box and text links that open
 * detail screens. Login goes ahead only when all three boxes are checked. It then stores an
 * "fOpen" preference and starts IntroActivity in a fresh task; otherwise it shows an alert. The
 * exit button finishes the task's activities and ends the process.
 */
package com.velbedex.cs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import logging.Logger;

public class CheckActivity extends BaseActivity implements View.OnClickListener{
    Button loginButton, exitButton;
    CheckBox allCheckBox;
    CheckBox termsCheckBox;
    CheckBox privateCheckBox;
    CheckBox ugcCheckBox;
    TextView termsText;
    TextView privateText;
    TextView ugcText;

    private void bindViews(){
        allCheckBox = findViewById(R.id.ck_all);
        // Only the select-all box gets this listener. The three individual boxes toggle on their
        // own without this activity reacting, so checking all three by hand does not tick
        // allCheckBox.
        allCheckBox.setOnClickListener(this);
        termsCheckBox = findViewById(R.id.ck_terms);
        privateCheckBox = findViewById(R.id.ck_private);
        ugcCheckBox = findViewById(R.id.ck_ugc);
        termsText = findViewById(R.id.tv_terms);
        termsText.setOnClickListener(this);
        privateText = findViewById(R.id.tv_private);
        privateText.setOnClickListener(this);
        ugcText = findViewById(R.id.tv_ugc);
        ugcText.setOnClickListener(this);
        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        exitButton = findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ck_all){
            // By the time onClick runs the box has already toggled, so isChecked gives the new
            // state, which is copied to all three boxes.
            if (allCheckBox.isChecked()){
                termsCheckBox.setChecked(true);
                privateCheckBox.setChecked(true);
                ugcCheckBox.setChecked(true);
            }
            else{
                termsCheckBox.setChecked(false);
                privateCheckBox.setChecked(false);
                ugcCheckBox.setChecked(false);
            }
        }
        else if (v.getId() == R.id.tv_terms) {
            Intent termsIntent = new Intent(this, TermsActivity.class);
            startActivity(termsIntent);
        }
        else if(v.getId() == R.id.tv_private){
            Intent privateIntent = new Intent(this, PrivateActivity.class);
            startActivity(privateIntent);
        }
        else if(v.getId() == R.id.tv_ugc){
            Intent ugcIntent = new Intent(this, UgcActivity.class);
            startActivity(ugcIntent);
        }
        else if(v.getId() == R.id.btn_login){
            // If any one of the three boxes is unchecked, the alert is shown and no preference is
            // written.
            if(!termsCheckBox.isChecked() || !privateCheckBox.isChecked() || ! ugcCheckBox.isChecked()){
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("권한동의")
                        .setMessage("필수 권한을 전부 동의하셔야 앱을 이용하실 수 있습니다")
                        .setPositiveButton("확인",(dialog, which) -> onPermissionAlertConfirm(dialog, which));
                AlertDialog alertDialog = alert.create();
                alertDialog.show();
            }
            else {
                try {
                    // Uses the static editor that BaseApplication.onCreate creates. apply writes
                    // to disk asynchronously.
                    BaseApplication.prefsEditor.putString("fOpen", "first");
                    BaseApplication.prefsEditor.apply();
                    Intent startIntent = new Intent(this, IntroActivity.class);
                    // CLEAR_TASK together with NEW_TASK removes this screen and the rest of the
                    // task, so Back cannot return here.
                    startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startIntent);
                } catch (Exception e){
                    // Fallback when the preference write or launch throws: IntroActivity is
                    // started without flags, so this screen stays on the back stack.
                    Intent startIntent = new Intent(this, IntroActivity.class);
                    startActivity(startIntent);
                }
            }
        }
        else if(v.getId() == R.id.btn_exit){
            try {
                // finishAffinity finishes this activity and those below it with the same affinity,
                // and then System.exit(0) ends the process.
                this.finishAffinity();
                System.runFinalization();
                System.exit(0);
            } catch (Exception e){
                Logger.log(e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);
        // Must run after setContentView: before inflation findViewById returns null, and the
        // setOnClickListener calls in bindViews would throw.
        bindViews();
    }

    private static void onPermissionAlertConfirm(DialogInterface dialog, int which){

    }


}
