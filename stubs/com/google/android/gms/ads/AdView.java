// Stand-in for the ad SDK, which is not served: it never loads or shows an ad. Its views are
// empty frames, which take no room.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public boolean isLoading() {
        return false;
    }

    /**
     * Does nothing here, while the SDK fetches an ad into this view.
     */
    public void loadAd(AdRequest adRequest) {
    }
}
