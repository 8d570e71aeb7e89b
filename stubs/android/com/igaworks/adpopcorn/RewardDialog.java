package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class RewardDialog extends Dialog {

    /** "You can earn <amount> <currency>". */
    public RewardDialog(Context context, long amount, String currency, int theme) {
        super(context, theme);
        StringTable strings = StringTable.getInstance();
        LinearLayout panel = DialogFactory.panel(context, strings.infoTitle, String.format(strings.rewardAvailableMessage, amount, currency));
        panel.addView(DialogFactory.button(context, strings.okButton, v -> dismiss()));
        setContentView(panel);
    }
}
