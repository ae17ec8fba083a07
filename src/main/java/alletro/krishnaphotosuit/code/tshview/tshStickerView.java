/*
 * Shows one bitmap drawn through a single Matrix that both drawing and hit-testing read, so
 * moving, scaling and turning the picture only ever change that matrix. setBitmap clears
 * placement, and place() centres the picture the first time the view has a nonzero width, whether
 * it is called from setBitmap or from onSizeChanged. onTouchEvent picks the gesture's mode on
 * ACTION_DOWN from the handle and bitmap hit tests. Later ACTION_MOVE events apply that mode using
 * the previous touch point held in lastX and lastY. The listener hears of delete taps, of a touch
 * on a view not in edit, and of each touch-down on the picture body.
 */
package alletro.krishnaphotosuit.code.tshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A picture that is dragged, and scaled and turned by its bottom-right handle; its top-left
 * handle deletes it. A touch that misses it and its handles is not consumed.
 */
public class tshStickerView extends View {

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    /**
     * placed stops place() from recentring after the first fit, so a later size change does not
     * undo the user's moves; in this class only setBitmap clears it.
     */
    private boolean isInEdit, placed, enable = true;
    // 0: no drag, 1: move, 2: scale and rotate
    private int mode;
    /**
     * Touch point of the previous handled event, the base for move deltas and for the distance and
     * angle in scaleAndRotate.
     */
    private float lastX, lastY;
    /**
     * Handle radius in pixels: 12 dp times display density, for example 24 px at density 2.
     */
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OperationListener operationListener;

    public tshStickerView(Context context) {
        super(context);
        radius = 12 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(2);
    }

    public void setImageResource(int resId) {
        setBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setBitmap(Bitmap bitmap) {
        // With a null bitmap the view draws nothing and ignores touches, and place() returns
        // early.
        mBitmap = bitmap;
        placed = false;
        // Before layout getWidth() is 0, so this call does nothing and onSizeChanged places the
        // picture later.
        place();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setenable(boolean enable) {
        // When false, onTouchEvent returns false for every event so touches pass through; drawing
        // is unaffected.
        this.enable = enable;
    }

    public void setOperationListener(OperationListener operationListener) {
        // onTouchEvent calls the listener without a null check, so it has to be set before the
        // view takes a touch on the picture or a handle.
        this.operationListener = operationListener;
    }

    /** Centres the picture once the view has a size, shrunk to half the view when larger. */
    private void place() {
        if (placed || mBitmap == null || getWidth() == 0) {
            return;
        }
        // Half the smaller view side over the larger bitmap side, capped at 1: a 1000x500 bitmap
        // in an 800x600 view gives min(1, 300/1000) = 0.3, while a small bitmap keeps scale 1.
        float s = Math.min(1f, Math.min(getWidth(), getHeight()) / 2f / Math.max(mBitmap.getWidth(), mBitmap.getHeight()));
        matrix.setScale(s, s);
        // Centres the scaled size: at 0.3 the 300x150 picture starts at (250, 225).
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * s) / 2, (getHeight() - mBitmap.getHeight() * s) / 2);
        placed = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        place();
    }

    /** The corners on the view, clockwise from top-left, as x, y pairs. */
    float[] corners() {
        // Maps the bitmap's own corners, so the result follows rotation; callers need a non-null
        // bitmap.
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] p = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(p);
        return p;
    }

    boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap coordinates, so the test works for rotated and scaled
        // pictures; the edges count as inside.
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= mBitmap.getWidth() && p[1] <= mBitmap.getHeight();
    }

    /** Corner 0 is the delete handle, corner 2 the scale handle; both only in edit. */
    boolean isInHandle(int corner, float x, float y) {
        float[] c = corners();
        // The corner index is doubled to reach the x, y pair, so corner 2 reads c[4] and c[5], the
        // bottom-right.
        return isInEdit && Math.hypot(x - c[2 * corner], y - c[2 * corner + 1]) <= radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            paint.setColor(Color.WHITE);
            // Joins each corner to the next, with % 8 wrapping the last edge back to corner 0.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], paint);
            }
            paint.setColor(Color.RED);
            // Red delete handle at corner 0 and blue scale handle at corner 2, the same corners
            // isInHandle tests.
            canvas.drawCircle(c[0], c[1], radius, paint);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enable || mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = 0;
                // The delete handle is checked first, so where both handles overlap on a tiny
                // picture, delete wins; that gesture keeps mode 0 and its moves do nothing.
                if (isInHandle(0, x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                if (isInHandle(2, x, y)) {
                    mode = 2;
                } else if (isInBitmap(x, y)) {
                    mode = 1;
                    // onTouchEvent never changes isInEdit itself; the view stays out of edit until
                    // setInEdit is called.
                    if (!isInEdit) {
                        operationListener.onEdit(this);
                    }
                    operationListener.onTop(this);
                } else {
                    // A miss returns false, so the rest of the gesture goes to views behind.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == 2) {
                    scaleAndRotate(x, y);
                }
                invalidate();
                break;
            // Up, cancel and pointer events end the gesture but are still consumed.
            default:
                mode = 0;
        }
        // Also recorded on ACTION_DOWN, so the first move is measured from the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Scales and turns about the centre so that the handle follows the finger. */
    private void scaleAndRotate(float x, float y) {
        // The bitmap's centre, mapped to view coordinates, is the pivot for both steps.
        float[] c = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        matrix.mapPoints(c);
        double from = Math.hypot(lastX - c[0], lastY - c[1]), to = Math.hypot(x - c[0], y - c[1]);
        // A finger moving from 50 px to 75 px from the centre scales by 1.5; a zero distance is
        // skipped, which avoids dividing by zero and an undefined angle.
        if (from > 0 && to > 0) {
            float s = (float) (to / from);
            matrix.postScale(s, s, c[0], c[1]);
            // Turns by the change in the finger's angle about the same pivot, so the centre stays
            // put.
            matrix.postRotate((float) Math.toDegrees(Math.atan2(y - c[1], x - c[0])
                    - Math.atan2(lastY - c[1], lastX - c[0])), c[0], c[1]);
        }
    }

    public interface OperationListener {

        void onDeleteClick();

        void onEdit(tshStickerView stickerView);

        void onTop(tshStickerView stickerView);
    }
}
