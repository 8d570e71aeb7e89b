package com.igaworks.adpopcorn;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class VideoDialog extends Dialog {
    private final WebView webView;
    private final Campaign campaign;
    private final OfferActionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable complete;
    private boolean completed;

    /** Shows the campaign's content; after its minimum viewing time the listener's onComplete runs once. */
    public VideoDialog(Context context, int theme, Campaign campaign, StringTable strings, OfferActionListener listener) {
        super(context, theme);
        this.campaign = campaign;
        this.listener = listener;
        LinearLayout panel = DialogFactory.panel(context, campaign.getTitle(), null);
        webView = new WebView(context);
        panel.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(context, 360)));
        panel.addView(DialogFactory.button(context, strings.closeButton, v -> dismiss()));
        setContentView(panel);
        complete = () -> {
            if (!completed && isShowing()) {
                completed = true;
                listener.onComplete();
            }
        };
        setOnShowListener(d -> refresh());
    }

    /** Restarts the viewing timer. */
    public void resume() {
        main.removeCallbacks(complete);
        main.postDelayed(complete, campaign.getMinViewSec() * 1000L);
    }

    /** Reloads the content and restarts the timer. */
    public void refresh() {
        webView.loadUrl(campaign.getContentUrl());
        resume();
    }
}
