package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class FooterView extends RelativeLayout {

    /** The offerwall's top bar: close (id 0), FAQ (2), terms (3), privacy (5), reward currency (7) and count (8). */
    public FooterView(Context context) {
        super(context);
        StringTable strings = StringTable.getInstance();
        int pad = DisplayUtil.dpToPx(context, 8);
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.parseColor("#263238"));
        LinearLayout close = new LinearLayout(context);
        close.setId(0);
        close.addView(label(context, strings.closeButton, 0));
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_END);
        addView(close, closeParams);
        LinearLayout links = new LinearLayout(context);
        links.addView(label(context, strings.faqButton, 2));
        links.addView(label(context, strings.termsButton, 3));
        links.addView(label(context, strings.privacyButton, 5));
        addView(links);
        LinearLayout reward = new LinearLayout(context);
        reward.addView(label(context, "", 8));
        reward.addView(label(context, "", 7));
        LayoutParams rewardParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rewardParams.topMargin = DisplayUtil.dpToPx(context, 32);
        addView(reward, rewardParams);
    }

    private static TextView label(Context context, String text, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(0, 0, DisplayUtil.dpToPx(context, 12), 0);
        return view;
    }
}
