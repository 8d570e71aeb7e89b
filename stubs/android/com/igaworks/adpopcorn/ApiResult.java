package com.igaworks.adpopcorn;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class ApiResult {
    private final boolean networkError;
    private final String result;
    private final boolean success;

    ApiResult(boolean networkError, String result, boolean success) {
        this.networkError = networkError;
        this.result = result;
        this.success = success;
    }

    public boolean isNetworkError() {
        return networkError;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }
}
