/*
 * Stand-in for the Google Mobile Ads request (com.google.android.gms.ads), which is not served
 * here. Written for this project from its callers.
 */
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
