// Stand-in for the ad SDK, which is not served: it never loads or shows an ad.
package com.facebook.ads;

public class NativeAdView {
    public enum Type { HEIGHT_120 }
}
