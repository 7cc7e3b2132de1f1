// Stand-in for Google Mobile Ads' AdView (a plain stand-in): a View usable in layouts that shows
// nothing; loadAd loads no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing in this stub, unlike Google Mobile Ads, which fetches an ad and shows it in the
     * view.
     */
    public void loadAd(AdRequest request) {
    }
}
