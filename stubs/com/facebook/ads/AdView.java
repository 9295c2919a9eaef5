/* Plain stand-in for the Audience Network ad SDK, which can't be had here: an empty view of the banner's height, nothing loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(size.height * context.getResources().getDisplayMetrics().density)));
    }

    /**
     * Empty here, whereas the SDK's AdView requests a banner.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
