package com.igaworks.adpopcorn;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class CampaignGridView extends ListView {
    private int numColumns = 1;
    private int horizontalSpacing;
    private int verticalSpacing;

    public CampaignGridView(Context context) {
        super(context);
    }

    /** Stored only: the list is drawn in one column. */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public void setHorizontalSpacing(int spacing) {
        horizontalSpacing = spacing;
    }

    public void setVerticalSpacing(int spacing) {
        verticalSpacing = spacing;
        setDividerHeight(spacing);
    }

    public void setHeaderView(View header) {
        addHeaderView(header, null, false);
    }

    public void setFooterView(View footer) {
        addFooterView(footer, null, false);
    }

    /** Positions given to the listener index the campaigns, the header not counted; header and footer taps are dropped. */
    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : (parent, view, position, id) -> {
            int item = position - getHeaderViewsCount();
            if (item >= 0 && item < getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount()) {
                listener.onItemClick(parent, view, item, id);
            }
        });
    }
}
