package com.igaworks.adpopcorn;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class Campaign {
    String campaignKey = "";
    String auth = "";
    int campaignType;
    String trackingKey = "";
    String title = "";
    String iconUrl = "";
    String description = "";
    int integrationTypeNo;
    int point;
    String contentId = "";
    String contentUrl = "";
    int minViewSec;
    int scrollThreshold;
    String targetPackage = "";
    List<String> clickReportUrls = new ArrayList<>();
    String landingUrl = "";
    String feedImageUrl = "";
    String specialOfferImageUrl = "";
    long rewardQuantity;
    String rewardName = "";
    String campaignCondition = "";
    boolean disabled;
    boolean specialOffer;
    boolean completed;
    boolean externalBrowser;
    boolean needsConfirm;

    public Campaign() {
    }

    public String getCampaignKey() { return campaignKey; }
    public String getAuth() { return auth; }
    public int getCampaignType() { return campaignType; }
    public String getTrackingKey() { return trackingKey; }
    public String getTitle() { return title; }
    public String getIconUrl() { return iconUrl; }
    public String getDescription() { return description; }
    public int getIntegrationTypeNo() { return integrationTypeNo; }
    public int getPoint() { return point; }
    public String getContentId() { return contentId; }
    public String getContentUrl() { return contentUrl; }
    public int getMinViewSec() { return minViewSec; }
    public int getScrollThreshold() { return scrollThreshold; }
    public String getTargetPackage() { return targetPackage; }
    public List<String> getClickReportUrls() { return clickReportUrls; }
    public boolean hasLandingUrl() { return !landingUrl.isEmpty(); }
    public String getLandingUrl() { return landingUrl; }
    public String getFeedImageUrl() { return feedImageUrl; }
    public String getSpecialOfferImageUrl() { return specialOfferImageUrl; }
    public long getRewardQuantity() { return rewardQuantity; }
    public String getRewardName() { return rewardName; }
    public String getCampaignCondition() { return campaignCondition; }
    public boolean isDisabled() { return disabled; }
    public boolean isSpecialOffer() { return specialOffer; }
    public boolean isCompleted() { return completed; }
    public void setCompleted(boolean completed) { this.completed = completed; }
    public boolean isExternalBrowser() { return externalBrowser; }
    public boolean needsConfirm() { return needsConfirm; }
}
