package com.igaworks.adpopcorn.style;

/* Stand-in for part of the AdPopcorn offerwall SDK (not served here), written from OfferwallLayout's calls. */
public class APOfferwallTabInfo {
    private final String[] titles;
    private final int[] types;

    public APOfferwallTabInfo(String[] titles, int[] types) {
        this.titles = titles;
        this.types = types;
    }

    public int getTabCount() {
        return titles.length;
    }

    public CharSequence getTabTitle(int index) {
        return titles[index];
    }

    public int getTabType(int index) {
        return types[index];
    }
}
