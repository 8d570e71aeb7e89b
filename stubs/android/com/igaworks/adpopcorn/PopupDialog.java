package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class PopupDialog extends Dialog {

    /** The offerwall's terms. */
    public PopupDialog(Context context, int theme, boolean twoColumn, StringTable strings, boolean fullscreen, OfferwallLayout owner) {
        super(context, theme);
        LinearLayout panel = DialogFactory.panel(context, strings.termsButton, strings.termsText);
        panel.addView(DialogFactory.button(context, strings.okButton, v -> dismiss()));
        setContentView(panel);
    }
}
