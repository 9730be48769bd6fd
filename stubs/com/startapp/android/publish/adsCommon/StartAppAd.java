// Stand-in for the ad SDK, which is not served: it never loads or shows an ad.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    /**
     * Empty here, while the SDK shows an ad.
     */
    public static void showAd(Context context) {
    }
}
