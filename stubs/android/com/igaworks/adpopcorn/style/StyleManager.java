package com.igaworks.adpopcorn.style;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class StyleManager {
    private static final StyleManager instance = new StyleManager();
    private final Map<String, Object> values = new HashMap<>();

    private StyleManager() {
        values.put("ALWAYS_SHOW_SPLASH_DIALOG", false);
        values.put("DISABLE_SPECIAL_OFFER", true);
        values.put("BOTTOM_BAR_HEIGHT", 0);
        values.put("CAMPAIGN_LIST_FOOTER_MARGIN_DP", 16);
        values.put("OFFERWALL_BG_COLOR", "#F5F5F5");
        values.put("OFFERWALL_LR_PADDING", 8);
        values.put("OFFERWALL_TAB_BAR_HEIGHT", 40);
        values.put("OFFERWALL_TAB_SELECT_TEXT_COLOR", Color.parseColor("#1565C0"));
        values.put("OFFERWALL_TAB_UNSELECT_TEXT_COLOR", Color.parseColor("#757575"));
        values.put("OFFERWALL_THEME_COLOR", Color.parseColor("#1565C0"));
        values.put("SPECIAL_OFFER_TOP_ROUND_DP", 8);
        values.put("TOP_BAR_HEIGHT", 50);
    }

    public static StyleManager getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }

    /** Colours stored as "#rrggbb" are parsed, so one key can be read both ways. */
    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof String ? Color.parseColor((String) value) : value == null ? 0 : (Integer) value;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
