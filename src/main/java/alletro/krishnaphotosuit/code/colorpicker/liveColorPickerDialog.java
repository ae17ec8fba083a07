package alletro.krishnaphotosuit.code.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A grid of colours framed in the current colour: twelve hues, pale to pure to dark from top to
 * bottom, and a column of greys. Touching a colour picks it and closes the dialog.
 */
public class liveColorPickerDialog extends Dialog {

    private static final int COLS = 13, ROWS = 8;

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public liveColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        final int frame = (int) (6 * density);
        View grid = new View(context) {
            final Paint paint = new Paint();

            @Override
            protected void onDraw(Canvas canvas) {
                int w = getWidth() - 2 * frame, h = getHeight() - 2 * frame;
                for (int c = 0; c < COLS; c++) {
                    for (int r = 0; r < ROWS; r++) {
                        paint.setColor(colorAt((c + 0.5f) * w / COLS, (r + 0.5f) * h / ROWS, w, h));
                        canvas.drawRect(frame + c * w / COLS, frame + r * h / ROWS,
                                frame + (c + 1) * w / COLS, frame + (r + 1) * h / ROWS, paint);
                    }
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onColorSelected(colorAt(event.getX() - frame, event.getY() - frame,
                            getWidth() - 2 * frame, getHeight() - 2 * frame));
                    dismiss();
                }
                return true;
            }
        };
        grid.setBackgroundColor(initialColor);
        setContentView(grid, new ViewGroup.LayoutParams((int) (COLS * 24 * density), (int) (ROWS * 24 * density)));
    }

    /**
     * The colour of the grid cell under (x, y) in a grid of width by height; points outside
     * take the nearest cell.
     */
    public static int colorAt(float x, float y, int width, int height) {
        int col = Math.max(0, Math.min(COLS - 1, (int) (x * COLS / width)));
        int row = Math.max(0, Math.min(ROWS - 1, (int) (y * ROWS / height)));
        if (col == COLS - 1) {
            int v = 255 - 255 * row / (ROWS - 1);
            return Color.rgb(v, v, v);
        }
        float[] hsv = {col * 360f / (COLS - 1), 1, 1};
        if (row < ROWS / 2) {
            hsv[1] = (row + 1f) / (ROWS / 2);
        } else {
            hsv[2] = 1 - (row - ROWS / 2 + 1f) / (ROWS / 2 + 1);
        }
        return Color.HSVToColor(hsv);
    }
}
