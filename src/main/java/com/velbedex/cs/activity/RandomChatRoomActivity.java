/*
 * Runs a one-to-one random chat room screen backed by both an HTTP client and a Socket.IO
 * connection. onCreate reads the member index from preferences and the room index from the
 * launching intent, then loads history through ChatApi into RandomChatViewModel, whose LiveData
 * feeds the adapter. onResume registers socket listeners and joins the room, and onPause leaves
 * and disconnects. Each "toRandomMessage" event for this room triggers a full reload, and each
 * successful send is followed by a "sendRandomMsg" emit to notify the other side. The exit flow
 * shows a blocking loading dialog, asks the server to leave, clears local messages and returns to
 * the main random chat screen.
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
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import app.network.ChatApi;
import app.ui.binding.ConnectionBinding;
import logging.Logger;
import logging.ToastUtil;
import randomchat.RandomChatAdapter;
import randomchat.RandomChatMessage;
import randomchat.RandomChatViewModel;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.socket.client.IO;
import io.socket.client.Socket;

import io.socket.emitter.Emitter;

public class RandomChatRoomActivity extends ImageBaseActivity implements View.OnClickListener {
    /**
     * View binding set in onCreate; every later UI access assumes onCreate has run.
     */
    ConnectionBinding binding;
    /**
     * Current member index read from the "idx" preference, or "" when absent.
     */
    String memberIdx;
    /**
     * Room index from the "random_idx" intent extra; it filters socket events and is sent with
     * every request.
     */
    String randomIdx;
    /**
     * Set only while loading messages, to whichever room member is not memberIdx; stays null until
     * a message has loaded.
     */
    String partnerIdx;
    /**
     * Read only by sendMessage, where the value "0" makes a send clear the input without
     * contacting the server.
     */
    String roomStatus;

    RandomChatViewModel viewModel;
    RandomChatAdapter adapter;
    LinearLayoutManager layoutManager;

    /**
     * Created in the constructor, so each activity instance owns one socket; onResume connects it
     * and onPause disconnects it.
     */
    private final Socket socket;
    private final Emitter.Listener messageListener;
    private final Emitter.Listener joinListener;

    Dialog loadingDialog;

    /**
     * IO.socket can throw for a bad URI, and the final fields must be assigned, so the failure is
     * rethrown unchecked and construction of the activity fails.
     */
    public RandomChatRoomActivity() {
        try {
            socket = IO.socket(ChatApi.server("https://chat-server.example:8091"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Handles "toRandomMessage" events, which carry only a room index; the whole history is
        // re-fetched rather than appending the payload.
        messageListener = args -> {
            JSONObject jObject = (JSONObject) args[0];
            try {
                String roomIdx = jObject.getString("random_idx");
                // Events for other rooms are dropped; a payload without "random_idx" throws
                // JSONException and is only logged.
                if (randomIdx.equals(roomIdx)) {
                    loadMessages();
                }
            } catch (JSONException e) {
                Logger.log(e.getMessage());
            }
        };
        // The joinRandom listener is a named field so onPause can pass the same instance to off().
        joinListener = args -> ignoreEvent(args);
    }

    /**
     * Asks for confirmation before leaving; it is not cancelable, so only the two buttons close
     * it, and the positive button starts the leave request.
     */
    private void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("대화를 종료하고 나가시겠습니까?")
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.chat2), this::onExitConfirmed)
                .setNegativeButton(getResources().getString(R.string.cancel), RandomChatRoomActivity::cancelDialog);
        AlertDialog dialog = builder.create();
        dialog.setTitle("나가기");
        // Showing a dialog on a finishing activity can fail with a window error, so the show is
        // skipped then; the same guard recurs below.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private static void cancelDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }

    /**
     * Safe to call repeatedly: it does nothing when the dialog was never created or is already
     * hidden.
     */
    private void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void onExitConfirmed(DialogInterface dlg, int w) {
        showLoading();
        requestLeaveRoom();
    }

    /**
     * Lazily builds a single non-cancelable progress dialog and reuses it, which keeps the user
     * from interacting while the leave request is in flight.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.MyDialog);
            loadingDialog.setCancelable(false);
            ProgressBar progressBar = new ProgressBar(this);
            loadingDialog.addContentView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        loadingDialog.show();
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    @Override
    public void onClick(View v) {
        // One listener serves every button; the view id decides the action.
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.sendBtn) {
            sendTextMessage();
        } else if (v.getId() == R.id.imageBtn) {
            try {
                // Collects only the permissions not yet granted; the required set depends on the
                // API level.
                List<String> permissionsList = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    String[] required = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED };
                    for (String perm : required) {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(activityContext, perm) != PackageManager.PERMISSION_GRANTED) {
                            permissionsList.add(perm);
                        }
                    }
                    // Partial photo access is enough for the picker.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(activityContext, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                        permissionsList.remove(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    String[] required = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES };
                    for (String perm : required) {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(activityContext, perm) != PackageManager.PERMISSION_GRANTED) {
                            permissionsList.add(perm);
                        }
                    }
                } else {
                    String[] required = new String[] { Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE };
                    for (String perm : required) {
                        if (androidx.core.content.ContextCompat.checkSelfPermission(activityContext, perm) != PackageManager.PERMISSION_GRANTED) {
                            permissionsList.add(perm);
                        }
                    }
                }
                // Asks for permissions if any are missing, and the result continues in
                // onRequestPermissionsResult. Otherwise the cropper opens right away, with
                // different options depending on whether an app handles the image-capture intent.
                if (!permissionsList.isEmpty()) {
                    ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[0]), 1023);
                } else if (new Intent("android.media.action.IMAGE_CAPTURE").resolveActivity(getPackageManager()) == null) {
                    // No camera app available
                    cropLauncher.launch(new com.canhub.cropper.CropImageContractOptions(null, new com.canhub.cropper.CropImageOptions(true, false)));
                } else {
                    cropLauncher.launch(new com.canhub.cropper.CropImageContractOptions(null, new com.canhub.cropper.CropImageOptions()));
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        } else if (v.getId() == R.id.btn_more) {
            showActionMenu();
        } else if (v.getId() == R.id.btn_exit) {
            showExitDialog();
        }
    }

    @Override
    protected void resizeSavedImage() {
        super.resizeSavedImage();
        byte[] imageBytes = encodeFileToPng(getDefaultImageFile().getAbsolutePath());
        int size = imageBytes.length;
        // The limit is 1024 * 1024 * 10 = 10,485,760 bytes; for example a 12,000,000-byte encoding
        // only shows the too-large alert and nothing is uploaded.
        if (size > 1024 * 1024 * 10) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.large_data))
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.ok), RandomChatRoomActivity::dismissDialog);
            AlertDialog dialog = builder.create();
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            try {
                ChatApi request = new ChatApi(this);
                // Uploads the saved file, and the callback turns the returned image index into an
                // image chat message.
                request.postChatImage(BaseApplication.prefs.getString("idx", ""), getDefaultImageFile().getAbsolutePath(), this::onImageUploaded);
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * Expects {"data":{"idx":...}}; that idx is sent as the image reference with type "1". Failed
     * or malformed responses are only logged.
     */
    private void onImageUploaded(Boolean success, String response) {
        if (success) {
            try {
                JSONObject object = new JSONObject(response);
                JSONObject data = object.getJSONObject("data");
                String imgIdx = data.getString("idx");
                sendMessage(imgIdx, "1");
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * Guards against an empty list, where position count - 1 would be -1.
     */
    private void scrollToBottom() {
        if (adapter != null && adapter.getItemCount() > 0) {
            binding.chatRecycler.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    /**
     * Requires both a "data" object and a true "result"; a missing "data" throws before "result"
     * is checked, and the exception is only logged.
     */
    private void onMessagesLoaded(Boolean success, String response) {
        if (success) {
            try {
                JSONObject object = new JSONObject(response);
                JSONObject data = object.getJSONObject("data");
                boolean result = object.getBoolean("result");
                if (result) {
                    JSONArray items = data.getJSONArray("list");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject obj = items.getJSONObject(i);
                        int idx = obj.getInt("idx");
                        String random_idx = obj.getString("random_idx");
                        String message = obj.getString("message");
                        String read_yn = obj.getString("read_yn");
                        String created = obj.getString("created");
                        String rooms_member_idx_1 = obj.getString("rooms_member_idx_1");
                        String rooms_member_idx_2 = obj.getString("rooms_member_idx_2");
                        String type = obj.getString("type");
                        String message_image = obj.getString("message_image");
                        String img_idx = obj.getString("img_idx");
                        String member_idx_1 = obj.getString("member_idx_1");
                        // Works out the partner from each row: with memberIdx "7" and a row
                        // holding members "7" and "12", partnerIdx becomes "12". The last row
                        // processed wins.
                        if (memberIdx.equals(rooms_member_idx_1)) {
                            partnerIdx = rooms_member_idx_2;
                        } else {
                            partnerIdx = rooms_member_idx_1;
                        }
                        // Rows reach the screen only indirectly, through the view model and then
                        // the LiveData observer registered in onCreate.
                        viewModel.insertMessageAsync(new RandomChatMessage(idx, random_idx, message, read_yn, created, rooms_member_idx_1, rooms_member_idx_2, type, message_image, img_idx, member_idx_1));
                    }
                    // Scroll to the last message once the list has been updated
                    new Handler(Looper.getMainLooper()).postDelayed(this::scrollToBottom, 200);
                    // The connection layout is shown only while the room has no messages, and
                    // hidden once any exist.
                    if (items.length() > 0) {
                        binding.connLayout.setVisibility(View.GONE);
                    } else {
                        binding.connLayout.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * Type "0" marks a text message with no image index.
     */
    public void sendTextMessage() {
        sendMessage("", "0");
    }

    public void loadMessages() {
        ChatApi request = new ChatApi(this);
        request.readRandomMessage(memberIdx, randomIdx, this::onMessagesLoaded);
    }

    /**
     * Sends a message of type "0" (text from the input box) or "1" (image, identified by imgIdx).
     */
    public void sendMessage(String imgIdx, String type) {
        try {
            String message = binding.msgInput.getText().toString().trim();
            // Blank or whitespace-only text is not sent; image sends skip this check.
            if (type.equals("0") && TextUtils.isEmpty(message)) {
                return;
            }
            if (type.equals("1")) {
                // Image messages carry a fixed placeholder text, so a pending typed draft is not
                // sent with them, although it is still cleared below.
                message = "IMAGE";
            }

            if (roomStatus != null && roomStatus.equals("0")) {
                binding.msgInput.setText("");
            } else {
                binding.msgInput.setText("");
                ChatApi request = new ChatApi(this);
                // The message text is URL-encoded as UTF-8 before ChatApi receives it.
                request.sendRandomChat(randomIdx, memberIdx, type, imgIdx, URLEncoder.encode(message, StandardCharsets.UTF_8.toString()), this::onMessageSent);
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Only after the server accepts the message is the socket event emitted, so the other side
     * reloads data that already contains it.
     */
    private void onMessageSent(Boolean success, String response) {
        if (success) {
            try {
                JSONObject jData = new JSONObject();
                try {
                    jData.put("to_member_idx", memberIdx);
                    jData.put("random_idx", randomIdx);
                } catch (JSONException e) {
                    Logger.log(e.getMessage());
                }
                // The payload holds this member's own index and the room index; receivers re-fetch
                // rather than read content from it.
                socket.emit("sendRandomMsg", jData);
            } catch (Exception e) {
                try {
                    Logger.log(e.getMessage());
                } catch (Exception ex) {
                    Logger.log(ex.getMessage());
                }
            }
        }
    }

    /**
     * A single-choice list with -1, so no item starts selected; tapping any item fires
     * onActionMenuSelected at once.
     */
    protected void showActionMenu() {
        String[] menuItems = getResources().getStringArray(R.array.action_menu_random);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setSingleChoiceItems(menuItems, -1, this::onActionMenuSelected);
        Dialog dialog = builder.create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Only the first menu entry (report) has an action, but the menu is closed for any choice.
     */
    private void onActionMenuSelected(DialogInterface dialog, int which) {
        if (which == 0) {
            showReportDialog();
        }
        dialog.cancel();
    }

    /**
     * Builds a custom report dialog with four radio options. Confirm submits, while cancel and the
     * OK container layout only dismiss it.
     */
    public void showReportDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_report_normal);
        TextView tvTitle = dialog.findViewById(R.id.tv_dialog_comment);
        tvTitle.setText("신고하시겠습니까");
        RadioButton option1 = dialog.findViewById(R.id.option1);
        RadioButton option2 = dialog.findViewById(R.id.option2);
        RadioButton option3 = dialog.findViewById(R.id.option3);
        RadioButton option4 = dialog.findViewById(R.id.option4);

        TextView okButton = dialog.findViewById(R.id.tv_dialog_ok);
        TextView noBtn = dialog.findViewById(R.id.tv_dialog_cancel);
        okButton.setOnClickListener((v) -> {
            submitReport(option1, option2, option3, option4, dialog, v);
        });
        noBtn.setOnClickListener((v) -> {
            dismissDialogOnCancel(dialog, v);
        });

        LinearLayout layout = dialog.findViewById(R.id.ll_dialog_ok);
        layout.setOnClickListener((v) -> {
            dismissDialogOnOk(dialog, v);
        });

        if (!isFinishing()) {
            dialog.show();
        }
    }

    private static void dismissDialogOnOk(Dialog dialog, View v) {
        dialog.dismiss();
    }

    private static void dismissDialogOnCancel(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Takes the text of the first checked option in order 1 to 4 as the reason. With none checked
     * it shows a toast, and the dialog closes either way, so the user must reopen it to retry.
     */
    private void submitReport(RadioButton option1, RadioButton option2, RadioButton option3, RadioButton option4, Dialog dialog, View v) {
        if (option1.isChecked() || option2.isChecked() || option3.isChecked() || option4.isChecked()) {
            String reason = "";
            if (option1.isChecked()) {
                reason = option1.getText().toString();
            } else if (option2.isChecked()) {
                reason = option2.getText().toString();
            } else if (option3.isChecked()) {
                reason = option3.getText().toString();
            } else if (option4.isChecked()) {
                reason = option4.getText().toString();
            }
            sendReport(reason);
        } else {
            ToastUtil.show("사유를 선택해주세요", this);
        }
        dialog.dismiss();
    }

    private void sendReport(String reason) {
        // Before any message has loaded, partnerIdx is unknown, so the acknowledgement toast is
        // shown without sending a request.
        if (TextUtils.isEmpty(partnerIdx)) {
            ToastUtil.show("신고가 접수되었습니다", this);
        } else {
            ChatApi request = new ChatApi(this);
            request.postReport(randomIdx, BaseApplication.prefs.getString("idx", ""), partnerIdx, "1", reason, this::onReportResponse);
        }
    }

    private void onReportResponse(Boolean success, String response) {
        if(success) {
            try {
                ToastUtil.show("신고가 접수되었습니다", this);
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // memberIdx and randomIdx must be set before loadMessages and setRandomIdx below, which
        // both use them.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_random_chat_room);

        memberIdx = BaseApplication.prefs.getString("idx", "");
        Intent intent = getIntent();
        randomIdx = intent.getStringExtra("random_idx");
        adapter = new RandomChatAdapter();
        viewModel = new ViewModelProvider(this).get(RandomChatViewModel.class);
        viewModel.setRandomIdx(randomIdx);
        loadMessages();
        // The adapter exists before the observer is registered, so the first emission can already
        // be submitted; it is attached to the RecyclerView just after.
        viewModel.getMessages().observe(this, messages -> updateMessages(messages));

        layoutManager = new LinearLayoutManager(this);
        binding.chatRecycler.setLayoutManager(layoutManager);
        // Fixed size applies because list changes do not resize the RecyclerView itself.
        binding.chatRecycler.setHasFixedSize(true);
        binding.chatRecycler.setItemAnimator(new DefaultItemAnimator());
        binding.chatRecycler.setAdapter(adapter);
        binding.btnBack.setOnClickListener(this);
        binding.btnMore.setOnClickListener(this);
        binding.imageButton.setOnClickListener(this);
        binding.sendButton.setOnClickListener(this);
        binding.btnExit.setOnClickListener(this);
    }

    /**
     * Hands the list to the adapter, which applies it as its current contents.
     */
    private void updateMessages(List<RandomChatMessage> messages) {
        adapter.submitList(messages);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so its window is not left attached to a destroyed activity.
        hideLoading();
    }

    @Override
    protected void onPause() {
        // Tells the server this member is leaving before disconnecting; the listeners are removed
        // so the next onResume does not register duplicates.
        JSONObject data = new JSONObject();
        try {
            data.put("member_idx", memberIdx);
        } catch (JSONException e) {
            Logger.log(e.getMessage());
        }
        socket.emit("leave", data);
        socket.disconnect();
        socket.off("toRandomMessage", messageListener);
        socket.off("joinRandom", joinListener);

        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, so the cropper opens if the first requested permission
        // was granted even when others were denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (new Intent("android.media.action.IMAGE_CAPTURE").resolveActivity(getPackageManager()) == null) {
                cropLauncher.launch(new com.canhub.cropper.CropImageContractOptions(null, new com.canhub.cropper.CropImageOptions(true, false)));
            } else {
                cropLauncher.launch(new com.canhub.cropper.CropImageContractOptions(null, new com.canhub.cropper.CropImageOptions()));
            }
        } else {
            // Otherwise explains that photo upload needs the permission; both buttons only close
            // the alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("앱 권한");
            builder.setMessage("사진 등록을 위하여 앱 권한이 필요합니다. 앱 > 정보 > 권한에서 권한 허용 후 이용부탁드립니다.");
            builder.setPositiveButton("확인", RandomChatRoomActivity::onPermissionDialogConfirm);
            builder.setNegativeButton("취소", RandomChatRoomActivity::onPermissionDialogCancel);
            builder.show();
        }
    }

    private static void onPermissionDialogCancel(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static void onPermissionDialogConfirm(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    protected void onResume() {
        // Listeners are registered before connect so no event arriving right after joining is
        // missed; then the room is joined with member and room indexes.
        JSONObject data = new JSONObject();
        try {
            data.put("member_idx", memberIdx);
            data.put("random_idx", randomIdx);
        } catch (JSONException e) {
            Logger.log(e.getMessage());
        }
        socket.on("toRandomMessage", messageListener);
        socket.on("joinRandom", joinListener);

        socket.connect();
        socket.emit("joinRandom", data);

        super.onResume();
    }

    /**
     * Events on "joinRandom" are received but not acted on.
     */
    private static void ignoreEvent(Object[] args) {
    }

    /**
     * Asks the server to remove this member from the room; the callback finishes the exit flow.
     */
    private void requestLeaveRoom() {
        ChatApi request = new ChatApi(this);
        request.leaveRandomRoom(BaseApplication.prefs.getString("idx", ""), randomIdx, "notself", this::onLeaveResponse);
    }

    /**
     * On failure the loading dialog is hidden and a network error toast shown, leaving the user in
     * the room.
     */
    private void onLeaveResponse(Boolean success, String response) {
        if(success) {
            try {
                try {
                    ViewModelProvider provider = new ViewModelProvider(this);
                    RandomChatViewModel model = provider.get(RandomChatViewModel.class);
                    // Clears the stored messages for this room; a non-numeric randomIdx throws
                    // NumberFormatException, which the catch below logs.
                    model.deleteMessageAsync(Integer.parseInt(randomIdx));
                    JSONObject jData = new JSONObject();
                    try {
                        jData.put("to_member_idx", memberIdx);
                        jData.put("random_idx", randomIdx);
                    } catch (JSONException e) {
                        Logger.log(e.getMessage());
                    }
                    // Notifies the other side through the same event used after sending, so its
                    // client reloads the room.
                    socket.emit("sendRandomMsg", jData);
                } catch (Exception e) {
                    hideLoading();
                    Logger.log(e.getMessage());
                } finally {
                    // Runs whether or not the local cleanup threw, so a successful leave always
                    // hides the dialog, opens the main screen and closes this one.
                    hideLoading();
                    startActivity(new Intent(this, RandomChatMainActivity.class));
                    finish();
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        } else {
            hideLoading();
            ToastUtil.show(getResources().getString(R.string.network_error), this);
        }
    }
}
