/* Stand-in for the Audience Network ad SDK (not rebuilt): no ad ever loads and no ad callback fires. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A plain empty view. */
public class AdChoicesView extends View {

    public AdChoicesView(Context context, NativeBannerAd ad, boolean expandable) {
        super(context);
    }
}
