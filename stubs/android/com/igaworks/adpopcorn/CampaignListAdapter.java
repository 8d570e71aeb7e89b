package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class CampaignListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Campaign> items;
    private final StringTable strings;
    private int tabType;

    /** Keeps the list it is given (never a copy): the offerwall refills it in place and notifies. */
    public CampaignListAdapter(Context context, ArrayList<Campaign> items, StringTable strings, boolean twoColumn,
            int offerwallType, int tabType, boolean feedMode) {
        this.context = context;
        this.items = items;
        this.strings = strings;
        this.tabType = tabType;
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    public void release() {
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Campaign campaign = items.get(position);
        LinearLayout row = new LinearLayout(context);
        int pad = DisplayUtil.dpToPx(context, 12);
        row.setPadding(pad, pad, pad, pad);
        row.setBackgroundColor(Color.WHITE);
        ImageView icon = new ImageView(context);
        int size = DisplayUtil.dpToPx(context, 40);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        ImageLoader.load(context, campaign.getIconUrl(), icon, size, size, null);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        TextView title = new TextView(context);
        title.setText(campaign.getTitle());
        title.setTextColor(campaign.isDisabled() ? Color.GRAY : Color.BLACK);
        texts.addView(title);
        TextView reward = new TextView(context);
        boolean joined = PrefStore.getInstance().getBoolean(context, "participateFlag", campaign.getCampaignKey(), false);
        reward.setText("+" + campaign.getRewardQuantity() + " " + campaign.getRewardName() + (joined ? " · " + strings.participatingLabel : ""));
        reward.setTextColor(Color.parseColor("#1565C0"));
        texts.addView(reward);
        row.addView(texts);
        return row;
    }
}
