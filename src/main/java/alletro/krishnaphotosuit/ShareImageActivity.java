/*
 * Decodes the image file whose path comes in the "img_uri" extra, shows it, and hands the same
 * bitmap to ImageFullScreenActivity.shareImage when the share icon is tapped.
 */
package alletro.krishnaphotosuit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

/** Shows the picture saved by Final_Activity (its path in "img_uri") and shares it. */
public class ShareImageActivity extends AppCompatActivity {

    /**
     * Kept in a field so the click listener shares the bitmap already decoded instead of reading
     * the file again.
     */
    private Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        // BitmapFactory.decodeFile returns null when the path is missing or is not an image; the
        // view then stays empty and null is what the share button passes on.
        bmp = BitmapFactory.decodeFile(getIntent().getStringExtra("img_uri"));
        ImageView ivSavedPhoto = findViewById(R.id.ivSavedPhoto);
        ivSavedPhoto.setImageBitmap(bmp);

        findViewById(R.id.ivShareImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageFullScreenActivity.shareImage(ShareImageActivity.this, bmp);
            }
        });
    }
}
