package com.igaworks.adpopcorn;

import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class VideoAdInfoParser {

    /** The reward video's details, or null when the answer has none. */
    public static VideoAdInfo parse(String json) {
        try {
            JSONObject o = new JSONObject(json).getJSONObject("VideoInfo");
            VideoAdInfo info = new VideoAdInfo();
            info.averageRating = o.optDouble("AverageRating", 0);
            info.landscapeImageUrl = o.optString("LandscapeImageURL");
            info.clickAction = o.optString("ClickAction");
            info.description = o.optString("Description");
            info.iconImageUrl = o.optString("IconImageURL");
            info.campaignName = o.optString("CampaignName");
            info.numberOfDownloads = o.optString("NumberOfDownloads");
            info.redirectUrl = o.optString("RedirectURL");
            info.videoUrl = o.getString("VideoURL");
            info.adType = o.optInt("ADType");
            info.autoRedirect = o.optBoolean("AutoRedirect");
            info.skipAllowSeconds = o.optInt("SkipAllowSeconds");
            info.videoImpressionUrl = o.optString("VideoImpressionURL");
            info.moreClickReportUrl = o.optString("MoreClickReportURL");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
