/*
 * Static bitmap slots that hand images from one screen to the next.
 */
package alletro.krishnaphotosuit;

import android.graphics.Bitmap;

public class CommanUtil {

    public static Bitmap img_cut;
    public static Bitmap final_bitmap;
    public static Bitmap bitErase;

}
