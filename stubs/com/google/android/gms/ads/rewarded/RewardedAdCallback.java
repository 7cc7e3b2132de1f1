// Stand-in for Google Mobile Ads' RewardedAdCallback (a plain stand-in): told as a RewardedAd is
// shown (the stand-in never fails to show).
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {
    public abstract void onRewardedAdOpened();

    public abstract void onRewardedAdClosed();

    public abstract void onUserEarnedReward(RewardItem reward);

    public abstract void onRewardedAdFailedToShow(int errorCode);
}
