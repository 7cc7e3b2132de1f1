// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (a plain stand-in): told when a
// RewardedAd has loaded (the stand-in never fails to load).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdLoadCallback {
    public abstract void onRewardedAdLoaded();

    public abstract void onRewardedAdFailedToLoad(int errorCode);
}
