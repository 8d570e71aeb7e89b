package com.igaworks.adpopcorn;

import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class VideoAdInfoParser {

    /** The reward video's details, or null when the answer has none. */
    public static VideoAdInfo parse(String json) {
        try {
            JSONObject video = new JSONObject(json).getJSONObject("VideoInfo");
            VideoAdInfo info = new VideoAdInfo();
            info.averageRating = video.optDouble("AverageRating", 0);
            info.landscapeImageUrl = video.optString("LandscapeImageURL");
            info.clickAction = video.optString("ClickAction");
            info.description = video.optString("Description");
            info.iconImageUrl = video.optString("IconImageURL");
            info.campaignName = video.optString("CampaignName");
            info.numberOfDownloads = video.optString("NumberOfDownloads");
            info.redirectUrl = video.optString("RedirectURL");
            info.videoUrl = video.getString("VideoURL");
            info.adType = video.optInt("ADType");
            info.autoRedirect = video.optBoolean("AutoRedirect");
            info.skipAllowSeconds = video.optInt("SkipAllowSeconds");
            info.videoImpressionUrl = video.optString("VideoImpressionURL");
            info.moreClickReportUrl = video.optString("MoreClickReportURL");
            return info;
        } catch (JSONException e) {
            return null;
        }
    }
}
