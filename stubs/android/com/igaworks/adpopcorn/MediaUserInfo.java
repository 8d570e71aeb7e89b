package com.igaworks.adpopcorn;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class MediaUserInfo {
    private volatile boolean loadingCampaigns;
    private String usn = "";
    private final String appKey;
    private final String adid;

    MediaUserInfo(String appKey, String adid) {
        this.appKey = appKey;
        this.adid = adid;
    }

    public boolean isLoadingCampaigns() {
        return loadingCampaigns;
    }

    void setLoadingCampaigns(boolean loading) {
        loadingCampaigns = loading;
    }

    public boolean hasSign() {
        return true;
    }

    public boolean isBlocked() {
        return false;
    }

    public boolean isSuspended() {
        return false;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAdid() {
        return adid;
    }

    public String getUsn() {
        return usn;
    }

    void setUsn(String usn) {
        this.usn = usn;
    }
}
