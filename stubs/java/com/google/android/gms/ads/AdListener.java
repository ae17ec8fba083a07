/* Stand-in for the Mobile Ads SDK (not rebuilt): no ad ever loads and no ad callback fires. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
