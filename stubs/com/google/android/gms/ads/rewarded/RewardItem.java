// Stand-in for Google Mobile Ads' RewardItem (a plain stand-in): the reward a RewardedAd grants;
// the code reads nothing from it.
package com.google.android.gms.ads.rewarded;

/**
 * This stub has no getType or getAmount, unlike the Google Mobile Ads interface.
 */
public interface RewardItem {
}
