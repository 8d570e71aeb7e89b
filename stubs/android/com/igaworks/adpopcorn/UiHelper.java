package com.igaworks.adpopcorn;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class UiHelper {

    /** Text, size (dp), colour, typeface, gravity, max lines (0: any), ellipsis, single line; a null view is skipped. */
    public static void setText(TextView view, String text, int sizeDp, int color, Typeface typeface, int gravity,
            int maxLines, TextUtils.TruncateAt ellipsize, boolean singleLine) {
        if (view == null) return;
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setTextColor(color);
        if (typeface != null) view.setTypeface(typeface);
        if (gravity != 0) view.setGravity(gravity);
        if (maxLines > 0) view.setMaxLines(maxLines);
        view.setEllipsize(ellipsize);
        view.setSingleLine(singleLine);
    }

    public static boolean isViewVisible(View view) {
        return view != null && view.isShown();
    }

    /** Tab 0 shows every campaign; tab 9 (feed) the news and webtoon ones; any other tab its own type. */
    public static boolean matchesTabType(int tabType, int campaignType) {
        if (tabType == 0) return true;
        if (tabType == 9) return campaignType == 46 || campaignType == 53;
        return tabType == campaignType;
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
