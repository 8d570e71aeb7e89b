package com.igaworks.adpopcorn;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class OfferActionListener {
    public OfferActionListener() {
    }

    /** Called when the content has been viewed long enough. */
    public void onComplete() {
    }
}
