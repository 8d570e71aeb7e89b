package com.igaworks.adpopcorn;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class ViewRegistry {
    /** Nothing is held, so there is nothing to do. */
    public static void release(Object view) {
    }
}
