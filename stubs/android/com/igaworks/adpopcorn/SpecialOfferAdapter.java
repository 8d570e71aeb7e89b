package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class SpecialOfferAdapter extends LinearLayout {
    private final LinearLayout tiles;
    private final View.OnClickListener listener;

    /** A header container (id 0) holding the featured-offer flipper (id 1; its taps carry tag 0) and a row of top offers (tags 1..n). */
    public SpecialOfferAdapter(Context context, int displayWidth, boolean twoColumn, int offerwallType, StringTable strings,
            View.OnClickListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(VERTICAL);
        LinearLayout container = new LinearLayout(context);
        container.setId(0);
        container.setOrientation(VERTICAL);
        ViewFlipper flipper = new ViewFlipper(context);
        flipper.setId(1);
        flipper.setTag(0);
        flipper.setOnClickListener(listener);
        container.addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 120)));
        tiles = new LinearLayout(context);
        container.addView(tiles);
        addView(container);
    }

    public void setCampaigns(ArrayList<Campaign> campaigns, boolean twoColumn) {
        tiles.removeAllViews();
        for (int i = 0; i < campaigns.size(); i++) {
            TextView tile = new TextView(getContext());
            tile.setText(campaigns.get(i).getTitle());
            tile.setTextColor(Color.BLACK);
            tile.setTag(i + 1);
            tile.setOnClickListener(listener);
            tiles.addView(tile, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
