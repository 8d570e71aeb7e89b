/*
 * Runs a one-to-one chat room identified by the "chat_idx" intent extra, showing its messages
 * newest at the bottom. A delayed first fetch sends ChatApi results to loadMessages, which stores
 * each message through ChatViewModel, records the partner's id and status, and hands the observed
 * list to ChatAdapter. The Socket.IO connection is joined in onResume and left in onPause, and a
 * "toChatMessage" event for this room triggers a refetch. Text and image sends go over HTTP, then
 * a "sendMsg" socket event with the partner id follows. Blocking and exiting both end in
 * leaveRoom, which returns "exit_room" to the caller and finishes.
 */
package com.velbedex.cs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import app.ui.binding.ChatActivityBinding;

import io.socket.emitter.Emitter;

import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

import logging.Logger;
import logging.ToastUtil;

import app.network.ChatApi;

import randomchat.ChatAdapter;
import randomchat.ChatMessage;
import randomchat.ChatViewModel;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends ImageBaseActivity implements View.OnClickListener {
    /**
     * Own member id, read from the "idx" preference in onCreate and sent in the join and leave
     * payloads and in the message calls.
     */
    String memberIdx;
    String chatIdx;
    String partnerIdx;
    /**
     * Set by loadMessages from whichever side of each item is not the local user, so the last item
     * wins; sendChatMessage sends nothing while this is null, empty or "0".
     */
    String partnerStatus;
    /**
     * These room fields are overwritten by every parsed item and read in loadMessages' finally
     * block; while no item has been parsed they stay null, and the equals call there throws into
     * its catch, so the info update is skipped.
     */
    String myStatus;
    String myNickname;
    String myImage;
    String partnerRoomStatus;
    String partnerNickname;
    String partnerImage;

    Dialog progressDialog;
    ChatActivityBinding binding;
    /**
     * Message limit for every fetch: 0 until loadInitialMessages sets it to 10, and then reused by
     * each socket-triggered refetch.
     */
    int fetchCount = 0;
    ChatAdapter adapter;
    ChatViewModel viewModel;
    /**
     * Assigned in the instance initializer below; being final, it must be set there, so any
     * failure to build it is rethrown and the activity cannot be constructed.
     */
    private final Socket socket;
    private final Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            // Reads the payload's "chat_idx" and refetches only when it matches this room, so
            // events for other rooms are ignored.
            JSONObject jsonObject = (JSONObject) objects[0];
            try {
                String rooms_idx = jsonObject.getString("chat_idx");
                if (chatIdx.equals(rooms_idx)) {
                    fetchMessages(fetchCount);
                }
            } catch (JSONException e) {
                Logger.log(e.getMessage());
            }
        }
    };

    /**
     * Does nothing with the event; it is kept as a field so that onPause can remove the same
     * instance that onResume registered.
     */
    private final Emitter.Listener joinListener = args -> {
    };

    {
        // ChatApi.server builds the socket address from the given URL.
        try {
            socket = IO.socket(ChatApi.server("https://chat.example:8091"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Same result as the back callback in onCreate: the caller receives "exit_room" in the
        // "sendText" extra.
        if (v.getId() == R.id.btn_back) {
            try {
                Intent resultValue = new Intent();
                resultValue.putExtra("sendText", "exit_room");
                setResult(RESULT_OK, resultValue);
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
            finish();
        } else if (v.getId() == R.id.sendBtn) {
            sendMessage();
        } else if (v.getId() == R.id.imageBtn) {
            try {
                // 필요한 권한들 확인 및 요청
                List<String> permissions = new ArrayList<>();

                // On API 34 and above the list may include READ_MEDIA_VISUAL_USER_SELECTED; when
                // the user has granted only selected photos, READ_MEDIA_IMAGES is dropped. For
                // example, with camera granted and only selected photos allowed, the list ends
                // empty and the cropper opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // Android 14 (API 34) and above
                    String[] perms = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                    };
                    for (String permission : perms) {
                        if (ContextCompat.checkSelfPermission(activityContext, permission) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(permission);
                        }
                    }
                    // Partial photo access is enough for the picker.
                    if (ContextCompat.checkSelfPermission(activityContext, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                        permissions.remove(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) { // Android 13 (API 33)
                    String[] perms = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_IMAGES,
                    };
                    for (String permission : perms) {
                        if (ContextCompat.checkSelfPermission(activityContext, permission) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(permission);
                        }
                    }
                } else { // Legacy permissions
                    String[] perms = {
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    };
                    for (String permission : perms) {
                        if (ContextCompat.checkSelfPermission(activityContext, permission) != PackageManager.PERMISSION_GRANTED) {
                            permissions.add(permission);
                        }
                    }
                }
                // Only permissions not yet granted are requested; the answer arrives in
                // onRequestPermissionsResult, which does not check the 1023 request code.
                if (!permissions.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1023);
                } else {
                    // The cropper options depend on whether any activity can handle
                    // ACTION_IMAGE_CAPTURE: (true, false) when none can, and the defaults
                    // otherwise. onRequestPermissionsResult repeats this same choice.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (cameraIntent.resolveActivity(getPackageManager()) == null) {
                        cropLauncher.launch(new CropImageContractOptions(
                                null,
                                new CropImageOptions(true, false)));
                    }else {
                        cropLauncher.launch(new CropImageContractOptions(
                                null,
                                new CropImageOptions()));
                    }
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        } else if (v.getId() == R.id.btn_more) {
            showChatMenu();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bind the layout using Data Binding
        binding = (ChatActivityBinding) DataBindingUtil.setContentView(this, R.layout.activity_chat);
        // Retrieve chat index from intent

        memberIdx = BaseApplication.prefs.getString("idx", "");
        // Without a room id nothing can be fetched or joined, so the activity finishes before any
        // view or ViewModel setup.
        chatIdx = getIntent().getStringExtra("chat_idx");
        if (chatIdx == null) {
            // If chatIdx is not provided, finish the activity
            finish();
            return;
        }

        // Initialize the adapter
        adapter = new ChatAdapter();
        // Get the ViewModel
        viewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        // Set the chat index for the ViewModel
        viewModel.setChatIdx(chatIdx);
        // Handler을 사용하여 loadInitialMessages 호출을 지연
        new Handler(Looper.getMainLooper()).postDelayed(this::loadInitialMessages, 100);

        // Setup RecyclerView
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // With reverse layout, adapter position 0 is drawn at the bottom, which is why
        // scrollToBottom targets position 0.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        binding.chatRecycler.setLayoutManager(layoutManager);
        binding.chatRecycler.setHasFixedSize(true);
        binding.chatRecycler.setItemAnimator(new DefaultItemAnimator());
        binding.chatRecycler.setAdapter(adapter);

        // Set click listeners
        binding.btnBack.setOnClickListener(this);
        binding.btnMore.setOnClickListener(this);
        binding.imageButton.setOnClickListener(this);
        binding.sendButton.setOnClickListener(this);

        // Mirrors btn_back so that the system back gesture also reports "exit_room" before
        // finishing.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                try{
                    Intent resultValue = new Intent();
                    resultValue.putExtra("sendText", "exit_room");
                    setResult(RESULT_OK, resultValue);
                } catch(Exception e){
                    Logger.log(e.getMessage());
                }
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    private void loadInitialMessages() {
        // Fixes the limit for this and all later socket-triggered refetches at 10.
        fetchCount = 10;

        // Initial fetch to check data existence
        fetchMessages(fetchCount);
    }

    private void loadMessages(Boolean result, String resultStr){
        // On a failed request nothing happens: no observer is added and no scroll is scheduled.
        if (result) {
            // Parse result and update UI
            try {
                // Expects {"data":{"list":[...]}}; a missing field throws into the catch below,
                // leaving the items already inserted in place and still running the finally block.
                JSONObject jsonObject = new JSONObject(resultStr);
                JSONObject data = jsonObject.getJSONObject("data");
                JSONArray arr = data.getJSONArray("list");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject item = arr.getJSONObject(i);
                    int idx = item.getInt("idx");
                    String chat_idx = item.getString("chat_idx");
                    String message = item.getString("message");
                    String read_yn = item.getString("read_yn");
                    String reg_dt = item.getString("created");
                    String me_idx = item.getString("me_idx");
                    String rooms_me_idx = item.getString("rooms_me_idx");
                    String rooms_me_nickname = item.getString("rooms_me_nickname");
                    String rooms_me_image = item.getString("rooms_me_image");
                    String rooms_me_status = item.getString("rooms_me_status");
                    String rooms_you_idx = item.getString("rooms_you_idx");
                    String rooms_you_nickname = item.getString("rooms_you_nickname");
                    String rooms_you_image = item.getString("rooms_you_image");
                    String rooms_you_status = item.getString("rooms_you_status");
                    String type = item.getString("type");
                    String message_image = item.getString("message_image");

                    myStatus = rooms_me_status;
                    myNickname = rooms_me_nickname;
                    myImage = rooms_me_image;
                    partnerRoomStatus = rooms_you_status;
                    partnerNickname = rooms_you_nickname;
                    partnerImage = rooms_you_image;
                    viewModel.insertChat(new ChatMessage(idx, chat_idx, message, read_yn, reg_dt, me_idx, rooms_me_idx, rooms_me_nickname, rooms_me_image, rooms_me_status, rooms_you_idx, rooms_you_nickname, rooms_you_image, rooms_you_status, type, message_image));
                    // Picks the partner from whichever side is not the local user. With own idx
                    // "7", an item with rooms_me_idx "7" and rooms_you_idx "12" gives partnerIdx
                    // "12"; with own idx "12", the same item gives partnerIdx "7" and uses
                    // rooms_me_status.
                    if (rooms_me_idx.equals(BaseApplication.prefs.getString("idx", ""))) {
                        partnerIdx = rooms_you_idx;
                        partnerStatus = rooms_you_status;
                    }else {
                        partnerIdx = rooms_me_idx;
                        partnerStatus = rooms_me_status;
                    }
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }finally {
                // Runs after every successful fetch, forwarding each list the ViewModel emits to
                // the adapter.
                viewModel.getChats().observe(this, this::updateMessages);
                try {
                    // A status of "0" replaces that side's nickname with the "(정보없음)" placeholder
                    // and blanks the image.
                    if (myStatus.equals("0")) {
                        viewModel.updateMyInfo(chatIdx, "(정보없음)", "");
                    } else {
                        viewModel.updateMyInfo(chatIdx, myNickname, myImage);
                    }
                    if (partnerRoomStatus.equals("0")) {
                        viewModel.updateYourInfo(chatIdx, "(정보없음)", "");
                    } else {
                        viewModel.updateYourInfo(chatIdx, partnerNickname, partnerImage);
                    }
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }

                // Handler를 사용하여 RecyclerView를 최신 메시지로 스크롤
                new Handler(Looper.getMainLooper()).postDelayed(this::scrollToBottom, 100);
            }
        }
    }

    private void updateMessages(List<ChatMessage> messages) {
        // ChatAdapter receives the whole list at once; scrolling is handled separately by
        // scrollToBottom.
        adapter.submitList(messages);
    }

    private void scrollToBottom() {
        // Skips scrolling while the list is empty.
        if (adapter != null && adapter.getItemCount() > 0) {
            binding.chatRecycler.scrollToPosition(0);
        }
    }

    @Override
    protected void onPause(){
        // for disconnect from Server
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("member_idx", memberIdx);
        } catch (JSONException e) {
            Logger.log(e.getMessage());
        }

        // "leave" is emitted before disconnect is called, and the listeners are removed so that
        // the next onResume registers exactly one copy of each.
        socket.emit("leave" , sendObj);
        socket.disconnect();
        socket.off("toChatMessage", messageListener);
        socket.off("joinChat", joinListener);
        super.onPause();
    }

    @Override
    protected void onResume(){
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("member_idx", memberIdx);
            sendObj.put("chat_idx", chatIdx);
        } catch (JSONException e) {
            Logger.log(e.getMessage());
        }

        // Listeners are registered before connecting so that no room event after the connection is
        // missed; the socket.io client buffers the "joinChat" emit until the connection completes.
        socket.on("toChatMessage", messageListener);
        socket.on("joinChat", joinListener);
        socket.connect();
        socket.emit("joinChat", sendObj);
        super.onResume();
    }

    public void sendMessage() {
        // Type "0" is a text message with no file index.
        sendChatMessage("", "0");
    }

    public void fetchMessages(int limitCount) {
        // The limit is sent as a string; the response is parsed by loadMessages.
        new ChatApi(this).readChatMessages(memberIdx, chatIdx, String.valueOf(limitCount), this::loadMessages);
    }

    public void sendChatMessage(String fileIdx, String messageType) {
        String message = binding.msgInput.getText().toString().trim();
        // An empty or blank text message returns early and leaves the input untouched; image
        // messages (type "1") always continue.
        if (messageType.equals("0") && TextUtils.isEmpty(message)) {
            return;
        } else {
            if(messageType.equals("1")){
                // Image messages replace any typed text with the fixed body "IMAGE".
                message = "IMAGE";
            }
            // The input is cleared in both branches, but the request is sent only when the
            // partner's status is known and not "0". The body is URL-encoded in UTF-8, so "hi
            // there" is sent as "hi+there".
            if(partnerStatus != null && !partnerStatus.isEmpty() && !partnerStatus.equals("0")) {
                binding.msgInput.setText("");
                try {
                    new ChatApi(this).sendChat(chatIdx, memberIdx, messageType, fileIdx, URLEncoder.encode(message, StandardCharsets.UTF_8.toString()), this::onMessageSent);
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
            } else{
                binding.msgInput.setText("");
            }
        }
    }

    private void onMessageSent(Boolean result, String rtnStr){
        // Emits "sendMsg" whatever the send result, addressed to partnerIdx for this room.
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("to_member_idx", partnerIdx);
            sendObj.put("chat_idx", chatIdx);
        } catch (JSONException e) {
            Logger.log(e.getMessage());
        }
        socket.emit("sendMsg", sendObj);
    }

    @Override
    protected void resizeSavedImage() {
        super.resizeSavedImage();
        // The limit is 10 × 1024 × 1024 = 10,485,760 bytes, compared against the PNG encoding of
        // the saved image file.
        int fileSizeLimit = 1024 * 1024 * 10;
        byte[] imageByteArray = encodeFileToPng(getDefaultImageFile().getAbsolutePath());
        // An oversized image only shows the alert; nothing is uploaded.
        if (imageByteArray.length > fileSizeLimit) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.large_data)).setCancelable(false).setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss());
            Dialog alert = builder.create();
            if(!isFinishing()) {
                alert.show();
            }
        } else {
            int ttt = 1;
            BitmapFactory.Options resize = new BitmapFactory.Options();
            resize.inSampleSize = ttt;
            try {
                // Uploads the saved file under the own member id; onImageSent turns the returned
                // file id into a chat message.
                new ChatApi(this).postChatImage(BaseApplication.prefs.getString("idx", ""), getDefaultImageFile().getAbsolutePath(), this::onImageSent);
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    private void onImageSent(Boolean result, String resultStr){
        // The server's data.idx becomes the file index of a type "1" message; a failed upload
        // sends nothing.
        if(result){
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                JSONObject data = jsonObject.getJSONObject("data");
                String filename = data.getString("idx");
                sendChatMessage(filename, "1");
            }catch (Exception e){
                Logger.log(e.getMessage());
            }
        }
    }

    protected void showChatMenu(){
        final String[] list = getResources().getStringArray(R.array.action_chat_menu);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The item order in R.array.action_chat_menu must match these indices: 0 opens the
        // partner's profile, 1 reports, 2 blocks and 3 exits. Any choice closes the menu.
        builder.setSingleChoiceItems(list, -1, (dialog, which) -> {
            if (which == 0) {
                Intent it = new Intent(this, DetailActivity.class);
                it.putExtra("profile_idx", partnerIdx);
                it.putExtra("click_type", "chat");
                startActivity(it);
            }else if(which == 1){
                showReportDialog();
            } else if(which == 2){
                showBlockDialog();// block
            }else if(which == 3){
                showExitDialog();
            }

            dialog.cancel();
        });

        Dialog dialog = builder.create();
        if(!isFinishing()) {
            dialog.show();
        }
    }

    public void showReportDialog(){
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(dialog.getWindow()!=null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        // Not cancelable, so only the ok, cancel or ll_dialog_ok views close it.
        dialog.setContentView(R.layout.dialog_report_normal);

        TextView tv_comment = dialog.findViewById(R.id.tv_dialog_comment);
        tv_comment.setText("신고하시겠습니까");

        final RadioButton option1 = dialog.findViewById(R.id.option1);
        final RadioButton option2 = dialog.findViewById(R.id.option2);
        final RadioButton option3 = dialog.findViewById(R.id.option3);
        final RadioButton option4 = dialog.findViewById(R.id.option4);

        final TextView tv_ok = dialog.findViewById(R.id.tv_dialog_ok);
        final TextView tv_cancel = dialog.findViewById(R.id.tv_dialog_cancel);

        tv_ok.setOnClickListener(v -> {
            // With no reason selected, a toast is shown but the dialog still closes without
            // reporting.
            if(!option1.isChecked() && !option2.isChecked() && !option3.isChecked() && !option4.isChecked()){
                ToastUtil.show("사유를 선택해주세요", this);
            } else {
                // The first checked option in order 1–4 supplies its label text as the report
                // reason.
                String reportMsg = "";
                if(option1.isChecked()) {
                    reportMsg = option1.getText().toString();
                }else if(option2.isChecked()){
                    reportMsg = option2.getText().toString();
                }else if(option3.isChecked()){
                    reportMsg = option3.getText().toString();
                }else if(option4.isChecked()){
                    reportMsg = option4.getText().toString();
                }
                reportUser(reportMsg);
            }
            dialog.dismiss();
        });
        tv_cancel.setOnClickListener(v -> dialog.dismiss());

        LinearLayout ll_ok = dialog.findViewById(R.id.ll_dialog_ok);
        // Closes the dialog without sending a report.
        ll_ok.setOnClickListener(v -> dialog.dismiss());
        if(!isFinishing()) {
            dialog.show();
        }
    }

    public void showBlockDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only the positive button blocks; the negative button and touching outside the dialog
        // simply close it.
        builder.setMessage("차단하시겠습니까?").setCancelable(true).setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
            blockUser();
            dialog.cancel();
        }).setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel());

        Dialog alert = builder.create();
        if(!isFinishing()) {
            alert.show();
        }
    }

    private void blockUser(){
        // With no partner id known yet, no request is made and the same "blocked" toast is shown.
        if (!TextUtils.isEmpty(partnerIdx)) {
            new ChatApi(this).blockMember(BaseApplication.prefs.getString("idx", ""), partnerIdx, this::onBlockResult);
        }else{
            ToastUtil.show("차단되었습니다", this);
        }
    }

    private void onBlockResult(Boolean result, String resultStr){
        // On success the room is also left, with progress shown until onLeaveResult dismisses it;
        // a failure shows nothing.
        if (result) {
            try {
                ToastUtil.show("차단되었습니다", this);
                showProgress();
                leaveRoom();
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    private void leaveRoom(){
        // Callers show progress first; onLeaveResult dismisses it in each branch.
        new ChatApi(this).leaveChatRoom(BaseApplication.prefs.getString("idx", ""), chatIdx, this::onLeaveResult);
    }

    /**
     * Only a successful leave notifies the partner, returns "exit_room" and finishes. Either way
     * progress is dismissed.
     */
    private void onLeaveResult(Boolean result, String resultStr){
        if(result){
            try {
                JSONObject sendObj = new JSONObject();
                try {
                    sendObj.put("to_member_idx", partnerIdx);
                    sendObj.put("chat_idx", chatIdx);
                } catch (JSONException e) {
                    Logger.log(e.getMessage());
                }

                // Same "sendMsg" payload as onMessageSent, so the partner hears about the exit the
                // same way as about a new message.
                socket.emit("sendMsg", sendObj);
            }catch (Exception e){
                dismissProgress();
                Logger.log(e.getMessage());
            }finally {
                // dismissProgress checks isShowing, so running it here after the catch's call has
                // no further effect.
                dismissProgress();
                try {
                    Intent resultValue = new Intent();
                    resultValue.putExtra("sendText", "exit_room");
                    setResult(RESULT_OK, resultValue);
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
                finish();
            }
        } else {
            dismissProgress();
            // On failure the activity stays open in the room.
            ToastUtil.show(getResources().getString(R.string.network_error), this);
        }
    }

    private void reportUser(String reportMsg){
        if (!TextUtils.isEmpty(partnerIdx)) {
            // The report goes out with type "1"; with no partner id known, the success toast is
            // shown without any request.
            new ChatApi(this).postReport(chatIdx, BaseApplication.prefs.getString("idx", ""), partnerIdx, "1", reportMsg, this::onReportResult);
        }else{
            ToastUtil.show(getResources().getString(R.string.main25), this);
        }
    }

    private void onReportResult(Boolean result, String resultStr){
        // A failed report shows no message.
        if(result){
            try {
                ToastUtil.show(getResources().getString(R.string.main25), this);
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    private void showProgress(){
        // Created once and reused for later calls; it is not cancelable, so back cannot hide it
        // during a leave.
        if(progressDialog==null) {
            progressDialog = new Dialog(this, R.style.MyDialog);
            progressDialog.setCancelable(false);
            ProgressBar bar = new ProgressBar(this);
            progressDialog.addContentView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        progressDialog.show();
    }

    private void dismissProgress(){
        // Does nothing when no dialog was ever created or it is already hidden, which lets
        // onDestroy call it unconditionally.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable: the user must either confirm through onExitConfirmed or press cancel.
        builder.setMessage(getResources().getString(R.string.chat6)).setCancelable(false).setPositiveButton(getResources().getString(R.string.chat2), (dialog, which) -> onExitConfirmed(dialog, which)).setNegativeButton(getResources().getString(R.string.cancel), (dialog, which) -> dialog.cancel());

        Dialog alert = builder.create();
        alert.setTitle("나가기");
        if(!isFinishing()) {
            alert.show();
        }
    }

    private void onExitConfirmed(DialogInterface dialog, int which) {
        // The dialog arguments are unused; progress is shown before the request so that
        // onLeaveResult has something to dismiss.
        showProgress();
        leaveRoom();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Closes a progress dialog left open by a pending leave so it is not left showing after
        // the activity is destroyed.
        dismissProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 권한 요청에 대한 처리
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) == null) {
                cropLauncher.launch(new CropImageContractOptions(
                        null,
                        new CropImageOptions(true, false)));
            }else {
                cropLauncher.launch(new CropImageContractOptions(
                        null,
                        new CropImageOptions()));
            }
        } else {
            // 권한이 거부되었을 때 사용자에게 앱 설정을 유도하는 다이얼로그 표시
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Both buttons just close the dialog; the user has to change permissions in the app
            // settings themselves.
            builder.setTitle("앱 권한");
            builder.setMessage("사진 등록을 위하여 앱 권한이 필요합니다. 앱 > 정보 > 권한에서 권한 허용 후 이용부탁드립니다.");
            builder.setPositiveButton("확인", (dialog, which) -> dialog.cancel());
            builder.setNegativeButton("취소", (dialog, which) -> dialog.cancel());
            builder.show();
        }
    }
}
