package alletro.krishnaphotosuit.code.tshview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A TextView that shrinks its text from the size set, down to MIN_TEXT_SIZE pixels, until the
 * text fits the width and height its parent gives it. It covers only its text, centred in its
 * FrameLayout, so touches elsewhere reach the views under it.
 */
public class liveAutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 12;
    private float mMaxTextSize;

    public liveAutoResizeTextView(Context context) {
        super(context);
        mMaxTextSize = getTextSize();
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mMaxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED
                && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0 && height > 0) {
            TextPaint paint = new TextPaint(getPaint());
            float size = mMaxTextSize;
            while (size > MIN_TEXT_SIZE && !fits(paint, size, width, height)) {
                size = Math.max(MIN_TEXT_SIZE, size * 0.9f);
            }
            if (size != getTextSize()) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * No word is wider than the box and the wrapped lines are no higher than it.
     */
    private boolean fits(TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        for (String word : getText().toString().split("\\s+")) {
            if (paint.measureText(word) > width) {
                return false;
            }
        }
        return new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getHeight() <= height;
    }
}
