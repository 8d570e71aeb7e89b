/*
 * Launch screen that clears notifications, starts the image helper, fetches the push token and
 * copies any move_* launch extras for forwarding. routeNextScreen branches on the "fOpen"
 * preference. When it is "first", the screen requests any missing permissions, then checks the app
 * version, then logs in. Otherwise it opens CheckActivity after 400 ms. The login response decides
 * between ExitActivity, SmsAuthActivity, MainActivity and LoginBeforeActivity. fcmToken and the
 * move fields are shared with the network callbacks and are filled in asynchronously or later in
 * onCreate, so checkLogin sends whatever values they hold at that moment.
 */
package com.velbedex.cs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import helper.ImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import logging.ToastUtil;
import logging.Logger;

import org.json.JSONObject;

public class IntroActivity extends BaseActivity {

    /**
     * Empty strings by default; onCreate fills them from the launch extras, and a successful login
     * passes them unchanged to MainActivity.
     */
    String moveType = "", moveChatIdx = "", moveRandomIdx = "";
    /**
     * Empty until the Firebase token callback succeeds. checkLogin does not wait for it.
     */
    String fcmToken = "";
    private final ImageHelper imageHelper = ImageHelper.getInstance();

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices ask only for
     * READ_PHONE_STATE. Only permissions not yet granted are requested, and when none are missing
     * the version check runs at once, because onRequestPermissionsResult would never be called.
     */
    private void requestPermissions() {
        List<String> permissionsToRequest = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 33) {
            String permissions[] = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.POST_NOTIFICATIONS
            };
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(activityContext, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission);
                }
            }
        }else {
            String permissions[] = {
                    Manifest.permission.READ_PHONE_STATE
            };
            for (String permission : permissions) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(activityContext, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permission);
                }
            }
        }

        if (!permissionsToRequest.isEmpty()) {
            ActivityCompat.requestPermissions(
                    this,
                    permissionsToRequest.toArray(new String[0]),
                    1023
            );
        }else {
            checkAppVersion();
        }
    }

    /**
     * Parses the server's data.version as an integer and compares it with the installed version
     * code. For example, a server value of "105" against an installed 104 shows the update dialog:
     * OK opens the store without finishing, and Cancel finishes the activity. An equal or lower
     * version, a network failure or any parse error continues to checkLogin.
     */
    void checkAppVersion() {
        new app.network.ChatApi(this).getVersion("1", (isNetworkSuccess, result) -> {
            if(isNetworkSuccess) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (Integer.parseInt(resultObj.getJSONObject("data").getString("version")) > ToastUtil.getVersionCode(this)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(IntroActivity.this);
                        builder.setMessage(getResources().getString(R.string.intro3)).setCancelable(true)
                                .setPositiveButton(getResources().getString(R.string.ok),
                                        (dialogInterface, i) -> {
                                            ToastUtil.openStore(IntroActivity.this, getPackageName());
                                        })
                                .setNegativeButton(getResources().getString(R.string.cancel),
                                        (dialogInterface, i) -> {
                                            dialogInterface.cancel();
                                            finish();
                                        });

                        AlertDialog dialog = builder.create();
                        // Not showing the dialog while the activity is finishing avoids attaching
                        // a window to an activity that is going away.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        checkLogin();
                    }
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                    checkLogin();
                }
            } else {
                checkLogin();
            }
        });
    }

    /**
     * Moves on to the version check whether the permissions were granted or denied, and whatever
     * the request code, so a denial never blocks launch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super. onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkAppVersion();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        ((RelativeLayout) findViewById(R.id.rl_wrap)).setBackgroundResource(R.drawable.back01);

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        imageHelper.start(this);
        // Routing starts before the token fetch and before the extras are copied. The move fields
        // reach MainActivity only if they are set by the time the login callback runs.
        routeNextScreen();

        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    Log.e("INTRO", "Fetching FCM registration token failed" + task.getException());
                    return;
                }

                fcmToken = task.getResult();
            });
        }catch(Exception e) {
            Logger.log(e.getMessage());
        }

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            Set<String> keySet = extras.keySet();
            for(String key : keySet) {
                // Bundle.getString returns null for a missing key or a value that is not a String,
                // and the ternaries below turn that null into "".
                String value = getIntent().getExtras().getString(key);

                if(key.equals("move_type")) {
                    moveType = (value == null ? "" : value);
                }
                if(key.equals("move_chat_idx")) {
                    moveChatIdx = (value == null ? "" : value);
                }
                if(key.equals("move_random_idx")) {
                    moveRandomIdx = (value == null ? "" : value);
                }
            }
            // Clears the extras once they are copied, so this intent no longer carries them.
            getIntent().replaceExtras((Bundle) null);
        }
    }

    /**
     * Any value other than "first" opens CheckActivity after 400 ms on the main looper. If reading
     * the preference throws, the same destination is reached through the error path after the same
     * delay.
     */
    void routeNextScreen() {
        try {
            if (BaseApplication.prefs.getString("fOpen", "").equals("first")) {
                requestPermissions();
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(
                        this::goToCheckActivity,
                        400
                );
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
            new Handler(Looper.getMainLooper()).postDelayed(
                    this::goToCheckActivityAfterError,
                    400
            );
        }
    }

    private void goToCheckActivity() {
        Intent intent = new Intent(IntroActivity.this, CheckActivity.class);
        startActivity(intent);
    }

    private void goToCheckActivityAfterError() {
        Intent intent = new Intent(IntroActivity.this, CheckActivity.class);
        startActivity(intent);
    }

    /**
     * A ban value of "99" or "1" opens ExitActivity with the member idx, ban_reason and ban. Any
     * other value stores idx, uuid, first_open and fOpen = "first", which sends the next launch
     * down the permission path in routeNextScreen. auth "0" then opens SmsAuthActivity, and other
     * values open MainActivity with the move extras. A false result opens LoginBeforeActivity, and
     * a JSON error does the same.
     */
    void checkLogin() {
        String uuid = ToastUtil.getUuid(this);
        new app.network.ChatApi(this).login(uuid, fcmToken, (isNetworkSuccess, result) -> {
            try {
                if(isNetworkSuccess) {
                    JSONObject resultObj = new JSONObject(result);
                    if(resultObj.getBoolean("result")) {
                        JSONObject dataObj = resultObj.getJSONObject("data");
                        if(dataObj.getString("ban").equals("99")) {
                            Intent intent = new Intent(IntroActivity.this, ExitActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TASK takes effect only together with
                            // FLAG_ACTIVITY_NEW_TASK; together they leave the new activity as the
                            // only one in its task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent.putExtra("member_idx", dataObj.getString("idx"));
                            intent.putExtra("ban_reason", dataObj.getString("ban_reason"));
                            intent.putExtra("ban", dataObj.getString("ban"));

                            startActivity(intent);
                        } else if(dataObj.getString("ban").equals("1")) {
                            Intent intent = new Intent(IntroActivity.this, ExitActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent.putExtra("member_idx", dataObj.getString("idx"));
                            intent.putExtra("ban_reason", dataObj.getString("ban_reason"));
                            intent.putExtra("ban", dataObj.getString("ban"));

                            startActivity(intent);
                        } else {
                            BaseApplication.prefsEditor.putString("idx", dataObj.getString("idx"));
                            BaseApplication.prefsEditor.putString("uuid", dataObj.getString("uuid"));
                            BaseApplication.prefsEditor.putString("first_open", "1");
                            BaseApplication.prefsEditor.putString("fOpen", "first");
                            BaseApplication.prefsEditor.apply();

                            if(dataObj.getString("auth").equals("0")) {
                                Intent intent = new Intent(IntroActivity.this, SmsAuthActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                intent.putExtra("move_type", moveType);
                                intent.putExtra("move_chat_idx", moveChatIdx);
                                intent.putExtra("move_random_idx", moveRandomIdx);

                                startActivity(intent);
                            }
                        }
                    }else {
                        Intent intent = new Intent(IntroActivity.this, LoginBeforeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }

                    // Reached after every successful response branch, so the intro screen is never
                    // left under the next screen.
                    finish();
                } else {
                    // A network failure only shows a toast; the activity stays open and the
                    // request is not retried.
                    ToastUtil.show(getResources().getString(R.string.network_error), this);
                }
            }catch (Exception e) {
                Logger.log(e.getMessage());
                Intent intent = new Intent(IntroActivity.this, LoginBeforeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        });
    }
}
