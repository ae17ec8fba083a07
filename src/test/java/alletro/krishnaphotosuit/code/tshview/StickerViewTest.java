/*
 * Before each test, a 64x64 CommanUtil.final_bitmap is seeded and Final_Activity is built; add()
 * clicks a sticker button, idles the looper and returns the last child of relForSave1 as the new
 * tshStickerView. Every touch goes to that root, so which sticker reacts depends on how the root
 * routes events. Positions come from corners(), read as x,y pairs, with entries 0,1 and 4,5 as
 * opposite corners.
 */
package alletro.krishnaphotosuit.code.tshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import alletro.krishnaphotosuit.CommanUtil;
import alletro.krishnaphotosuit.Final_Activity;
import alletro.krishnaphotosuit.R;

/** Emoji stickers on the final screen, touched through relForSave1 as a finger would. */
@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {

    Final_Activity activity;
    ViewGroup root;

    @Before
    public void open() {
        CommanUtil.final_bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(Final_Activity.class).setup().get();
        root = activity.findViewById(R.id.relForSave1);
    }

    tshStickerView add(int viv) {
        activity.findViewById(viv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (tshStickerView) root.getChildAt(root.getChildCount() - 1);
    }

    boolean touch(int action, float x, float y) {
        return root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void drag(float x, float y, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void dragMovesItAndTheScaleHandleScalesAndTurnsIt() {
        tshStickerView s = add(R.id.viv1);
        float[] c = s.corners();
        drag(c[0] + 10, c[1] + 10, c[0] + 40, c[1] + 30);
        // A drag that starts inside the sticker moves it by the finger's 30,20 offset.
        assertEquals(c[0] + 30, s.corners()[0], 0.01);
        assertEquals(c[1] + 20, s.corners()[1], 0.01);

        c = s.corners();
        float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
        // When the handle is h across and h down from the centre, it sits h√2 away; this target on
        // the centre's horizontal line is 2h√2 away, so the sticker should double in size and turn
        // 45 degrees, with the opposite corner mirrored through the centre.
        float toX = cx + 2 * (c[4] - cx) * 1.4142f, toY = cy;
        drag(c[4], c[5], toX, toY);
        c = s.corners();
        assertEquals(toX, c[4], 0.5);
        assertEquals(toY, c[5], 0.5);
        assertEquals(2 * cx - toX, c[0], 0.5);
    }

    @Test
    public void aTouchOutsideFallsThroughToTheStickerBeneathAndDeleteRemovesIt() {
        tshStickerView lower = add(R.id.viv1);
        float[] c = lower.corners();
        // Moves lower 100 pixels left before upper is added, so part of lower lies outside upper.
        drag(c[0] + 10, c[1] + 10, c[0] - 90, c[1] + 10);
        tshStickerView upper = add(R.id.viv2);
        c = lower.corners();

        // A press on lower outside upper must be consumed, falling through to the sticker
        // underneath.
        assertTrue(touch(MotionEvent.ACTION_DOWN, c[0] + 10, c[1] + 10));
        touch(MotionEvent.ACTION_UP, c[0] + 10, c[1] + 10);
        // After that press, handle 0 must belong to lower and not to upper.
        assertTrue(lower.isInHandle(0, c[0], c[1]));
        assertFalse(upper.isInHandle(0, upper.corners()[0], upper.corners()[1]));

        // Pressing lower's corner 0 removes lower from the root.
        touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
        assertEquals(-1, root.indexOfChild(lower));
        assertEquals(2, root.getChildCount());
        // A press that hits no sticker is not consumed.
        assertFalse(touch(MotionEvent.ACTION_DOWN, root.getWidth() - 1, root.getHeight() - 1));
    }
}
