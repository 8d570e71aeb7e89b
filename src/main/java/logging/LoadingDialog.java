/*
 * Keeps at most one dialog in a static field. show always dismisses the previous dialog before
 * building the next, so dialogs never stack.
 */
package logging;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The one modal progress dialog with a message, shown while a request runs. dismiss is safe when
 * it is already gone.
 */
public class LoadingDialog {
    /**
     * Static, so it keeps the activity that showed it reachable until dismiss clears it.
     */
    private static Dialog dialog;

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void show(Activity activity, String message) {
        dismiss();
        LinearLayout content = new LinearLayout(activity);
        // Padding values are raw pixels, not dp.
        content.setPadding(48, 48, 48, 48);
        content.addView(new ProgressBar(activity));
        TextView text = new TextView(activity);
        text.setText(message);
        text.setPadding(32, 0, 0, 0);
        content.addView(text);
        dialog = new Dialog(activity);
        // Back cannot close it; only dismiss removes it.
        dialog.setCancelable(false);
        dialog.setContentView(content);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                Logger.log(e.getMessage());
            }
            dialog = null;
        }
    }
}
