package com.igaworks.adpopcorn;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class CampaignListParser {

    /** {"Result", "ResultCode", "TotalPage", "CurrencyName", "CampaignList": [...]} into campaigns. */
    public static CampaignListResult parse(Context context, String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        List<Campaign> campaigns = new ArrayList<>();
        JSONArray list = root.optJSONArray("CampaignList");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.getJSONObject(i);
            Campaign c = new Campaign();
            c.campaignKey = o.getString("CampaignKey");
            c.auth = o.optString("Auth");
            c.campaignType = o.optInt("CampaignType");
            c.trackingKey = o.optString("TrackingKey");
            c.title = o.optString("Title");
            c.iconUrl = o.optString("IconURL");
            c.description = o.optString("Description");
            c.rewardQuantity = o.optLong("RewardQuantity");
            c.rewardName = o.optString("RewardName");
            c.campaignCondition = o.optString("Condition");
            c.integrationTypeNo = o.optInt("IntegrationTypeNo");
            c.point = o.optInt("Point");
            c.targetPackage = o.optString("TargetPackage");
            c.contentId = o.optString("ContentId");
            c.contentUrl = o.optString("ContentURL");
            c.minViewSec = o.optInt("MinViewSec");
            c.scrollThreshold = o.optInt("ScrollTH");
            c.feedImageUrl = o.optString("FeedImageURL");
            c.specialOfferImageUrl = o.optString("SpecialOfferImageURL");
            c.landingUrl = o.optString("LandingURL");
            JSONArray reports = o.optJSONArray("ClickReportURLs");
            for (int j = 0; reports != null && j < reports.length(); j++) c.clickReportUrls.add(reports.getString(j));
            c.disabled = o.optBoolean("Disabled");
            c.specialOffer = o.optBoolean("SpecialOffer");
            c.needsConfirm = o.optBoolean("NeedConfirm");
            c.externalBrowser = o.optBoolean("ExternalBrowser");
            if (c.campaignType == 46) c.completed = PrefStore.getInstance().isNewsViewed(context, c.contentId);
            if (c.campaignType == 53) c.completed = PrefStore.getInstance().isWebtoonViewed(context, c.contentId);
            campaigns.add(c);
        }
        return new CampaignListResult(root.getBoolean("Result"), root.optInt("ResultCode"), root.optInt("TotalPage", 1),
                root.optString("CurrencyName"), campaigns);
    }
}
