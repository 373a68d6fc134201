package com.lannevel.union.sdk;

/** A reward video ad, as strategies are handed one. */
public interface UnionRewardVideoAd {
}
