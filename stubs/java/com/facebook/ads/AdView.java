/* Stand-in for the Audience Network ad SDK (not rebuilt): no ad ever loads and no ad callback fires. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view: loadAd shows nothing. */
public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
