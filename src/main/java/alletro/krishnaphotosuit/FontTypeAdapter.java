/*
 * Supplies a list or grid widget with one ImageView per font thumbnail drawable. Views are
 * recycled when the widget offers one. Each view has its image set on every call, so a reused view
 * never keeps an old thumbnail.
 */
package alletro.krishnaphotosuit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class FontTypeAdapter extends BaseAdapter {
	/**
	 * Used only to build new ImageViews in getView.
	 */
	public Context mcontext;
	 public FontTypeAdapter(Context c ){
		 mcontext = c;
	 }
	 
	/**
	 * 29 entries, so getCount returns 29. Each entry is a drawable resource id.
	 */
	public Integer[] mThumbIds = { R.drawable.font01, R.drawable.font02,R.drawable.font03, R.drawable.font04,R.drawable.font05, R.drawable.font06,
		R.drawable.font07, R.drawable.font08,R.drawable.font09, R.drawable.font10,R.drawable.font11, R.drawable.font12,
		R.drawable.font13, R.drawable.font14,R.drawable.font15, R.drawable.font16,R.drawable.font17, R.drawable.font18,
		R.drawable.font19, R.drawable.font20,R.drawable.font21, R.drawable.font22,R.drawable.font23, R.drawable.font24,
		R.drawable.font25, R.drawable.font26,R.drawable.font27, R.drawable.font28,
		R.drawable.font29,  
		
	};
	@Override
	public int getCount() {
		
		return mThumbIds.length;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the boxed drawable resource id at that position; an index outside 0..28 throws.
		return mThumbIds[position];
	}

	@Override
	public long getItemId(int position) {
		
		// Every item reports id 0, so item ids cannot tell entries apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// New views get their layout and scaling set only once here. A recycled view already
		// carries those settings.
		if(convertView==null)
		{
			imageView = new ImageView(mcontext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setAdjustViewBounds(true);
		}
		else
		{
			imageView = (ImageView)convertView;
		}
		// Set on every call, because a recycled view still shows the thumbnail of the position it
		// last held.
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}
}
