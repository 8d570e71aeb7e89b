package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class DialogFactory {

    public static int getDialogTheme(Context context) {
        return android.R.style.Theme_Material_Light_Dialog_Alert;
    }

    /** A vertical panel with an optional title and message. */
    static LinearLayout panel(Context context, String title, String message) {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = DisplayUtil.dpToPx(context, 16);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(Color.WHITE);
        for (String text : new String[]{title, message}) {
            if (text == null || text.isEmpty()) continue;
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(Color.BLACK);
            view.setPadding(0, 0, 0, pad / 2);
            if (text == title) view.setTextSize(18);
            panel.addView(view);
        }
        return panel;
    }

    static Button button(Context context, String label, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(listener);
        return button;
    }

    /** One or two buttons; each forwards its click, the listeners dismiss the dialog themselves. */
    public static class MessageDialog extends Dialog {
        public MessageDialog(Context context, int theme, String title, String message, int icon, String button,
                View.OnClickListener listener, boolean twoColumn, boolean large) {
            super(context, theme);
            LinearLayout panel = panel(context, title, message);
            panel.addView(button(context, button, listener));
            setContentView(panel);
        }

        public MessageDialog(Context context, int theme, String title, String message, int icon, String leftButton,
                View.OnClickListener left, String rightButton, View.OnClickListener right, boolean twoColumn) {
            super(context, theme);
            LinearLayout panel = panel(context, title, message);
            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(button(context, leftButton, left));
            buttons.addView(button(context, rightButton, right));
            panel.addView(buttons);
            setContentView(panel);
        }
    }

    public static class ProgressDialog extends Dialog {
        public ProgressDialog(Context context, int theme) {
            super(context, theme);
            setContentView(new ProgressBar(context));
        }
    }

    /** The terms-consent dialog: accept hands its listener a view that is selected only while the box is ticked. */
    public static class AgreementDialog extends Dialog {
        public AgreementDialog(Context context, int theme, String title, String message, int icon, String declineButton,
                View.OnClickListener decline, String acceptButton, View.OnClickListener accept, boolean twoColumn) {
            super(context, theme);
            LinearLayout panel = panel(context, title, message);
            CheckBox consent = new CheckBox(context);
            consent.setText(StringTable.getInstance().agreementCheckLabel);
            panel.addView(consent);
            LinearLayout buttons = new LinearLayout(context);
            buttons.addView(button(context, declineButton, decline));
            Button acceptView = button(context, acceptButton, v -> {
                v.setSelected(consent.isChecked());
                accept.onClick(v);
            });
            buttons.addView(acceptView);
            panel.addView(buttons);
            setContentView(panel);
        }
    }
}
