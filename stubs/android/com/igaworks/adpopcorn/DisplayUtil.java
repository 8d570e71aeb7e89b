package com.igaworks.adpopcorn;

import android.app.Activity;
import android.content.Context;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class DisplayUtil {
    private static float density;

    public static void reset() {
        density = 0;
    }

    public static void init(Activity activity) {
        density = activity.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dpToPxFloat(context, dp));
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dp * (density > 0 ? density : context.getResources().getDisplayMetrics().density);
    }
}
