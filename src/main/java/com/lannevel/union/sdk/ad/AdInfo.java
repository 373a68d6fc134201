package com.lannevel.union.sdk.ad;

/** What is known of one loaded ad: from its slot and from the network's ad. */
public final class AdInfo {
    /** The network that filled it. */
    public String source;
    public String id;
    public String title;
    public String cpm;
    public String wfSort;
    public String appName;
    public String iconUrl;
    /** The unit id asked. */
    public String adId;
    /** The app package file of a download ad, where the network's ad reports one. */
    public String adData;
    public int proType;
    /** In milliseconds. */
    public double videoDuration;
    /** In milliseconds. */
    public long cacheValidTime;
}
