/*
 * Robolectric tests of the final screen: its filter thumbnails, emoji stickers, reset, and saving
 * to a JPEG that the share screen then sends. open() sets CommanUtil.final_bitmap, the static the
 * screen shows, to an immutable 640x640 brown picture and then starts the activity, so each test
 * sets that static first. background() reads a pixel of relAllDraw's background bitmap, which is
 * where a chosen filter shows.
 */
package alletro.krishnaphotosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import alletro.krishnaphotosuit.code.tshview.tshStickerView;

@RunWith(RobolectricTestRunner.class)
public class FinalScreenTest {

    static final int BROWN = Color.rgb(150, 90, 40);
    Final_Activity activity;

    /** Opens the final screen as the editor's Done does, with an immutable 640x640 picture. */
    void open() {
        int[] pixels = new int[640 * 640];
        Arrays.fill(pixels, BROWN);
        // Made from a pixel array, so the bitmap is immutable; a filter tap must leave it
        // unchanged.
        CommanUtil.final_bitmap = Bitmap.createBitmap(pixels, 640, 640, Bitmap.Config.ARGB_8888);
        activity = Robolectric.buildActivity(Final_Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    int background() {
        return ((BitmapDrawable) activity.findViewById(R.id.relAllDraw).getBackground()).getBitmap().getPixel(5, 5);
    }

    void tapThumbnail(int i) {
        ((RecyclerView) activity.findViewById(R.id.thumbnails)).getChildAt(i).performClick();
    }

    @Test
    public void thumbnailsAreTheOriginalAndFiveFiltersAndATapFiltersThePicture() {
        open();
        RecyclerView thumbnails = activity.findViewById(R.id.thumbnails);
        RecyclerView.Adapter adapter = thumbnails.getAdapter();
        // Six thumbnails, each bound into a fresh holder, must show six distinct colours at pixel
        // (0, 0), one of them the unfiltered brown.
        assertEquals(6, adapter.getItemCount());
        Set<Integer> colours = new HashSet<>();
        for (int i = 0; i < 6; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(thumbnails, 0);
            adapter.bindViewHolder(holder, i);
            colours.add(((BitmapDrawable) ((ImageView) holder.itemView).getDrawable()).getBitmap().getPixel(0, 0));
        }
        assertEquals(6, colours.size());
        assertTrue(colours.contains(BROWN));

        tapThumbnail(1);
        // A filter changes the shown background but not final_bitmap, and thumbnail 0 brings back
        // brown.
        assertNotEquals(BROWN, background());
        assertEquals(BROWN, CommanUtil.final_bitmap.getPixel(5, 5));
        tapThumbnail(0);
        assertEquals(BROWN, background());
    }

    @Test
    public void emojiBarAddsStickers() {
        open();
        click(R.id.ivemoji);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hvemoji).getVisibility());
        click(R.id.viv1);
        // A sticker is added as the second child of relForSave1, after frame_txt.
        assertEquals(tshStickerView.class, ((ViewGroup) activity.findViewById(R.id.relForSave1)).getChildAt(1).getClass());
        click(R.id.ivemoji);
        assertEquals(View.GONE, activity.findViewById(R.id.hvemoji).getVisibility());
    }

    @Test
    public void resetRemovesStickersAndFilter() {
        open();
        click(R.id.viv2);
        tapThumbnail(2);
        click(R.id.ivreset);
        ViewGroup root = activity.findViewById(R.id.relForSave1);
        // Reset removes every sticker, keeps frame_txt and clears the filter.
        assertEquals(1, root.getChildCount());
        assertSame(activity.findViewById(R.id.frame_txt), root.getChildAt(0));
        assertEquals(BROWN, background());
    }

    @Test
    public void saveWritesJpegAndShareScreenSendsIt() {
        // External storage is reported as mounted so that saving can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        open();
        click(R.id.ivemoji);
        click(R.id.imgChSave);
        assertEquals(View.GONE, activity.findViewById(R.id.hvemoji).getVisibility());
        Intent next = shadowOf(activity).getNextStartedActivity();
        File file = new File(next.getStringExtra("img_uri"));
        try {
            assertEquals(ShareImageActivity.class.getName(), next.getComponent().getClassName());
            // Saved into a folder named after app_name on /sdcard.
            assertEquals(new File("/sdcard/" + activity.getString(R.string.app_name)), file.getParentFile());
            assertEquals(activity.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
            BitmapFactory.Options o = new BitmapFactory.Options();
            // JPEG is lossy, so the red channel is checked to within 8 of 150.
            assertEquals(150, Color.red(BitmapFactory.decodeFile(file.getPath(), o).getPixel(5, 5)), 8);
            assertEquals("image/jpeg", o.outMimeType);

            ShareImageActivity share = Robolectric.buildActivity(ShareImageActivity.class, next).setup().get();
            assertNotNull(((ImageView) share.findViewById(R.id.ivSavedPhoto)).getDrawable());
            share.findViewById(R.id.ivShareImage).performClick();
            CreationsTest.assertSharedJpeg(share);
        } finally {
            // Removes the file and its folder even when an assertion fails.
            file.delete();
            file.getParentFile().delete();
        }
    }
}
