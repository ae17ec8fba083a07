/*
 * Robolectric tests of the photo editor: erase and move modes, opacity and contrast, backgrounds,
 * suit overlays, reset and Done, plus PaintView alone in a fixed 200x100 layout. open() reaches
 * the editor the way a user does, picking a 64x64 PNG from the gallery through MActivity and the
 * crop screen, then idles the looper so layout runs. Assertions read pixels by drawing a view into
 * a fresh bitmap, and touches are driven as down, move and up at one y.
 */
package alletro.krishnaphotosuit;

import static android.graphics.Color.alpha;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;

import alletro.krishnaphotosuit.code.tshview.PaintView;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    private First_activity a;

    private static Bitmap photo(int size) {
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // One opaque colour, so any pixel with alpha 0 in a drawn view is erased or outside the
        // photo.
        b.eraseColor(Color.rgb(200, 60, 30));
        return b;
    }

    /** The editor as the app opens it: a gallery pick through the crop screen (a JPEG), laid out. */
    private void open() throws Exception {
        MActivity main = Robolectric.buildActivity(MActivity.class).setup().get();
        File picked = new File(main.getCacheDir(), "picked.png");
        // Written to the cache dir and returned as a file Uri in the gallery result.
        photo(64).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(picked));
        main.findViewById(R.id.gallery_icon).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        a = Robolectric.buildActivity(First_activity.class, StartScreenTest.cropIntoEditor(main)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View v(int id) { return a.findViewById(id); }

    /**
     * The paint view is the first child of rootview; reset replaces it, so callers fetch it again
     * each time.
     */
    private View paint() { return ((ViewGroup) v(R.id.rootview)).getChildAt(0); }

    private static int res(Drawable d) { return shadowOf(d).getCreatedFromResId(); }

    private static int pixel(View p, int x, int y) {
        // Renders the view into a new ARGB bitmap of its own size, so the pixel reflects
        // everything the view draws.
        Bitmap b = Bitmap.createBitmap(p.getWidth(), p.getHeight(), Bitmap.Config.ARGB_8888);
        p.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private static boolean drag(View p, float x0, float x1, float y) {
        // Only the down event's return value is kept: whether the view took the gesture.
        boolean used = p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y, 0));
        p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y, 0));
        return used;
    }

    @Test
    public void eraseModeBrushAndTouch() throws Exception {
        open();
        // ll_move switches to erase mode: ll_erase and the brush-size bar appear.
        v(R.id.ll_move).performClick();
        assertEquals(View.VISIBLE, v(R.id.ll_erase).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.relSeekBarcursor).getVisibility());
        ((SeekBar) v(R.id.seekBar_cursor)).setProgress(20);
        int x = paint().getWidth() / 2, y = paint().getHeight() / 2;
        drag(paint(), x, x + 30, y);
        // The stroke clears the centre, while a point 20 px below stays opaque, beyond the brush.
        assertEquals(0, alpha(pixel(paint(), x, y)));
        assertEquals(255, alpha(pixel(paint(), x, y + 20)));
        // ll_erase switches back, bringing ll_move back and hiding the bar.
        v(R.id.ll_erase).performClick();
        assertEquals(View.VISIBLE, v(R.id.ll_move).getVisibility());
        assertEquals(View.GONE, v(R.id.relSeekBarcursor).getVisibility());
    }

    @Test
    public void opacityAndContrast() throws Exception {
        open();
        v(R.id.iv_opacity).performClick();
        assertEquals(View.VISIBLE, v(R.id.rl_opacity_contrast).getVisibility());
        ((SeekBar) v(R.id.sb_opacity)).setProgress(50);
        // Progress 50 shows as alpha 0.5 on rootview.
        assertEquals(0.5f, v(R.id.rootview).getAlpha(), 0.001f);
        // A pixel read before and after raising contrast must differ.
        int before = pixel(paint(), 160, 130);
        ((SeekBar) v(R.id.sb_contrast)).setProgress(100);
        assertNotEquals(before, pixel(paint(), 160, 130));
    }

    @Test
    public void backgrounds() throws Exception {
        open();
        v(R.id.iv_background).performClick();
        ViewGroup strip = (ViewGroup) v(R.id.linBacks);
        assertEquals(View.VISIBLE, strip.getVisibility());
        v(R.id.btnBack3).performClick();
        // getCreatedFromResId tells which drawable the background was made from.
        assertEquals(R.drawable.bg3, res(v(R.id.relAllDraw).getBackground()));
        // the strip's button after btnBack10: the gallery
        ((ViewGroup) strip.getChildAt(0)).getChildAt(11).performClick();
        // The gallery button starts a chooser for a result.
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File f = new File(a.getCacheDir(), "pick.png");
        photo(7).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
        Uri uri = Uri.parse("content://gallery/1");
        // the gallery's part: the picked Uri's DATA column holds the file's path
        shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            // Every column name maps to index 0, and getString returns the file path whatever the
            // index.
            public int getColumnIndex(String name) { return 0; }
            public String getString(int i) { return f.getPath(); }
            public void close() { }
        });
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // A width of 7 shows the background is the picked file, decoded.
        assertEquals(7, ((BitmapDrawable) v(R.id.relAllDraw).getBackground()).getBitmap().getWidth());
    }

    @Test
    public void suits() throws Exception {
        open();
        ImageView overlay = (ImageView) v(R.id.img_overlay);
        v(R.id.iv_suit1).performClick();
        // Each suit button loads its matching f drawable into the overlay.
        assertEquals(R.drawable.f1, res(overlay.getDrawable()));
        v(R.id.iv_suit32).performClick();
        assertEquals(R.drawable.f32, res(overlay.getDrawable()));
    }

    @Test
    public void reset() throws Exception {
        open();
        View old = paint();
        ((SeekBar) v(R.id.sb_opacity)).setProgress(30);
        v(R.id.iv_reset).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset leaves a single, new paint view in rootview and restores alpha 1.
        assertEquals(1, ((ViewGroup) v(R.id.rootview)).getChildCount());
        assertNotSame(old, paint());
        assertEquals(1f, v(R.id.rootview).getAlpha(), 0f);
        // back in move mode: a drag moves the photo rather than erasing it
        assertEquals(View.VISIBLE, v(R.id.ll_move).getVisibility());
        int x = paint().getWidth() / 2, y = paint().getHeight() / 2;
        drag(paint(), x, x + 30, y);
        // The photo is still opaque where the drag ended, so the drag did not erase.
        assertEquals(255, alpha(pixel(paint(), x + 30, y)));
    }

    @Test
    public void doneCapturesBackgroundUnderErasedStrokeAndOpensFinal() throws Exception {
        open();
        v(R.id.iv_background).performClick();
        v(R.id.btnBack4).performClick();
        // Erase mode is switched on before the drag, so the stroke clears the photo over bg4.
        v(R.id.ll_move).performClick();
        int x = paint().getWidth() / 2, y = paint().getHeight() / 2;
        drag(paint(), x, x + 30, y);
        v(R.id.iv_done).performClick();
        Bitmap bg4 = BitmapFactory.decodeResource(a.getResources(), R.drawable.bg4);
        // At x + 15, midway along the erased stroke, the capture must equal bg4's centre pixel, so
        // Done composes the background under the cut-out.
        assertEquals(bg4.getPixel(bg4.getWidth() / 2, bg4.getHeight() / 2), CommanUtil.final_bitmap.getPixel(x + 15, y));
        assertEquals(Final_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a background the capture is white around the photo; the final screen shows it unsqueezed. */
    @Test
    public void finalScreenPictureHasTheEditorsSizeWithEmojiBarOpen() throws Exception {
        open();
        v(R.id.iv_done).performClick();
        assertEquals(Color.WHITE, CommanUtil.final_bitmap.getPixel(0, 0));
        Final_Activity f = Robolectric.buildActivity(Final_Activity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // The emoji bar is opened before measuring, since the picture must keep the capture's size
        // even with the bar showing.
        f.findViewById(R.id.ivemoji).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View shown = f.findViewById(R.id.relAllDraw);
        assertEquals(View.VISIBLE, f.findViewById(R.id.hvemoji).getVisibility());
        // Compared as WxH strings, so a failure shows both sizes at once.
        assertEquals(CommanUtil.final_bitmap.getWidth() + "x" + CommanUtil.final_bitmap.getHeight(), shown.getWidth() + "x" + shown.getHeight());
    }

    /** PaintView alone: a 100x100 photo in a 200x100 root is fitted at x 50..150. */
    private static PaintView view(Bitmap photo) {
        FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        PaintView p = new PaintView(root.getContext(), photo, root);
        root.addView(p);
        root.layout(0, 0, 200, 100);
        // The paint view is laid out directly, since the root is never measured.
        p.layout(0, 0, 200, 100);
        return p;
    }

    @Test
    public void paintFitsMovesErasesOnlyInEraseMode() {
        PaintView p = view(photo(100));
        // A 100x100 photo fits at scale 1 into x 50..150: x 45 is empty and x 55 is photo.
        assertEquals(0, alpha(pixel(p, 45, 50)));
        assertEquals(255, alpha(pixel(p, 55, 50)));
        // In move mode a 30 px drag shifts the photo to x 80..180, so x 75 is now empty and x 130
        // still covered.
        drag(p, 100, 130, 50);
        assertEquals(0, alpha(pixel(p, 75, 50)));
        assertEquals(255, alpha(pixel(p, 130, 50)));
        p.seterase(true);
        // With the default brush, erasing at x 120 also clears x 145, 25 px away.
        drag(p, 120, 120, 50);
        assertEquals(0, alpha(pixel(p, 145, 50)));
        p.set_cursor_size(10);
        drag(p, 170, 170, 50);
        // Brush size 10 clears x 173, 3 px from the stroke, but not x 178, 8 px away.
        assertEquals(0, alpha(pixel(p, 173, 50)));
        assertEquals(255, alpha(pixel(p, 178, 50)));
    }

    @Test
    public void paintContrastMiddleKeepsPhoto() {
        PaintView p = view(photo(100));
        p.seterase(true);
        drag(p, 60, 60, 50);
        int before = pixel(p, 100, 50);
        p.set_contrast(50);
        // Contrast 50 is neutral and leaves the pixel unchanged.
        assertEquals(before, pixel(p, 100, 50));
        p.set_contrast(100);
        // Contrast 100 pushes (200, 60, 30) to full red, 0 flattens it to grey 128, and the erased
        // spot stays transparent.
        assertEquals(Color.rgb(255, 0, 0), pixel(p, 100, 50));
        assertEquals(0, alpha(pixel(p, 60, 50)));
        p.set_contrast(0);
        assertEquals(Color.rgb(128, 128, 128), pixel(p, 100, 50));
    }

    @Test
    public void paintNullPhotoDrawsNothing() {
        PaintView p = view(null);
        p.seterase(true);
        // With no photo the view declines the touch and draws nothing at all.
        assertFalse(drag(p, 100, 120, 50));
        p.set_contrast(0);
        assertEquals(0, pixel(p, 100, 50));
    }
}
