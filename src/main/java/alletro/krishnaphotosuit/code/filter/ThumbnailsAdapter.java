/*
 * Shows each ThumbnailItem's image in a padded ImageView inside a RecyclerView. When one is
 * tapped, it passes that item's filter to the ThumbnailCallback.
 */
package alletro.krishnaphotosuit.code.filter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ThumbnailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference. getItemCount and binding read it as it is at that moment, so
     * any change to it needs the adapter notified.
     */
    private final List<ThumbnailItem> dataSet;
    private final ThumbnailCallback thumbnailCallback;

    public ThumbnailsAdapter(List<ThumbnailItem> dataSet, ThumbnailCallback thumbnailCallback) {
        this.dataSet = dataSet;
        this.thumbnailCallback = thumbnailCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumbnail = new ImageView(parent.getContext());
        // The padding is 4 raw pixels, not dp.
        thumbnail.setPadding(4, 4, 4, 4);
        // The ImageView itself is the item view, so an empty anonymous ViewHolder is enough, and
        // binding casts itemView back.
        return new RecyclerView.ViewHolder(thumbnail) {
        };
    }

    /** A tap on a thumbnail hands its filter to the callback. */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ThumbnailItem thumbnailItem = dataSet.get(position);
        ((ImageView) holder.itemView).setImageBitmap(thumbnailItem.image);
        // The listener is set again on every bind, so a recycled view reports the filter of the
        // item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbnailCallback.onThumbnailClick(thumbnailItem.filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }
}
