/* Stand-in for the Audience Network ad SDK (not rebuilt): no ad ever loads and no ad callback fires. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A plain empty view; it also inflates from XML. */
public class AdIconView extends View {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
