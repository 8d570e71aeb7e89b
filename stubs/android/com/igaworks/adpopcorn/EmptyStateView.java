package com.igaworks.adpopcorn;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class EmptyStateView extends FrameLayout {

    /** Lets touches through; at the bottom, the loading row (id 0) with its text (id 1). */
    public EmptyStateView(Context context, int bottomBarHeightDp) {
        super(context);
        setClickable(false);
        LinearLayout loading = new LinearLayout(context);
        loading.setId(0);
        loading.setGravity(Gravity.CENTER);
        loading.setBackgroundColor(Color.parseColor("#EEEEEE"));
        loading.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setId(1);
        text.setTextColor(Color.BLACK);
        loading.addView(text);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = DisplayUtil.dpToPx(context, bottomBarHeightDp);
        addView(loading, params);
    }
}
