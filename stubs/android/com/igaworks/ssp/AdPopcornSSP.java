package com.igaworks.ssp;

import android.content.Context;

/** Stand-in for the AdPopcorn SSP ad SDK (not served here): the SDK's start and end, which hold nothing. */
public class AdPopcornSSP {

    public static void init(Context context) {
    }

    public static void destroy() {
    }
}
