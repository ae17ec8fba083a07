package alletro.krishnaphotosuit.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger moves the view; two fingers move, scale and rotate it around its centre.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private boolean mTracking;
    private float mPrevX, mPrevY, mPrevSpan, mPrevAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Another finger going down or up starts over from where the fingers are, so the view
        // does not jump.
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            mTracking = false;
            return true;
        }
        // Back to the parent's coordinates, in which the translation is measured.
        MotionEvent e = MotionEvent.obtain(event);
        e.transform(view.getMatrix());
        boolean two = e.getPointerCount() > 1;
        float x = two ? (e.getX(0) + e.getX(1)) / 2 : e.getX();
        float y = two ? (e.getY(0) + e.getY(1)) / 2 : e.getY();
        float dx = two ? e.getX(1) - e.getX(0) : 0;
        float dy = two ? e.getY(1) - e.getY(0) : 0;
        e.recycle();
        float span = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        if (mTracking && action == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(view.getTranslationX() + x - mPrevX);
            view.setTranslationY(view.getTranslationY() + y - mPrevY);
            if (two && mPrevSpan > 0) {
                float scale = view.getScaleX() * span / mPrevSpan;
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle - mPrevAngle);
            }
        }
        mTracking = true;
        mPrevX = x;
        mPrevY = y;
        mPrevSpan = span;
        mPrevAngle = angle;
        return true;
    }
}
