/*
 * Covers the settings and profile screens reached from home. setUp resets the ChatServer, runs a
 * returning member through the intro and keeps the resulting MainActivity as home, and each test
 * opens settings() or profile() from it. The tests check that a sex filter narrows the home list,
 * that an inverted age range is refused, and that leaving the account removes the member on the
 * server and locally. They also check that profile edits reach the server and come back, and how
 * the photo picker, crop result and photo slots behave. Native graphics mode lets the upload tests
 * encode real bitmaps.
 */
package com.velbedex.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.velbedex.cs.activity.CheckActivity;
import com.velbedex.cs.activity.IntroActivity;
import com.velbedex.cs.activity.LoginBeforeActivity;
import com.velbedex.cs.activity.MainActivity;
import com.velbedex.cs.activity.ProfileModifyActivity;
import com.velbedex.cs.activity.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Map;

import logging.LoadingDialog;
import standin.ChatServer;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsAndProfileTest {
    private ChatServer server;
    /**
     * The home screen from setUp. settings() and profile() click its buttons, and rows() reads its
     * list.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        server = Screen.server();
        Screen.returningMember("uuid-minsu");
        Robolectric.buildActivity(IntroActivity.class).setup();
        home = Screen.next(MainActivity.class);
    }

    @After
    public void tearDown() {
        Screen.closeAll();
    }

    /**
     * Returns -1 while the list or its adapter does not exist yet, so a waitFor on a count keeps
     * polling instead of throwing on null.
     */
    private int rows() {
        RecyclerView list = home.findViewById(R.id.userList);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private SettingActivity settings() {
        home.findViewById(R.id.btn_setting).performClick();
        return Screen.next(SettingActivity.class);
    }

    @Test
    public void aFilterSetInSettingsChangesTheHomeList() {
        // The seeded data gives three rows before any filter is set.
        Screen.waitFor(() -> rows() == 3);
        SettingActivity settings = settings();
        assertEquals("1.0", ((TextView) settings.findViewById(R.id.tv_app_version)).getText().toString());
        ((Spinner) settings.findViewById(R.id.s_sex)).setSelection(2);
        Screen.waitFor(() -> "2".equals(BaseApplication.prefs.getString("talk_sex", "")));
        settings.findViewById(R.id.btn_back).performClick();
        // Switching to the photo tab and back makes the list load again under the new filter,
        // leaving two rows.
        home.findViewById(R.id.tab_photo).performClick();
        home.findViewById(R.id.tab_list).performClick();
        Screen.waitFor(() -> rows() == 2);
        assertTrue(Screen.texts(home).contains("지연"));
        assertTrue(Screen.texts(home).contains("서윤"));
    }

    @Test
    public void anInvertedAgeRangeIsRefused() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.tv_range).performClick();
        Dialog range = ShadowDialog.getLatestDialog();
        ((NumberPicker) range.findViewById(R.id.np_1)).setValue(40);
        ((NumberPicker) range.findViewById(R.id.np_2)).setValue(20);
        range.findViewById(R.id.tv_dialog_ok).performClick();
        // The refusal only toasts: the dialog stays up and talk_age_min stays unset.
        assertEquals(settings.getString(R.string.setting9), ShadowToast.getTextOfLatestToast());
        assertTrue(range.isShowing());
        assertEquals("", BaseApplication.prefs.getString("talk_age_min", ""));
        ((NumberPicker) range.findViewById(R.id.np_2)).setValue(45);
        range.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals("40-45", ((TextView) settings.findViewById(R.id.tv_range)).getText().toString());
        assertEquals("45", BaseApplication.prefs.getString("talk_age_max", ""));
    }

    @Test
    public void leavingTheAccountEndsAtPreLoginAndTheNextStartDoesNotLogIn() {
        SettingActivity settings = settings();
        settings.findViewById(R.id.btn_out).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginBeforeActivity preLogin = Screen.next(LoginBeforeActivity.class);
        // The pre-login screen is started with the finish extra set to true.
        assertTrue(preLogin.getIntent().getBooleanExtra("finish", false));
        // The member record is gone from the server and the locally stored idx is cleared.
        assertNull(server.member("1"));
        assertEquals("", BaseApplication.prefs.getString("idx", ""));

        // With idx cleared, the intro goes to CheckActivity. After the preferences are seeded
        // again it goes to pre-login rather than home, because the deleted member's uuid no longer
        // logs in.
        Robolectric.buildActivity(IntroActivity.class).setup();
        Screen.next(CheckActivity.class);
        Screen.returningMember("uuid-minsu");
        Robolectric.buildActivity(IntroActivity.class).setup();
        Screen.next(LoginBeforeActivity.class);
    }

    private ProfileModifyActivity profile() {
        home.findViewById(R.id.btn_profile).performClick();
        ProfileModifyActivity profile = Screen.next(ProfileModifyActivity.class);
        // The nickname field fills in only when the profile has come back from the server, so the
        // screen is returned after that load.
        Screen.waitFor(() -> ((EditText) profile.findViewById(R.id.et_nickname)).getText().length() > 0);
        return profile;
    }

    @Test
    public void aProfileEditIsSavedAndShownOnReopeningAndThePopupShowsOnce() {
        ProfileModifyActivity profile = profile();
        // The first opening shows a popup, and its ok click saves first_open as "0".
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.ll_dialog_ok).performClick();
        assertEquals("0", BaseApplication.prefs.getString("first_open", ""));
        ((EditText) profile.findViewById(R.id.et_nickname)).setText("민수왕");
        ((EditText) profile.findViewById(R.id.et_story)).setText("영화 좋아해요");
        ((Spinner) profile.findViewById(R.id.s_age)).setSelection(14);
        ((Spinner) profile.findViewById(R.id.s_area)).setSelection(5);
        profile.findViewById(R.id.btn_ok).performClick();
        Screen.waitFor(profile::isFinishing);
        assertEquals(profile.getString(R.string.profile7), ShadowToast.getTextOfLatestToast());
        // The server keeps what the spinners chose: age position 14 is sent as 29, which is 15
        // more than the position, while area position 5 is sent as 5.
        Map<String, String> saved = server.member("1");
        assertEquals("민수왕", saved.get("nickname"));
        assertEquals("29", saved.get("age"));
        assertEquals("5", saved.get("area"));

        // Kept so that if the reopened screen showed the popup again, the latest dialog would
        // differ from this one.
        Dialog before = ShadowDialog.getLatestDialog();
        ProfileModifyActivity reopened = profile();
        assertEquals("민수왕", ((EditText) reopened.findViewById(R.id.et_nickname)).getText().toString());
        assertEquals("영화 좋아해요", ((EditText) reopened.findViewById(R.id.et_story)).getText().toString());
        assertEquals(14, ((Spinner) reopened.findViewById(R.id.s_age)).getSelectedItemPosition());
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEditTheServerNeverGetsLetsGoOfTheDialogAndSaysSo() throws Exception {
        ProfileModifyActivity profile = profile();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_ok).performClick();
        // The profile loaded while the server was up; only the save goes to the dead port.
        Screen.serverUnreachable();
        profile.findViewById(R.id.btn_ok).performClick();
        Screen.waitFor(() -> profile.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the loading dialog is dismissed and the screen stays open for another try.
        assertFalse(LoadingDialog.isShowing());
        assertFalse(profile.isFinishing());
    }

    @Test
    public void cameraInTheCroppersChoiceGetsAnAddressTheAppServesForWriting() throws Exception {
        // Registers a camera activity that answers ACTION_IMAGE_CAPTURE in the default category,
        // so the cropper's source chooser has a camera to offer.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);
        ProfileModifyActivity profile = profile();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_ok).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // With camera and media permissions granted, the photo click opens the cropper, which
        // shows its list of sources.
        profile.findViewById(R.id.iv_photo).performClick();
        Screen.next(CropImageActivity.class);
        ListView sources = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 is the camera. The capture intent it starts must carry an output uri from the
        // cropper's file provider, and writing three bytes through the content resolver shows that
        // address can be opened for writing.
        sources.performItemClick(null, 0, 0);
        Intent capture = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.velbedex.cs.cropper.fileprovider", output.getAuthority());
        try (OutputStream photo = profile.getContentResolver().openOutputStream(output)) {
            photo.write(new byte[] {1, 2, 3});
        }
    }

    @Test
    public void aFourthPhotoIsAddedWithPartialPhotoAccessThenTheSlotsAreFullAndOneIsDeleted() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // After these two uploads the member holds three photos, since one more through the
        // cropper brings the count to four.
        for (int i = 0; i < 2; i++) {
            boolean[] uploaded = new boolean[1];
            new app.network.ChatApi(RuntimeEnvironment.getApplication()).uploadMemberImage("1", file.getAbsolutePath(), (ok, body) -> uploaded[0] = true);
            Screen.waitFor(() -> uploaded[0]);
        }
        ProfileModifyActivity profile = profile();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_ok).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
        // Partial media access: READ_MEDIA_IMAGES is denied while the user-selected permission is
        // granted, and the photo click must still start the cropper.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        profile.findViewById(R.id.iv_photo).performClick();
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        File cropped = new File(profile.getCacheDir(), "cropped.png");
        Bitmap picture = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers a crop result as if the cropper returned a 30x40 blue PNG; that file's uri is
        // what the app uploads.
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(cropped), Uri.fromFile(cropped), null, new float[0], new android.graphics.Rect(), 0, new android.graphics.Rect(), 1)));
        // The upload leaves four photos on the server, and the success toast follows.
        Screen.waitFor(() -> server.photoIds("1").size() == 4);
        Screen.waitFor(() -> "이미지가 등록되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        String first = server.photoIds("1").get(0);
        // With all four slots full, a further click only shows a toast and starts nothing.
        profile.findViewById(R.id.iv_photo).performClick();
        assertEquals(profile.getString(R.string.profile4), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Confirming the first thumbnail's delete dialog drops the count to three, and the first
        // id recorded is the one removed.
        profile.findViewById(R.id.iv_photo1).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.waitFor(() -> server.photoIds("1").size() == 3);
        assertTrue(!server.photoIds("1").contains(first));
    }
}
