/*
 * Tests text on the final editing screen: Final_Activity opens Text_screenActivity for a text
 * sticker, adds inline text through a dialog, and both kinds move, scale and hide their controls
 * under touch. open() seeds the static CommanUtil.final_bitmap with a 200x200 bitmap before
 * building Final_Activity, then idles the main looper so posted work runs. Touches and pinches are
 * synthetic MotionEvents sent straight to views. Colour picks read back the drawn picker grid, so
 * the expected colour comes from its pixels rather than a fixed value.
 */
package alletro.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import alletro.krishnaphotosuit.StickerView.StickerTextView;
import alletro.krishnaphotosuit.code.tshview.liveAutoResizeTextView;

@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private static Final_Activity open() {
        CommanUtil.final_bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Final_Activity a = Robolectric.buildActivity(Final_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static void touch(View v, int action, float x, float y) {
        // A single-pointer event with zero down and event times and no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * The first pointer stays at the origin and the second is span pixels along x, so the finger
     * distance equals span; going from 40 to 80 doubles it, which the test expects as a scale of
     * 2.
     */
    private static void pinch(View v, float span) {
        MotionEvent.PointerCoords p = new MotionEvent.PointerCoords(), q = new MotionEvent.PointerCoords();
        q.x = span;
        // Two pointers with ids 0 and 1; the two 1s are the x and y precision, and every other
        // field is 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, new int[]{0, 1},
                new MotionEvent.PointerCoords[]{p, q}, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The colour drawn where the finger picks. */
    private static int pick(Dialog picker) {
        shadowOf(Looper.getMainLooper()).idle();
        // The first child of the dialog's content root is taken as the colour grid.
        View grid = ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        Bitmap b = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the grid into a bitmap of its own size gives the colour at any point, e.g. 75,25
        // on a 100x100 grid.
        grid.draw(new Canvas(b));
        int x = grid.getWidth() * 3 / 4, y = grid.getHeight() / 4;
        // Only an UP event is sent, so a release alone must be enough to choose a colour.
        touch(grid, MotionEvent.ACTION_UP, x, y);
        return b.getPixel(x, y);
    }

    @Test
    public void textResultBecomesStickerHiddenByTouchElsewhere() throws Exception {
        Final_Activity a = open();
        ViewGroup rel = a.findViewById(R.id.relForSave1);
        int before = rel.getChildCount();
        a.findViewById(R.id.ivtext).performClick();
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Text_screenActivity.class.getName(), started.getComponent().getClassName());
        // A cancelled result must add no child.
        shadowOf(a).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals(before, rel.getChildCount());
        shadowOf(a).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("pass", "Hello").putExtra("fonts", "font07.ttf").putExtra("color", Color.BLUE));
        // The new sticker is appended at index before, with its text as child 0 and its delete
        // control as child 1.
        StickerTextView sticker = (StickerTextView) rel.getChildAt(before);
        TextView text = (TextView) sticker.getChildAt(0);
        View delete = sticker.getChildAt(1);
        assertEquals("Hello", text.getText().toString());
        assertEquals(Color.BLUE, text.getCurrentTextColor());

        // after Aa, the inline text covers only itself: a touch elsewhere still hides the controls
        aa(a).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_view)).setText("Hey");
        d.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The bottom-right pixel of rel, away from both the sticker and the inline text.
        touch(rel, MotionEvent.ACTION_DOWN, rel.getWidth() - 1, rel.getHeight() - 1);
        assertEquals(View.INVISIBLE, delete.getVisibility());
        View inline = ((ViewGroup) a.findViewById(R.id.frame_txt)).getChildAt(0);
        float x = (inline.getLeft() + inline.getRight()) / 2f, y = (inline.getTop() + inline.getBottom()) / 2f;
        touch(rel, MotionEvent.ACTION_DOWN, x, y);
        touch(rel, MotionEvent.ACTION_MOVE, x + 20, y);
        // The 20 pixel drag shows up as translation, not as a change in layout position.
        assertEquals(20, inline.getTranslationX(), 0.01);

        touch(sticker, MotionEvent.ACTION_DOWN, 5, 5);
        // A touch on the sticker brings its delete control back.
        assertEquals(View.VISIBLE, delete.getVisibility());
        touch(sticker, MotionEvent.ACTION_MOVE, 25, 35);
        // From 5,5 to 25,35 is 20 pixels in x, applied as translation.
        assertEquals(20, sticker.getTranslationX(), 0.01);
        pinch(sticker, 40);
        pinch(sticker, 80);
        // The finger span went from 40 to 80, so the scale is 80 / 40 = 2.
        assertEquals(2, sticker.getScaleX(), 0.01);
        delete.performClick();
        assertNull(sticker.getParent());
    }

    @Test
    public void textScreenReturnsTextFontAndColour() {
        Text_screenActivity t = Robolectric.buildActivity(Text_screenActivity.class).setup().get();
        ((EditText) t.findViewById(R.id.et_text)).setText("Hi");
        ((GridView) t.findViewById(R.id.grid_fonts)).performItemClick(null, 6, 0);
        t.findViewById(R.id.btn_text_color).performClick();
        int picked = pick(ShadowDialog.getLatestDialog());
        t.findViewById(R.id.btn_text_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(t).getResultCode());
        Intent r = shadowOf(t).getResultIntent();
        assertEquals("Hi", r.getStringExtra("pass"));
        assertEquals("font07.ttf", r.getStringExtra("fonts"));
        // The returned colour must equal the pixel read from the drawn picker.
        assertEquals(picked, r.getIntExtra("color", 0));
    }

    /** The Aa button: the view whose layout onClick is addtxt. */
    private static View aa(Final_Activity a) throws Exception {
        // A layout onClick installs a listener that holds the method name, so any touchable whose
        // listener has a field equal to addtxt is the Aa button. Stays null if nothing matches; if
        // several match, the last one found wins.
        View add = null;
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            Object l = shadowOf(v).getOnClickListener();
            for (Field f : l == null ? new Field[0] : l.getClass().getDeclaredFields()) {
                f.setAccessible(true);
                if ("addtxt".equals(f.get(l))) add = v;
            }
        }
        return add;
    }

    @Test
    public void inlineTextTakesTextAndColourCancelKeepsIt() throws Exception {
        Final_Activity a = open();
        View add = aa(a);
        add.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_view)).setText("Hey");
        d.findViewById(R.id.ibtn_color_text).performClick();
        int picked = pick(ShadowDialog.getLatestDialog());
        d.findViewById(R.id.btn_ok).performClick();
        // The cast requires the inline view to be a liveAutoResizeTextView.
        TextView tv = (liveAutoResizeTextView) ((ViewGroup) a.findViewById(R.id.frame_txt)).getChildAt(0);
        assertEquals("Hey", tv.getText().toString());
        assertEquals(picked, tv.getCurrentTextColor());

        add.performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_view)).setText("Other");
        d.findViewById(R.id.btn_cancel).performClick();
        // Cancel leaves the earlier text, even though the field held other text.
        assertEquals("Hey", tv.getText().toString());
    }

    @Test
    public void longTextEndsSmallerThanShortText() {
        TextView shortText = fitted("Hi"), longText = fitted("A much longer text that must wrap onto several lines");
        assertTrue(longText.getTextSize() < shortText.getTextSize());
        // The fitted text's layout must stay within the 200 pixel height it was given.
        assertTrue(longText.getLayout().getHeight() <= 200);
    }

    private static TextView fitted(String text) {
        TextView v = new liveAutoResizeTextView(RuntimeEnvironment.getApplication());
        v.setTextSize(100);
        v.setText(text);
        // EXACTLY is a mode bit OR'd with the size, so the view must fit text that starts at 100sp
        // into exactly 300 by 200 pixels.
        v.measure(300 | View.MeasureSpec.EXACTLY, 200 | View.MeasureSpec.EXACTLY);
        return v;
    }
}
