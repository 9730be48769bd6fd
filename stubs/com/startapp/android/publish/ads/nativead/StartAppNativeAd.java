// Stand-in for the ad SDK, which is not served: it never loads or shows an ad.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class StartAppNativeAd extends Ad {
    public StartAppNativeAd(Context context) {
    }

    /** Reports "no ad" to the listener, posted on the main looper. */
    public void loadAd(NativeAdPreferences preferences, final AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailedToReceiveAd(StartAppNativeAd.this);
                }
            }
        });
    }

    /**
     * Always empty here, while the SDK returns the ads from the last successful loadAd.
     */
    public ArrayList<NativeAdDetails> getNativeAds() {
        return new ArrayList<NativeAdDetails>();
    }
}
