/*
 * Waits for a random chat partner and opens RandomChatRoomActivity once a room index is known.
 * onCreate sends findRandomChat with the chat type from the "type" extra. A "join" reply carries
 * the room index, and any other reply triggers createRandomRoom. onResume, which also runs right
 * after onCreate, polls findMyRandomChat, and a local "ChatData" broadcast can also deliver the
 * index. Whichever path arrives first sets randomIdx and calls openChatRoom, which finishes this
 * screen.
 */
package com.velbedex.cs.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.network.ChatApi;

import com.igaworks.ssp.AdPopcornSSP;
import com.igaworks.ssp.AdSize;
import com.igaworks.ssp.part.banner.AdPopcornSSPBannerAd;
import com.jpardogo.android.googleprogressbar.library.GoogleProgressBar;
import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import org.json.JSONObject;

import logging.Logger;

public class RandomChatWatingActivity extends BaseActivity implements View.OnClickListener{
    //레이아웃
    GoogleProgressBar progressBar;
    AppCompatImageButton backButton;

    //데이터 변수
    String chatType = "";
    /**
     * Room index handed to RandomChatRoomActivity as "random_idx". Each of the three match paths
     * writes it just before calling openChatRoom.
     */
    public String randomIdx;

    /*배너 광고*/
    private void setupBannerAd() {
        AdPopcornSSPBannerAd adBanner = findViewById(R.id.banner);
        adBanner.setPlacementId("YOUR_PLACEMENT_ID");
        adBanner.setAdSize(AdSize.BANNER_320x50);
        adBanner.setRefreshTime(60);
        adBanner.setNetworkScheduleTimeout(3);
        adBanner.setAutoBgColor(false);
        adBanner.loadAd();
    }

    private void bindViews() {
        progressBar = findViewById(R.id.google_progress);
        backButton = findViewById(R.id.btn_back);

        backButton.setOnClickListener(this);
    }

    /**
     * Handles the findRandomChat reply. On a failed call nothing happens, and the screen keeps
     * waiting for the resume poll or the broadcast. "data" is read before "message", so a reply
     * without "data" throws and is logged; in that case no room opens and no retry is sent.
     */
    private void onMatchResponse(Boolean success, String body) {
        if (!success) {
            return;
        }
        try{
            JSONObject jsObject = new JSONObject(body);
            JSONObject objectInfo = jsObject.getJSONObject("data");
            String message = jsObject.getString("message");
            if(message.equals("join")) {
                randomIdx = objectInfo.getString("idx");
                openChatRoom();
            }else{
                // Any message other than "join" asks the server to create a room. Its reply is
                // ignored, which leaves the poll and the broadcast as the ways this screen learns
                // of a room.
                requestMatchAgain();
            }
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
    }
    private void onJoinCheckResponse(Boolean success, String body) {
        if (!success) {
            return;
        }
        try{
            JSONObject jsObject = new JSONObject(body);
            JSONObject objectInfo = jsObject.getJSONObject("data");
            String randomChatIdx = objectInfo.getString("idx");

            // A room opens only when "idx" is not the text "false", all_join is "1" and neither
            // member index is "0". For example, idx "12", all_join "1" and members "5" and "0"
            // keep the screen waiting.
            if(!randomChatIdx.equals("false")){
                String member1Idx = objectInfo.getString("member_idx_1");
                String member2Idx = objectInfo.getString("member_idx_2");
                if(objectInfo.getString("all_join").equals("1") && !member1Idx.equals("0") && !member2Idx.equals("0")){
                    randomIdx = objectInfo.getString("idx");
                    openChatRoom();
                }
            }
        }catch (Exception e){
            Logger.log(e.getMessage());
        }
    }

    private static void onNoopResponse(Boolean success, String body){
    }

    /**
     * Finishing here takes the waiting screen off the back stack, so back from the room does not
     * return to it. It also makes the receiver below ignore later broadcasts.
     */
    private void openChatRoom() {
        Intent intent = new Intent(this, RandomChatRoomActivity.class);
        intent.putExtra("random_idx", randomIdx);
        startActivity(intent);
        finish();
    }

    void requestRandomMatch() {
        String userIdx = BaseApplication.prefs.getString("idx", "");
        new ChatApi(this).findRandomChat(userIdx, chatType, (success, body) -> onMatchResponse(success, body));
    }
    
    void pollMatchStatus() {
        String userIdx = BaseApplication.prefs.getString("idx", "");
        new ChatApi(this).findMyRandomChat(userIdx, (success, body) -> onJoinCheckResponse(success, body));
    }

    void requestMatchAgain(){
        String userIdx = BaseApplication.prefs.getString("idx", "");
        new ChatApi(this).createRandomRoom(userIdx, chatType, (success, body) -> onNoopResponse(success, body));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            startActivity(new Intent(this, RandomChatMainActivity.class));
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_chat_wating);

        chatType = getIntent().getStringExtra("type");

        TextView mode_text = findViewById(R.id.tv_mode_text);
        // The "type" extra must be present, because switching on a null String throws
        // NullPointerException. Values other than "0", "1" and "2" leave the layout's default
        // text.
        switch (chatType){
            case "0" :
                mode_text.setText("최적의 랜덤매칭 대상을 찾고 있어요");
                break;
            case "1" :
                mode_text.setText("남성 대화상대를 열심히 찾고 있어요.\n조금만 더 기다려 주세요!");
                mode_text.setTextColor(Color.parseColor("#25B7D3"));
                break;
            case "2" :
                mode_text.setText("여성 대화상대를 열심히 찾고 있어요.\n조금만 더 기다려 주세요!");
                mode_text.setTextColor(Color.parseColor("#E04F5F"));
                break;
                default:
                    break;
        }

        AdPopcornSSP.init(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        bindViews();
        requestRandomMatch();
        setupBannerAd();

        // Paired with the unregister in onDestroy, so broadcasts are handled for the whole life of
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(chatDataReceiver, new IntentFilter("ChatData") );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdPopcornSSP.destroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chatDataReceiver);
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground and re-checks whether a room was completed while
        // the screen was hidden.
        pollMatchStatus();
        super.onResume();
    }

    private final BroadcastReceiver chatDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The finishing check stops a second openChatRoom after one path has already opened
            // the room. The current-activity check ignores broadcasts while another screen of the
            // app is in front.
            if(!RandomChatWatingActivity.this.isFinishing()){
                BaseApplication app = (BaseApplication)context.getApplicationContext();
                Activity activity = app.getCurrentActivity();

                if(activity == RandomChatWatingActivity.this){
                    randomIdx = intent.getStringExtra("random_idx");
                    openChatRoom();
                }
            }
        }
    };
}
