// Stand-in for the ad SDK, which is not served: it never loads or shows an ad. Its views are
// empty frames, which take no room.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    /**
     * placementId and adSize are ignored here, while the SDK uses them to request and size a
     * banner.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports "no ad" to the listener, posted on the main looper. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdView.this, new AdError());
                }
            }
        });
    }

    public void destroy() {
    }
}
