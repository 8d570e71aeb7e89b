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
            JSONObject item = list.getJSONObject(i);
            Campaign campaign = new Campaign();
            campaign.campaignKey = item.getString("CampaignKey");
            campaign.auth = item.optString("Auth");
            campaign.campaignType = item.optInt("CampaignType");
            campaign.trackingKey = item.optString("TrackingKey");
            campaign.title = item.optString("Title");
            campaign.iconUrl = item.optString("IconURL");
            campaign.description = item.optString("Description");
            campaign.rewardQuantity = item.optLong("RewardQuantity");
            campaign.rewardName = item.optString("RewardName");
            campaign.campaignCondition = item.optString("Condition");
            campaign.integrationTypeNo = item.optInt("IntegrationTypeNo");
            campaign.point = item.optInt("Point");
            campaign.targetPackage = item.optString("TargetPackage");
            campaign.contentId = item.optString("ContentId");
            campaign.contentUrl = item.optString("ContentURL");
            campaign.minViewSec = item.optInt("MinViewSec");
            campaign.scrollThreshold = item.optInt("ScrollTH");
            campaign.feedImageUrl = item.optString("FeedImageURL");
            campaign.specialOfferImageUrl = item.optString("SpecialOfferImageURL");
            campaign.landingUrl = item.optString("LandingURL");
            JSONArray reports = item.optJSONArray("ClickReportURLs");
            for (int j = 0; reports != null && j < reports.length(); j++) campaign.clickReportUrls.add(reports.getString(j));
            campaign.disabled = item.optBoolean("Disabled");
            campaign.specialOffer = item.optBoolean("SpecialOffer");
            campaign.needsConfirm = item.optBoolean("NeedConfirm");
            campaign.externalBrowser = item.optBoolean("ExternalBrowser");
            if (campaign.campaignType == 46) campaign.completed = PrefStore.getInstance().isNewsViewed(context, campaign.contentId);
            if (campaign.campaignType == 53) campaign.completed = PrefStore.getInstance().isWebtoonViewed(context, campaign.contentId);
            campaigns.add(campaign);
        }
        return new CampaignListResult(root.getBoolean("Result"), root.optInt("ResultCode"), root.optInt("TotalPage", 1),
                root.optString("CurrencyName"), campaigns);
    }
}
