package com.igaworks.adpopcorn;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class VideoAdInfo {
    double averageRating;
    String landscapeImageUrl = "", clickAction = "", description = "", iconImageUrl = "", campaignName = "";
    String numberOfDownloads = "", redirectUrl = "", videoUrl = "", videoImpressionUrl = "", moreClickReportUrl = "";
    int adType;
    boolean autoRedirect;
    int skipAllowSeconds;

    public double getAverageRating() { return averageRating; }
    public String getLandscapeImageUrl() { return landscapeImageUrl; }
    public String getClickAction() { return clickAction; }
    public String getDescription() { return description; }
    public String getIconImageUrl() { return iconImageUrl; }
    public String getCampaignName() { return campaignName; }
    public String getNumberOfDownloads() { return numberOfDownloads; }
    public String getRedirectUrl() { return redirectUrl; }
    public String getVideoUrl() { return videoUrl; }
    public int getAdType() { return adType; }
    public boolean isAutoRedirect() { return autoRedirect; }
    public int getSkipAllowSeconds() { return skipAllowSeconds; }
    public String getVideoImpressionUrl() { return videoImpressionUrl; }
    public String getMoreClickReportUrl() { return moreClickReportUrl; }
}
