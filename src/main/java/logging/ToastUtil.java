/*
 * Static helpers that share no state, except the "device" preferences file that getUuid reads and
 * writes.
 */
package logging;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Small static helpers the screens share: toasts, string checks, app version, store link and the
 * install's uuid.
 */
public class ToastUtil {

    public static void show(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    /** A usable push value: present, not empty and not the text "null". */
    public static boolean isValid(String text) {
        // The comparison is case-sensitive, so "NULL" passes, while null, "" and "null" fail.
        return isNotEmpty(text) && !text.equals("null");
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is returned when the package lookup fails.
            return 0;
        }
    }

    public static void openStore(Activity activity, String packageName) {
        try {
            // Tries the store app first. If no app handles market links, the web page opens
            // instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // If nothing handles this link either, ActivityNotFoundException reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /** How long ago the time was: "방금 전", "n분 전", "n시간 전", "n일 전", or the date after a week. */
    public static String formatDate(Date date) {
        // Integer division floors each unit. 59 minutes reads as minutes, 60 to 119 minutes read
        // as 1 hour, and 10080 minutes or more prints the date. A date in the future gives
        // negative minutes, which counts as just now. A null date throws.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) return "방금 전";
        if (minutes < 60) return minutes + "분 전";
        if (minutes < 60 * 24) return minutes / 60 + "시간 전";
        if (minutes < 60 * 24 * 7) return minutes / (60 * 24) + "일 전";
        // The date is formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(date);
    }

    /** The device's Android id ("" when it has none). */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // null becomes "", so callers can compare or concatenate the result without a null check.
        return id == null ? "" : id;
    }

    /**
     * One uuid per install, kept in its own file so that it is the same on join and on every later
     * login.
     */
    public static String getUuid(Context context) {
        SharedPreferences device = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        // The empty default marks the first call; later calls read the stored value.
        String uuid = device.getString("uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk later, but the in-memory preferences already hold the value, so
            // an immediate second call returns the same uuid. Clearing app data produces a new
            // one.
            device.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
