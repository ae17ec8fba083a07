/*
 * Receives the filter of the thumbnail tapped in ThumbnailsAdapter.
 */
package alletro.krishnaphotosuit.code.filter;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {

    void onThumbnailClick(Filter filter);
}
