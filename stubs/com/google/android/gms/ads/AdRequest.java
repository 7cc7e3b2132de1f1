// Stand-in for Google Mobile Ads' AdRequest (a plain stand-in): an ad request carrying nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
