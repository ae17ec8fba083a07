/* Stand-in for the Mobile Ads SDK (not rebuilt): no ad ever loads and no ad callback fires. */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded: isLoaded() is false, show() shows nothing and the listener is never called. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener adListener) {
    }
}
