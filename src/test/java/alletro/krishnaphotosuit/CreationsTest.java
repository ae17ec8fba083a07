/*
 * Robolectric tests of the saved-creations flow: the grid opened from the main screen's folder
 * icon, the full-screen viewer it opens, and the viewer's delete, home, back and share actions.
 * setUp writes two 40x30 JPEGs, one red and one blue, named so that they order by date, into the
 * folder on /sdcard, and tearDown removes them. grid() builds the list activity lazily from the
 * intent the main screen really starts, so each test goes through the app's navigation. tap()
 * returns the intent that a grid click starts.
 */
package alletro.krishnaphotosuit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.ImageView;

import alletro.krishnaphotosuit.code.Folder.MyCreationActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CreationsTest {

    /**
     * Folder the creations screen lists; the tests create and delete it themselves.
     */
    private final File dir = new File("/sdcard/Photo Suit Editor");
    private final File older = new File(dir, "20200101_000000.jpg");
    /**
     * The names sort by their date-time text, and the grid is expected to list newer first.
     */
    private final File newer = new File(dir, "20200102_000000.jpg");
    private ActivityController<MyCreationActivity> list;

    @Before
    public void setUp() throws Exception {
        dir.mkdirs();
        // Distinct colours let a test tell which file the viewer shows.
        save(older, 0xFFFF0000);
        save(newer, 0xFF0000FF);
    }

    @After
    public void tearDown() {
        older.delete();
        newer.delete();
        dir.delete();
    }

    private static void save(File f, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void idle() {
        // Runs queued main-looper work, such as loading the grid or showing a dialog, before
        // asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GridView grid() {
        // Built once per test and kept in list, so later taps and resumes act on the same
        // activity.
        if (list == null) {
            MActivity main = Robolectric.buildActivity(MActivity.class).setup().get();
            main.findViewById(R.id.folder_icon).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(MyCreationActivity.class.getName(), i.getComponent().getClassName());
            list = Robolectric.buildActivity(MyCreationActivity.class, i).setup();
            idle();
        }
        return list.get().findViewById(R.id.gridView);
    }

    private Intent tap(int position) {
        GridView g = grid();
        // The position is passed as both position and id.
        g.performItemClick(g.getChildAt(position), position, position);
        return shadowOf(list.get()).getNextStartedActivity();
    }

    private static ImageFullScreenActivity full(Intent i) {
        return Robolectric.buildActivity(ImageFullScreenActivity.class, i).setup().get();
    }

    @Test
    public void gridNewestFirst() {
        GridView g = grid();
        assertEquals(2, g.getCount());
        assertEquals(newer.getPath(), g.getItemAtPosition(0));
        assertEquals(older.getPath(), g.getItemAtPosition(1));
        assertNotNull(((ImageView) g.getChildAt(1)).getDrawable());
    }

    @Test
    public void noFolderEmptyGrid() {
        // Removes the files and folder before the grid is first built, so the screen has to cope
        // with a missing folder.
        tearDown();
        assertEquals(0, grid().getCount());
    }

    @Test
    public void tapOpensFullScreen() {
        Intent i = tap(1);
        assertEquals(ImageFullScreenActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("position", -1));
        // The viewer gets the whole path list, newest first, plus an index, so index 1 is the
        // older red file.
        assertArrayEquals(new String[]{newer.getPath(), older.getPath()}, i.getStringArrayExtra("filepath"));
        ImageFullScreenActivity a = full(i);
        Bitmap b = shown(a, R.id.ivEditPhoto);
        // Pixel (20, 15) is the centre of the 40x30 image; red above blue shows the older red file
        // is on screen.
        assertTrue(Color.red(b.getPixel(20, 15)) > Color.blue(b.getPixel(20, 15)));
        // Both image views show the same Bitmap instance.
        assertSame(b, shown(a, R.id.ivEditPhoto1));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper idles, the second view has been laid out with a height.
        assertTrue(a.findViewById(R.id.ivEditPhoto1).getHeight() > 0);
    }

    private static Bitmap shown(ImageFullScreenActivity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * Clicks delete and then presses one dialog button; idling in between lets the dialog appear
     * and its action run.
     */
    private void answerDelete(ImageFullScreenActivity a, int which) {
        a.findViewById(R.id.ivDelete).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    @Test
    public void deleteConfirmed() {
        ImageFullScreenActivity a = full(tap(0));
        // A negative answer keeps the file and the activity; only the positive one deletes and
        // finishes.
        answerDelete(a, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(newer.exists());
        assertFalse(a.isFinishing());
        answerDelete(a, DialogInterface.BUTTON_POSITIVE);
        assertFalse(newer.exists());
        assertTrue(a.isFinishing());
        // Pausing and resuming makes the list reload, after which it holds only the older file.
        list.pause().resume();
        assertEquals(1, grid().getCount());
        assertEquals(older.getPath(), grid().getItemAtPosition(0));
    }

    @Test
    public void homeAndBack() {
        ImageFullScreenActivity a = full(tap(0));
        a.findViewById(R.id.ivHome).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MActivity.class.getName(), i.getComponent().getClassName());
        // Home has to clear the task and start MActivity afresh.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, i.getFlags());
        assertTrue(a.isFinishing());
        ImageFullScreenActivity b = full(tap(1));
        b.findViewById(R.id.ivBack).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void share() throws Exception {
        ImageFullScreenActivity a = full(tap(0));
        a.findViewById(R.id.ivShare).performClick();
        assertSharedJpeg(a);
        // A picture that can't be decoded is not shared.
        try (FileOutputStream out = new FileOutputStream(older)) {
            // A single zero byte leaves the older file undecodable.
            out.write(0);
        }
        ImageFullScreenActivity b = full(tap(1));
        // Drops intents started during setup, so the null check sees only what the share click
        // started.
        shadowOf(b).clearNextStartedActivities();
        b.findViewById(R.id.ivShare).performClick();
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    /** The activity started a chooser over a SEND of a JPEG stream. */
    static void assertSharedJpeg(Activity a) {
        // FinalScreenTest uses this for its share screen as well.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
