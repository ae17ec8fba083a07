/*
 * Builds a FrameLayout that holds a TextView, with a delete icon at its top-right corner. The
 * white frame behind the text and the icon are the control items: any touch shows them, and only
 * setControlItemsHidden(true) hides them.
 */
package alletro.krishnaphotosuit.StickerView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import alletro.krishnaphotosuit.R;
import alletro.krishnaphotosuit.views.MultiTouchListener;

/**
 * A text sticker. Touching it shows its frame and delete button; dragging moves it and two
 * fingers scale it.
 */
public class StickerTextView extends FrameLayout {

    private final TextView mText;
    private final ImageView mDelete;
    private final GradientDrawable mFrame = new GradientDrawable();

    public StickerTextView(Context context) {
        super(context);
        // One handle is 24dp in pixels. At density 2 it is 48 px, which gives 24 px of padding and
        // margin around the text and a 48x48 delete button.
        int handle = (int) (24 * getResources().getDisplayMetrics().density);
        mText = new TextView(context);
        mText.setTextSize(40);
        mText.setPadding(handle / 2, handle / 2, handle / 2, handle / 2);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A margin of half a handle puts the text's top-right corner at the centre of the delete
        // button, so the button sits on the frame's corner.
        params.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(mText, params);
        // The frame is a 2 px white stroke, drawn as the text's background only while the controls
        // are shown.
        mFrame.setStroke(2, Color.WHITE);

        mDelete = new ImageView(context);
        mDelete.setImageResource(R.drawable.text_delete);
        addView(mDelete, new LayoutParams(handle, handle, Gravity.TOP | Gravity.RIGHT));
        // The sticker deletes itself by leaving its parent, so it must be placed inside a
        // ViewGroup.
        mDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(StickerTextView.this);
            }
        });

        setOnTouchListener(new MultiTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Each touch brings the controls back before MultiTouchListener moves or scales
                // the sticker, and the listener's result is returned.
                setControlItemsHidden(false);
                return super.onTouch(view, event);
            }
        });
        setControlItemsHidden(false);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setColor(int color) {
        mText.setTextColor(color);
    }

    public void setTypeFace(Typeface typeface) {
        mText.setTypeface(typeface);
    }

    public void setControlItemsHidden(boolean hidden) {
        mText.setBackgroundDrawable(hidden ? null : mFrame);
        // INVISIBLE keeps the button's space in the layout, so hiding the controls does not change
        // the sticker's size.
        mDelete.setVisibility(hidden ? INVISIBLE : VISIBLE);
    }
}
