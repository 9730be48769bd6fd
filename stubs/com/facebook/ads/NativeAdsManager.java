// Stand-in for the ad SDK, which is not served: it never loads or shows an ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener listener;

    /**
     * Ignores both arguments, which the SDK uses to request that many native ads.
     */
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Reports "no ads" to the listener, posted on the main looper. */
    public void loadAds(NativeAd.MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(new AdError());
                }
            }
        });
    }
}
