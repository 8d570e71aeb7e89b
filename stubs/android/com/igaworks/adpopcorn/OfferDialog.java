package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class OfferDialog extends Dialog {

    /** The campaign's details and one button that joins it. */
    public OfferDialog(Context context, int theme, Campaign campaign, StringTable strings, View.OnClickListener action,
            boolean landscape, boolean inMultiWindow) {
        super(context, theme);
        LinearLayout panel = DialogFactory.panel(context, campaign.getTitle(),
                campaign.getDescription() + "\n" + campaign.getCampaignCondition() + "\n+" + campaign.getRewardQuantity() + " " + campaign.getRewardName());
        panel.addView(DialogFactory.button(context, strings.participateButton, action));
        setContentView(panel);
    }
}
