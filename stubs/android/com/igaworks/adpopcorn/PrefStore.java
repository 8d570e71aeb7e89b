package com.igaworks.adpopcorn;

import android.content.Context;
import android.content.SharedPreferences;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class PrefStore {
    private static final PrefStore instance = new PrefStore();

    public static PrefStore getInstance() {
        return instance;
    }

    private static SharedPreferences section(Context context, String section) {
        return context.getSharedPreferences(section, Context.MODE_PRIVATE);
    }

    public long getLong(Context context, String section, String key, long def) { return section(context, section).getLong(key, def); }
    public int getInt(Context context, String section, String key, int def) { return section(context, section).getInt(key, def); }
    public String getString(Context context, String section, String key, String def) { return section(context, section).getString(key, def); }
    public boolean getBoolean(Context context, String section, String key, boolean def) { return section(context, section).getBoolean(key, def); }
    public void putInt(Context context, String section, String key, int value) { section(context, section).edit().putInt(key, value).apply(); }
    public void putLong(Context context, String section, String key, long value) { section(context, section).edit().putLong(key, value).apply(); }
    public void putString(Context context, String section, String key, String value) { section(context, section).edit().putString(key, value).apply(); }
    public void putBoolean(Context context, String section, String key, boolean value) { section(context, section).edit().putBoolean(key, value).apply(); }

    public void clearSection(Context context, String section) {
        section(context, section).edit().clear().apply();
    }

    public void markNewsViewed(Context context, String contentId) { putBoolean(context, "adpopcorn_news_viewed", contentId, true); }
    boolean isNewsViewed(Context context, String contentId) { return getBoolean(context, "adpopcorn_news_viewed", contentId, false); }
    public void markWebtoonViewed(Context context, String contentId) { putBoolean(context, "adpopcorn_webtoon_viewed", contentId, true); }
    boolean isWebtoonViewed(Context context, String contentId) { return getBoolean(context, "adpopcorn_webtoon_viewed", contentId, false); }
    public void setCampaignCompleted(Context context, String key) { putBoolean(context, "adpopcorn_completed", key, true); }
    public boolean isCampaignCompleted(Context context, String key) { return getBoolean(context, "adpopcorn_completed", key, false); }

    /** Nothing is cached between list loads. */
    public void clearCampaignCache(Context context) {
    }
}
