/*
 * Lets the signed-in user edit their profile (nickname, age, area and story) and manage up to four
 * photos. onCreate binds the views and builds the spinners, then loadProfile fetches the member by
 * the "idx" preference, and onProfileLoaded fills the fields and the photo slots. Tapping the
 * add-photo view checks the permissions for the SDK level and opens the crop picker; the cropped
 * file then reaches resizeSavedImage, which shows it in the first hidden slot and uploads it.
 * Tapping a filled slot asks for confirmation, deletes that image and recreates the screen.
 * imageCount is shared by the load, the upload callback and the add-photo check.
 */
package com.velbedex.cs.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.network.ChatApi;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.velbedex.cs.BaseApplication;
import com.velbedex.cs.R;

import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;

import helper.ImageHelper;

import logging.LoadingDialog;
import logging.Logger;
import logging.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ProfileModifyActivity extends ImageBaseActivity implements View.OnClickListener {

    AppCompatImageButton backButton;
    AppCompatButton completeButton;
    Button okButton;
    LinearLayout wrapLayout;

    EditText nicknameEdit;
    EditText storyEdit;

    Spinner areaSpinner;
    /**
     * Loaded from R.array.areas. The selected position is sent as the area value, and the server's
     * area is used directly as a position, so the array order must match the server's area
     * numbers.
     */
    String[] areaNames;

    private final ImageHelper imageHelper = ImageHelper.getInstance();

    Spinner ageSpinner;

    ImageView photoImage;
    ImageView photoImage1;
    ImageView photoImage2;
    ImageView photoImage3;
    ImageView photoImage4;

    /**
     * Server IDs of the images in slots 1 to 4, which are sent on delete. An empty string means
     * the slot had no image at the last load.
     */
    String imageIdx1 = "";
    String imageIdx2 = "";
    String imageIdx3 = "";
    String imageIdx4 = "";

    /**
     * Holds 85 entries: index 0 is the prompt text and indexes 1 to 84 hold "16" to "99". It is
     * filled in bindViews, which must run before onProfileLoaded matches the server age against
     * it.
     */
    final String[] ageItems = new String[85];

    /**
     * Image count as reported by the server at the last load, plus the images registered since. At
     * 4 or more, the add-photo button refuses to pick another image.
     */
    Integer imageCount = 0;

    /**
     * Posts a chat toast only while this screen is the current activity and is not finishing. For
     * some types it posts a second notice toast.
     */
    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                BaseApplication application = (BaseApplication) context.getApplicationContext();
                if (application.getCurrentActivity() == ProfileModifyActivity.this) {
                    String text = intent.getStringExtra("message_text");
                    String nickname = intent.getStringExtra("nickname");
                    String type = intent.getStringExtra("type");

                    if (ToastUtil.isNotEmpty(text) && text.length() > 50) {
                        text = text.substring(0, 50);
                    }

                    if (ToastUtil.isNotEmpty(text) && ToastUtil.isNotEmpty(nickname)) {
                        Toast.makeText(context, nickname + " : " + text, Toast.LENGTH_SHORT).show();
                    }

                    // Types "98" and "99" add a toast prefixed with the R.string.main12 text. It
                    // can follow the chat toast for the same broadcast.
                    if (type.equals("98") || type.equals("99")) {
                        String notice = getString(R.string.main12);
                        Toast.makeText(context, notice + " : " + text, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    /**
     * Callback for image deletion. recreate reruns onCreate, which reloads the profile, so the
     * slots and imageCount come back from the server.
     */
    private void onModifyResult(Boolean status, String result) {
        if (status) {
            try {
                recreate();
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    private void onDeleteConfirmed(String imageIdx, DialogInterface dialog, int which) {
        deleteImage(imageIdx);
    }

    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static void dismissDialog(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    /**
     * Shows a confirmation and counts the new image, so the four-image limit holds until the next
     * profile load.
     */
    private void onImageRegistered(Boolean status, String result) {
        if (status) {
            try {
                JSONObject jObj = new JSONObject(result);
                if (jObj.getBoolean("result")) {
                    imageCount++;
                    ToastUtil.show("이미지가 등록되었습니다.", ProfileModifyActivity.this);
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * Fills the form from the "data" object of the reply. Any missing or malformed field throws,
     * and the fields after it stay unfilled, because the exception is only logged.
     */
    private void onProfileLoaded(Boolean status, String result) {
        if (status) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject obj = jsonObject.getJSONObject("data");
                nicknameEdit.setText(obj.getString("nickname"));

                // Searches ageItems for the server's age string. For example, "30" matches index
                // 15, because 15 + 15 = 30. With no match the spinner stays at the prompt, and
                // validateAndSubmit refuses to submit until an age is chosen.
                int age = 0;
                while (age < 85) {
                    if (ageItems[age].equals(obj.getString("age"))) {
                        ageSpinner.setSelection(age);
                        break;
                    }
                    age++;
                }
                // A non-numeric area throws here, so the story and the images are then left
                // unloaded.
                int area = Integer.parseInt(obj.getString("area"));
                areaSpinner.setSelection(area);
                storyEdit.setText(obj.getString("my_story"));

                imageIdx1 = obj.getString("image_idx1");
                imageIdx2 = obj.getString("image_idx2");
                imageIdx3 = obj.getString("image_idx3");
                imageIdx4 = obj.getString("image_idx4");

                // Replaces the count with the server's value, discarding any increments made by
                // onImageRegistered since the last load.
                imageCount = Integer.valueOf(obj.getString("image_count"));

                // Only slots with a non-empty ID are filled and made visible. resizeSavedImage
                // treats slots that are still GONE as free.
                if (!imageIdx1.isEmpty()) {
                    Glide.with(getApplicationContext()).load(obj.getString("member_image1")).into(photoImage1);
                    photoImage1.setVisibility(View.VISIBLE);
                }
                if (!imageIdx2.isEmpty()) {
                    Glide.with(getApplicationContext()).load(obj.getString("member_image2")).into(photoImage2);
                    photoImage2.setVisibility(View.VISIBLE);
                }
                if (!imageIdx3.isEmpty()) {
                    Glide.with(getApplicationContext()).load(obj.getString("member_image3")).into(photoImage3);
                    photoImage3.setVisibility(View.VISIBLE);
                }
                if (!imageIdx4.isEmpty()) {
                    Glide.with(getApplicationContext()).load(obj.getString("member_image4")).into(photoImage4);
                    photoImage4.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    private static void cancelPermissionAlert(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static void cancelPermissionRequest(DialogInterface dialog, int which) {
        dialog.cancel();
    }


    /**
     * On success the screen finishes, and onDestroy dismisses the loading dialog. On failure the
     * dialog is hidden here and the server's message, or a network error, is shown.
     */
    private void onSubmitResult(Boolean status, String result) {
        if (status) {
            try {
                JSONObject obj = new JSONObject(result);
                if (obj.getBoolean("result")) {
                    String message = getResources().getString(R.string.profile7);
                    ToastUtil.show(message, getApplication());
                    finish();
                } else {
                    hideLoading();
                    ToastUtil.show(obj.getString("message"), getApplication());
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        } else {
            hideLoading();
            ToastUtil.show(getString(R.string.network_error), getApplication());
        }
    }

    /**
     * Writes "0" to "first_open", so onCreate skips the popup on later opens.
     */
    private static void confirmFirstOpenPopup(Dialog dialog, View v) {
        dialog.dismiss();
        BaseApplication.prefsEditor.putString("first_open", "0");
        BaseApplication.prefsEditor.apply();
    }

    /**
     * Skips showing when the screen is finishing or a dialog is already up, so repeated submits
     * don't stack dialogs.
     */
    private void showLoading() {
        if (!isFinishing() && !LoadingDialog.isShowing()) {
            String message = "수정중...";
            LoadingDialog.show(this, message);
        }
    }

    /**
     * Takes the slot's image ID at tap time. The dialog can only be answered by its buttons, and
     * only the positive button deletes.
     */
    private void confirmDelete(String imageIdx) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileModifyActivity.this);
        builder.setMessage(getString(R.string.profile5))
                .setCancelable(false)
                .setPositiveButton(
                        getString(R.string.main9), (dialog, which) -> onDeleteConfirmed(imageIdx, dialog, which)
                )
                .setNegativeButton(
                        getString(R.string.main11), (dialog, id) -> cancelDialog(dialog, id)
                );

        AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.profile6));

        if (!((Activity) activityContext).isFinishing()) {
            alert.show();
        }
    }

    private void hideLoading() {
        if (LoadingDialog.isShowing()) {
            LoadingDialog.dismiss();
        }
    }

    /**
     * Checks run in order and the first failure shows its message and stops. Position 0 of each
     * spinner counts as not chosen.
     */
    private void validateAndSubmit() {
        if (nicknameEdit.getText().toString().isEmpty()) {
            ToastUtil.show(getString(R.string.join2), this);
        } else if (ageSpinner.getSelectedItemPosition() == 0) {
            ToastUtil.show(getString(R.string.join1), this);
        } else if (areaSpinner.getSelectedItemPosition() == 0) {
            ToastUtil.show(getString(R.string.join5), this);
        } else {
            showLoading();
            submitProfile();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else if (v.getId() == R.id.btn_complete || v.getId() == R.id.btn_ok) {
            validateAndSubmit();

        } else if (v.getId() == R.id.iv_photo) {
            // Refuses once the count reaches 4. For example, a profile loaded with 3 images allows
            // one upload, after which onImageRegistered raises the count to 4.
            if (imageCount >= 4) {
                ToastUtil.show(getString(R.string.profile4), this);
            } else {
                try {
                    // The permissions needed for camera and gallery access depend on the SDK level
                    List<String> permissions = new ArrayList<>();
                    if (Build.VERSION.SDK_INT >= 34) {
                        String[] required = {
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                        };
                        // Collects only the permissions not yet granted; 0 is
                        // PackageManager.PERMISSION_GRANTED.
                        for (String perm : required) {
                            if (ContextCompat.checkSelfPermission(this.activityContext, perm) != 0) {
                                permissions.add(perm);
                            }
                        }
                        // Partial photo access is enough for the picker.
                        if (ContextCompat.checkSelfPermission(this.activityContext, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == 0) {
                            permissions.remove(Manifest.permission.READ_MEDIA_IMAGES);
                        }
                    } else if (Build.VERSION.SDK_INT == 33) {
                        String[] required = {Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES};
                        for (String perm : required) {
                            if (ContextCompat.checkSelfPermission(this.activityContext, perm) != 0) {
                                permissions.add(perm);
                            }
                        }
                    } else {
                        String[] required = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
                        for (String perm : required) {
                            if (ContextCompat.checkSelfPermission(this.activityContext, perm) != 0) {
                                permissions.add(perm);
                            }
                        }
                    }

                    // If any permission is missing, the picker is started later from
                    // onRequestPermissionsResult; otherwise it starts here.
                    if (!permissions.isEmpty()) {
                        ActivityCompat.requestPermissions(
                                this,
                                permissions.toArray(new String[0]),
                                1023
                        );
                    } else {
                        final Intent takePictureIntent;
                        boolean isCameraAvailable = false;

                        takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            isCameraAvailable = true;
                        }

                        // When no app resolves ACTION_IMAGE_CAPTURE, the options (true, false)
                        // include the gallery and leave out the camera, in the CanHub cropper's
                        // parameter order; otherwise the defaults are used.
                        if (!isCameraAvailable) {
                            cropLauncher.launch(new CropImageContractOptions(null, new CropImageOptions(true, false)));
                        } else {
                            cropLauncher.launch(new CropImageContractOptions(null, new CropImageOptions()));
                        }
                    }
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
            }
        } else if (v.getId() == R.id.iv_photo1) {
            // Each slot asks to delete its own stored image ID.
            confirmDelete(imageIdx1);
        } else if (v.getId() == R.id.iv_photo2) {
            confirmDelete(imageIdx2);
        } else if (v.getId() == R.id.iv_photo3) {
            confirmDelete(imageIdx3);
        } else if (v.getId() == R.id.iv_photo4) {
            confirmDelete(imageIdx4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_modify);

        // Must load before bindViews, because the area adapter is built from this array.
        areaNames = getResources().getStringArray(R.array.areas);

        imageHelper.attach(this);

        bindViews();

        // Runs after bindViews, because the callback writes into the views and reads ageItems.
        loadProfile();

        // A missing key defaults to "", so only an explicit "1" shows the popup.
        String first_open = BaseApplication.prefs.getString("first_open", "");
        if (first_open.equals("1")) {
            showPopup(this);
        }
        LocalBroadcastManager.getInstance(ProfileModifyActivity.this).registerReceiver(chatReceiver, new IntentFilter("ChatData"));
    }

    private void bindViews() {
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        completeButton = findViewById(R.id.btn_complete);
        completeButton.setOnClickListener(this);

        okButton = findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        wrapLayout = findViewById(R.id.ll_wrap);
        wrapLayout.setOnClickListener(this);

        nicknameEdit = findViewById(R.id.et_nickname);
        storyEdit = findViewById(R.id.et_story);

        ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(ProfileModifyActivity.this, R.layout.spinner_item, areaNames);
        areaSpinner = findViewById(R.id.s_area);
        areaSpinner.setAdapter(areaAdapter);

        // Ages 16 to 99; the first entry is the prompt text
        for (int i = 1; i < 85; i++) {
            ageItems[i] = "" + (i + 15);
        }
        // Index 0 is set after the loop to the prompt text, matching the position 0 that
        // validation treats as unset.
        ageItems[0] = getString(R.string.join1);
        ageSpinner = findViewById(R.id.s_age);
        ArrayAdapter<String> ageAdapter = new ArrayAdapter<>(ProfileModifyActivity.this, R.layout.spinner_item, ageItems);
        ageSpinner = findViewById(R.id.s_age);
        ageSpinner.setAdapter(ageAdapter);

        photoImage = findViewById(R.id.iv_photo);
        photoImage.setOnClickListener(this);
        photoImage.setClipToOutline(true);

        photoImage1 = findViewById(R.id.iv_photo1);
        photoImage1.setOnClickListener(this);
        photoImage1.setClipToOutline(true);

        photoImage2 = findViewById(R.id.iv_photo2);
        photoImage2.setOnClickListener(this);
        photoImage2.setClipToOutline(true);

        photoImage3 = findViewById(R.id.iv_photo3);
        photoImage3.setOnClickListener(this);
        photoImage3.setClipToOutline(true);

        photoImage4 = findViewById(R.id.iv_photo4);
        photoImage4.setOnClickListener(this);
        photoImage4.setClipToOutline(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(ProfileModifyActivity.this).unregisterReceiver(chatReceiver);
        hideLoading();
    }

    /**
     * Age is sent as the selected text (for example "30"), while area is sent as the position
     * index. These match how onProfileLoaded reads the two values back.
     */
    void submitProfile() {
        String nickname = nicknameEdit.getText().toString().trim();
        String age = String.valueOf(ageSpinner.getSelectedItem());
        String area = String.valueOf(areaSpinner.getSelectedItemPosition());
        String story = storyEdit.getText().toString().trim();

        String idx = BaseApplication.prefs.getString("idx", "");

        ChatApi chatApi = new ChatApi(ProfileModifyActivity.this);
        chatApi.updateMember(nickname, age, area, story, idx, this::onSubmitResult);
    }


    /**
     * The dialog cannot be cancelled, so only the OK layout closes it, which also clears the
     * first-open flag.
     */
    public void showPopup(Activity activity) {
        try {
            Dialog _dialog = new Dialog(activity);
            _dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            if (_dialog.getWindow() != null) {
                _dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            _dialog.setCancelable(false);
            _dialog.setContentView(R.layout.dialog_popup);
            LinearLayout okLayout = _dialog.findViewById(R.id.ll_dialog_ok);

            okLayout.setOnClickListener(v -> confirmFirstOpenPopup(_dialog, v));

            if (!isFinishing())
                _dialog.show();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Runs the base step first, then reads the image at getDefaultImageFile. It either refuses an
     * oversized image or shows it and uploads it.
     */
    @Override
    protected void resizeSavedImage() {
        super.resizeSavedImage();

        try {
            byte[] encByte = encodeFileToPng(getDefaultImageFile().getAbsolutePath());
            // Images larger than 10 MB are rejected
            if (encByte.length > 1024 * 1024 * 10) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileModifyActivity.this);
                builder.setMessage(getResources().getString(R.string.large_data))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.ok), (dialog, id) -> dismissDialog(dialog, id));
                AlertDialog alert = builder.create();

                if (!isFinishing())
                    alert.show();
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes the image at full resolution.
                options.inSampleSize = 1;
                Bitmap my_btmp = BitmapFactory.decodeFile(getDefaultImageFile().getAbsolutePath(), options);

                // Show the new image in the first free slot
                if (photoImage1.getVisibility() == View.GONE) {
                    photoImage1.setImageBitmap(my_btmp);
                    photoImage1.setVisibility(View.VISIBLE);
                } else if (photoImage2.getVisibility() == View.GONE) {
                    photoImage2.setImageBitmap(my_btmp);
                    photoImage2.setVisibility(View.VISIBLE);
                } else if (photoImage3.getVisibility() == View.GONE) {
                    photoImage3.setImageBitmap(my_btmp);
                    photoImage3.setVisibility(View.VISIBLE);
                } else if (photoImage4.getVisibility() == View.GONE) {
                    photoImage4.setImageBitmap(my_btmp);
                    photoImage4.setVisibility(View.VISIBLE);
                }

                String idx = BaseApplication.prefs.getString("idx", "");

                ChatApi chatApi = new ChatApi(ProfileModifyActivity.this);

                // A successful upload raises imageCount in onImageRegistered. The slot's image ID
                // stays as it was until the next profile load.
                chatApi.uploadMemberImage(idx, getDefaultImageFile().getAbsolutePath(), this::onImageRegistered);
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * The image is deleted for the user stored under "idx". On success, onModifyResult recreates
     * the screen.
     */
    void deleteImage(String imageIdx) {
        String idx = BaseApplication.prefs.getString("idx", "");

        ChatApi chatApi = new ChatApi(ProfileModifyActivity.this);
        chatApi.deleteMemberImage(imageIdx, idx, this::onModifyResult);
    }

    /**
     * The result arrives asynchronously in onProfileLoaded.
     */
    void loadProfile() {
        String idx = BaseApplication.prefs.getString("idx", "");
        new ChatApi(this).getMemberByIdx(idx, this::onProfileLoaded);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first entry of grantResults decides. On a grant, it opens the same picker as
        // the direct path in onClick.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            final Intent takePictureIntent;
            boolean isCameraAvailable = false;

            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                isCameraAvailable = true;
            }

            if (!isCameraAvailable) {
                cropLauncher.launch(new CropImageContractOptions(null, new CropImageOptions(true, false)));
            } else {
                cropLauncher.launch(new CropImageContractOptions(null, new CropImageOptions()));
            }
        } else {
            // On denial, explains that the permission is needed for photo registration and points
            // to the app's permission settings. Both buttons only close the dialog.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(ProfileModifyActivity.this);
            alertDialog.setTitle("앱 권한");
            alertDialog.setMessage("사진 등록을 위하여 앱 권한이 필요합니다. 앱 > 정보 > 권한에서 권한 허용 후 이용부탁드립니다.");
            alertDialog.setPositiveButton("확인",
                    (dialog, which) -> cancelPermissionAlert(dialog, which));
            alertDialog.setNegativeButton("취소", (dialog, which) -> cancelPermissionRequest(dialog, which));
            alertDialog.show();
        }
    }
}
