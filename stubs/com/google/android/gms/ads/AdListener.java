/*
 * Stand-in for the Google Mobile Ads listener (com.google.android.gms.ads), which is not served
 * here. Written for this project from its callers.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
