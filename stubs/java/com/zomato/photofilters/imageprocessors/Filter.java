/* Stand-in for the photo-filter library, which is not served: a Filter is one colour matrix applied to each pixel. */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

public class Filter {

    private final ColorMatrix matrix = new ColorMatrix();

    public Filter() {
    }

    public Filter(ColorMatrix colorMatrix) {
        matrix.set(colorMatrix);
    }

    /** Works in place on a mutable input; an immutable input is copied and left as it is. */
    public Bitmap processFilter(Bitmap inputImage) {
        Bitmap out = inputImage.isMutable() ? inputImage : inputImage.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] px = new int[w * h];
        out.getPixels(px, 0, w, 0, 0, w, h);
        float[] m = matrix.getArray();
        for (int i = 0; i < px.length; i++) {
            float[] v = {Color.red(px[i]), Color.green(px[i]), Color.blue(px[i]), Color.alpha(px[i])};
            px[i] = Color.argb(channel(m, 15, v), channel(m, 0, v), channel(m, 5, v), channel(m, 10, v));
        }
        out.setPixels(px, 0, w, 0, 0, w, h);
        return out;
    }

    private static int channel(float[] m, int row, float[] v) {
        float x = m[row] * v[0] + m[row + 1] * v[1] + m[row + 2] * v[2] + m[row + 3] * v[3] + m[row + 4];
        return Math.max(0, Math.min(255, Math.round(x)));
    }
}
