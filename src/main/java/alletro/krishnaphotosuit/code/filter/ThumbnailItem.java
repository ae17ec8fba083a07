package alletro.krishnaphotosuit.code.filter;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/** A new item's filter changes nothing. */
public class ThumbnailItem {

    public Bitmap image;
    public Filter filter = new Filter();
}
