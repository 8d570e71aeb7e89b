package com.igaworks.adpopcorn;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class ImageLoader {

    public static void init(Context context) {
    }

    /** Loads the image with Glide; the size hints and callback are not used. */
    public static void load(Context context, String url, ImageView target, int width, int height, Object callback) {
        if (url != null && !url.isEmpty()) Glide.with(context.getApplicationContext()).load(url).into(target);
    }

    public static void release(Context context) {
    }
}
