package com.igaworks.adpopcorn;

import java.util.List;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class CampaignListResult {
    private final boolean success;
    private final int resultCode;
    private final int totalPages;
    private final String currencyName;
    private final List<Campaign> campaigns;

    CampaignListResult(boolean success, int resultCode, int totalPages, String currencyName, List<Campaign> campaigns) {
        this.success = success;
        this.resultCode = resultCode;
        this.totalPages = totalPages;
        this.currencyName = currencyName;
        this.campaigns = campaigns;
    }

    public boolean isSuccess() { return success; }
    public List<Campaign> getCampaigns() { return campaigns; }
    public int getResultCode() { return resultCode; }
    public int getTotalPages() { return totalPages; }
    public String getCurrencyName() { return currencyName; }
}
