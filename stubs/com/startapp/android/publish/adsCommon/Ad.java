// Stand-in for the ad SDK, which is not served: it never loads or shows an ad.
package com.startapp.android.publish.adsCommon;

public abstract class Ad {
}
