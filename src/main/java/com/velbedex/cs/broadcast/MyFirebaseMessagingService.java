/*
 * Turns each incoming Firebase data message into an in-app "ChatData" broadcast. onMessageReceived
 * passes a non-empty data map to parseAndBroadcast. That method copies five string fields into
 * Intent extras, with an empty string as the default for each. It then sends the Intent through
 * LocalBroadcastManager, so only receivers registered in this app's process get it.
 */
package com.velbedex.cs.broadcast;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

import logging.Logger;
import logging.ToastUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * The Intent is built after the try block, so it is sent even when parsing stops early; fields
     * read before the failure keep their values. Example: with message_text and type present but
     * nickname missing, getString throws, and nickname, random_idx and chat_idx all stay "".
     */
    private void parseAndBroadcast(Map messageMap){
        String message_text = "";
        String type = "";
        String nickname = "";
        String chat_idx = "";
        String random_idx = "";

        // Fields are read in order; the first missing key stops reading the rest.
        try {
            JSONObject messageJson = new JSONObject(messageMap);

            // A value that ToastUtil.isValid rejects leaves the field as an empty string rather
            // than stopping the read.
            if(ToastUtil.isValid(messageJson.getString("message_text"))){
                message_text = messageJson.getString("message_text");
            }

            if(ToastUtil.isValid(messageJson.getString("type"))){
                type = messageJson.getString("type");
            }

            if(ToastUtil.isValid(messageJson.getString("nickname"))){
                nickname = messageJson.getString("nickname");
            }

            if(ToastUtil.isValid(messageJson.getString("random_idx"))){
                random_idx = messageJson.getString("random_idx");
            }

            if(ToastUtil.isValid(messageJson.getString("chat_idx"))){
                chat_idx = messageJson.getString("chat_idx");
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        // Receivers can rely on all five extras being present, each holding either the received
        // value or "".
        Intent intent = new Intent("ChatData");
        intent.putExtra("message_text",message_text);
        intent.putExtra("type",type);
        intent.putExtra("nickname",nickname);
        intent.putExtra("chat_idx",chat_idx);
        intent.putExtra("random_idx",random_idx);

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        try {
            // An empty data map skips parsing entirely, so no Intent is built.
            if (!remoteMessage.getData().isEmpty()) {
                parseAndBroadcast(remoteMessage.getData());
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
