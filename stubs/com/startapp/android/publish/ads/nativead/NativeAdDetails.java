// Stand-in for the ad SDK, which is not served: it never loads or shows an ad.
package com.startapp.android.publish.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;

public interface NativeAdDetails {
    void sendImpression(Context context);

    Bitmap getImageBitmap();

    String getTitle();
}
