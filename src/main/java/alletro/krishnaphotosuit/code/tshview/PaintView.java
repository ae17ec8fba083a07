package alletro.krishnaphotosuit.code.tshview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the photo fitted to the root. In erase mode a drag clears the pixels of its own copy of
 * the photo under the brush (a circle shows the brush); otherwise a drag moves the photo.
 */
public class PaintView extends View {

    private final ViewGroup root;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private final RectF rect = new RectF();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean erase;
    private boolean touching;
    // the seek bar's default
    private int cursorSize = 60;
    private float lastX, lastY;

    public PaintView(Context context, Bitmap bitmap, ViewGroup root) {
        super(context);
        this.root = root;
        if (bitmap != null) {
            this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // a JPEG decodes without alpha; erased pixels must show what lies behind
            this.bitmap.setHasAlpha(true);
            bitmapCanvas = new Canvas(this.bitmap);
        }
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        cursorPaint.setStyle(Paint.Style.STROKE);
        cursorPaint.setStrokeWidth(3);
        cursorPaint.setColor(Color.RED);
    }

    public void seterase(boolean erase) {
        this.erase = erase;
        invalidate();
    }

    /** Brush diameter in view pixels. */
    public void set_cursor_size(int size) {
        cursorSize = size;
        invalidate();
    }

    /**
     * Contrast from sb_contrast (max 100): 50 leaves the photo as it is, 0 makes it flat grey,
     * 100 doubles it. Alpha is kept, so erased pixels stay erased.
     */
    public void set_contrast(int progress) {
        float c = progress / 50f;
        float t = 128 * (1 - c);
        paint.setColorFilter(new ColorMatrixColorFilter(new float[] {
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0 }));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null) {
            return;
        }
        // Fit inside the root, keeping the aspect, centred.
        float scale = Math.min(root.getWidth() / (float) bitmap.getWidth(), root.getHeight() / (float) bitmap.getHeight());
        float left = (root.getWidth() - bitmap.getWidth() * scale) / 2;
        float top = (root.getHeight() - bitmap.getHeight() * scale) / 2;
        rect.set(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, rect, paint);
        if (erase && touching) {
            canvas.drawCircle(lastX, lastY, cursorSize / 2f, cursorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        if (erase) {
            // From view to photo pixels.
            float scale = rect.width() / bitmap.getWidth();
            erasePaint.setStrokeWidth(cursorSize / scale);
            bitmapCanvas.drawLine((lastX - rect.left) / scale, (lastY - rect.top) / scale,
                    (x - rect.left) / scale, (y - rect.top) / scale, erasePaint);
        } else {
            rect.offset(x - lastX, y - lastY);
        }
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }
}
