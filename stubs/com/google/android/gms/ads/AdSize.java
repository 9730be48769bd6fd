// Stand-in for the ad SDK, which is not served: it never loads or shows an ad.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
