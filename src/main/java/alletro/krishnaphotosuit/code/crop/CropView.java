package alletro.krishnaphotosuit.code.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows the picture with a crop frame of a fixed aspect over it. The frame is kept in picture
 * pixels: a drag moves it, a drag that starts on a corner resizes it about the opposite corner.
 */
public class CropView extends ImageView {
    RectF frame = new RectF();
    float imgW, imgH, aspect;
    private boolean grabCorner, grabLeft, grabTop;
    private float[] last;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    // The frame starts centred at 4/5 of the largest frame of that aspect the picture holds.
    void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        setImageBitmap(bitmap);
        imgW = bitmap.getWidth();
        imgH = bitmap.getHeight();
        aspect = (float) aspectX / aspectY;
        float w = Math.min(imgW, imgH * aspect) * 0.8f;
        float h = w / aspect;
        frame.set((imgW - w) / 2, (imgH - h) / 2, (imgW + w) / 2, (imgH + h) / 2);
    }

    // Moves the frame by at most as far as it can go without leaving the picture.
    void move(float dx, float dy) {
        frame.offset(Math.max(-frame.left, Math.min(dx, imgW - frame.right)),
                Math.max(-frame.top, Math.min(dy, imgH - frame.bottom)));
    }

    // Drags the left or right, top or bottom corner to (x, y); the width follows the farther of
    // the two axes, no less than a tenth of the picture's short side, and only as far as the
    // picture reaches from the fixed corner.
    void resize(boolean left, boolean top, float x, float y) {
        float fx = left ? frame.right : frame.left;
        float fy = top ? frame.bottom : frame.top;
        float w = Math.max(left ? fx - x : x - fx, (top ? fy - y : y - fy) * aspect);
        w = Math.max(w, Math.min(imgW, imgH) / 10);
        w = Math.min(w, Math.min(left ? fx : imgW - fx, (top ? fy : imgH - fy) * aspect));
        float h = w / aspect;
        frame.set(left ? fx - w : fx, top ? fy - h : fy, left ? fx : fx + w, top ? fy : fy + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Within 24dp of a corner grabs that corner.
            float r = inverse.mapRadius(24 * getResources().getDisplayMetrics().density);
            grabLeft = Math.abs(p[0] - frame.left) < r;
            grabTop = Math.abs(p[1] - frame.top) < r;
            grabCorner = (grabLeft || Math.abs(p[0] - frame.right) < r) && (grabTop || Math.abs(p[1] - frame.bottom) < r);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (grabCorner) {
                resize(grabLeft, grabTop, p[0], p[1]);
            } else {
                move(p[0] - last[0], p[1] - last[1]);
            }
            invalidate();
        }
        last = p;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF r = new RectF();
        getImageMatrix().mapRect(r, frame);
        canvas.drawRect(r, paint);
        canvas.drawCircle(r.left, r.top, 12, paint);
        canvas.drawCircle(r.right, r.top, 12, paint);
        canvas.drawCircle(r.right, r.bottom, 12, paint);
        canvas.drawCircle(r.left, r.bottom, 12, paint);
    }
}
