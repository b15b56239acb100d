/*
 * Stand-in for the Google Mobile Ads banner (com.google.android.gms.ads), which is not served
 * here: an empty view that serves no ad. Written for this project from its callers.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
