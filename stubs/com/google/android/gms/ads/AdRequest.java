// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads): an empty request,
// since the stand-in ads are served without targeting.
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
