/* Plain stand-in for the Audience Network ad SDK, which can't be had here: no ad ever loads. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Empty here, whereas the SDK shows a loaded ad.
     */
    public void show() {
    }

    public void destroy() {
    }
}
