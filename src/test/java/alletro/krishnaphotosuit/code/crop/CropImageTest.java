/*
 * Checks CropImage and its CropView frame on a 300x200 JPEG, red on the left half and blue on the
 * right, passed by path with a 2:1 aspect. The first test moves and resizes the frame past the
 * image edges, expecting it to stay inside and keep its ratio, then saves and decodes what was
 * written back to the same path. The second expects RESULT_CANCELED after a cancel, and also when
 * the file holds no picture.
 */
package alletro.krishnaphotosuit.code.crop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import alletro.krishnaphotosuit.R;

@RunWith(RobolectricTestRunner.class)
public class CropImageTest {
    private final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");

    // 300x200, red left half, blue right half; a 2:1 frame, unscaled.
    private CropImage start() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        canvas.clipRect(150, 0, 300, 200);
        canvas.drawColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, new FileOutputStream(file));
        return Robolectric.buildActivity(CropImage.class, new Intent().putExtra("image-path", file.getPath())
                .putExtra("aspectX", 2).putExtra("aspectY", 1)).setup().get();
    }

    @Test
    public void frameStaysInsideAndInAspectAndSaveWritesItsRegion() throws IOException {
        CropImage crop = start();
        CropView view = crop.cropView;
        RectF frame = view.frame;
        // The initial frame is 80% of the width: 240x120, centred, so x runs 30..270 and y runs
        // 40..160.
        assertEquals("[30.0,40.0][270.0,160.0]", frame.toShortString());
        view.move(-1000, 1000);
        // Moving far down and left clamps the frame to the left and bottom edges at its full
        // 240x120 size.
        assertEquals("[0.0,80.0][240.0,200.0]", frame.toShortString());
        view.resize(false, true, 1000, -1000);
        // Growth stops at the image width: 300 wide gives 150 high at 2:1, so 200 - 150 = 50 at
        // the top.
        assertEquals("[0.0,50.0][300.0,200.0]", frame.toShortString());
        view.resize(false, true, 0, 200);
        // Shrinking stops at a 20x10 minimum, still 2:1, in the bottom-left corner.
        assertEquals("[0.0,190.0][20.0,200.0]", frame.toShortString());
        // Clamped to the right edge, the frame spans x 280..300, which lies inside the blue half.
        view.move(1000, 0);
        crop.findViewById(R.id.btn_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap out = BitmapFactory.decodeFile(file.getPath());
        assertEquals("20x10", out.getWidth() + "x" + out.getHeight());
        // JPEG is lossy, so the colour is checked with thresholds instead of an exact value.
        assertTrue(Color.blue(out.getPixel(10, 5)) > 200 && Color.red(out.getPixel(10, 5)) < 50);
    }

    @Test
    public void cancelOrAnUndecodablePictureGivesCanceled() throws IOException {
        CropImage crop = start();
        crop.findViewById(R.id.btn_cancel).performClick();
        assertTrue(crop.isFinishing() && shadowOf(crop).getResultCode() == Activity.RESULT_CANCELED);

        // Truncating the file to zero bytes leaves nothing to decode.
        new FileOutputStream(file).close();
        crop = Robolectric.buildActivity(CropImage.class, crop.getIntent()).setup().get();
        assertTrue(crop.isFinishing() && shadowOf(crop).getResultCode() == Activity.RESULT_CANCELED);
    }
}
