package com.igaworks.adpopcorn;

import android.content.Context;
import android.widget.ImageView;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class SpecialOfferImageView extends ImageView {
    public SpecialOfferImageView(Context context, int cornerRadiusPx) {
        super(context);
        setClipToOutline(true);
    }
}
