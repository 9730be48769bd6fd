// Stand-in for the ad SDK, which is not served: it never loads or shows an ad.
package com.startapp.android.publish.ads.nativead;

public class NativeAdPreferences {
    /**
     * Unlike the SDK, these setters store nothing.
     */
    public NativeAdPreferences setAdsNumber(int adsNumber) {
        return this;
    }

    public NativeAdPreferences setAutoBitmapDownload(boolean autoBitmapDownload) {
        return this;
    }

    public NativeAdPreferences setPrimaryImageSize(int primaryImageSize) {
        return this;
    }
}
