// Stand-in for the ad SDK, which is not served: it never loads or shows an ad.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NativeAdScrollView extends LinearLayout {
    /**
     * Unlike the SDK, ignores manager and type.
     */
    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
    }

    public NativeAdScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
