/*
 * Decodes the picture at "image-path" and gives it to CropView with the requested aspect. On Save
 * it cuts out the frame and may scale the result, then overwrites the same file as a JPEG at
 * quality 90. The result carries the path back only when writing succeeds.
 */
package alletro.krishnaphotosuit.code.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import alletro.krishnaphotosuit.R;

/**
 * Crops the picture at "image-path" to the frame the user places, and writes the crop back to
 * the same path as JPEG, scaled to outputX x outputY when "scale" is set. A picture that cannot be
 * decoded, Cancel or Back give RESULT_CANCELED.
 */
public class CropImage extends AppCompatActivity {
    String path;
    Bitmap bitmap;
    CropView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        path = intent.getStringExtra("image-path");
        bitmap = BitmapFactory.decodeFile(path);
        // finish returns before setContentView, so cropView stays null. Save can only be reached
        // after this check passes.
        if (bitmap == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_crop);
        cropView = findViewById(R.id.crop_view);
        // With no aspect extras the frame is square, since both default to 1.
        cropView.setImage(bitmap, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void save() {
        Rect r = new Rect();
        // The frame is in picture pixels and CropView keeps it inside the picture, so after
        // rounding, createBitmap gets a rectangle within the bitmap.
        cropView.frame.round(r);
        Bitmap crop = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
        Intent intent = getIntent();
        if (intent.getBooleanExtra("scale", false)) {
            // Each output size defaults to the crop's own size. A crop of 800x600 with outputX 400
            // and outputY 300 is halved. Giving only outputX stretches the picture.
            crop = Bitmap.createScaledBitmap(crop, intent.getIntExtra("outputX", r.width()), intent.getIntExtra("outputY", r.height()), true);
        }
        try {
            // This overwrites the source picture. The caller reads the crop from the same path.
            FileOutputStream out = new FileOutputStream(path);
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        } catch (IOException e) {
            // On a write failure no result is set, so the caller gets RESULT_CANCELED.
            Log.e("CropImage", "cannot save the crop", e);
        }
        finish();
    }
}
