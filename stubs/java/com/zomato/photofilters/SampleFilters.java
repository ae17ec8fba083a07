/* Stand-in for the photo-filter library, which is not served: five sample filters, each its own colour matrix. */
package com.zomato.photofilters;

import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

public class SampleFilters {

    public static Filter getStarLitFilter() { // brighter, more contrast
        return filter(1.3f, 1.3f, 1.3f, -20f, 1f);
    }

    public static Filter getBlueMessFilter() { // blue tint
        return filter(0.8f, 0.9f, 1.2f, 25f, 1f);
    }

    public static Filter getAweStruckVibeFilter() { // stronger colours
        return filter(1f, 1f, 1f, 0f, 1.8f);
    }

    public static Filter getLimeStutterFilter() { // lime tint
        return filter(0.9f, 1.2f, 0.6f, 10f, 1f);
    }

    public static Filter getNightWhisperFilter() { // darker, faded
        return filter(0.7f, 0.7f, 0.8f, 0f, 0.4f);
    }

    /** Scales red, green and blue, adds an offset, then sets the saturation. */
    private static Filter filter(float r, float g, float b, float offset, float saturation) {
        ColorMatrix cm = new ColorMatrix(new float[]{
                r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0});
        ColorMatrix sat = new ColorMatrix();
        sat.setSaturation(saturation);
        cm.postConcat(sat);
        return new Filter(cm);
    }
}
