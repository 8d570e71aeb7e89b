package com.igaworks.ssp;

/** Stand-in for the AdPopcorn SSP ad SDK (not served here): banner sizes in dp. */
public enum AdSize {
    BANNER_320x50(320, 50);

    public final int width;
    public final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
