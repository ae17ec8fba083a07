/*
 * Lists the .jpg files in the app's folder on /sdcard, newest first, as a grid of centre-cropped
 * thumbnails decoded at reduced size. A tap opens ImageFullScreenActivity with the full path array
 * and the tapped index. The list is rebuilt in onResume, so changes made in the full screen show
 * on return.
 */
package alletro.krishnaphotosuit.code.Folder;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import alletro.krishnaphotosuit.ImageFullScreenActivity;
import alletro.krishnaphotosuit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the pictures saved by Final_Activity, newest first. Tapping one opens it in
 * ImageFullScreenActivity.
 */
public class MyCreationActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private GridView gridView;
    /**
     * The grid position indexes this array, and onItemClick passes the whole array on. It starts
     * empty and is replaced together with the adapter.
     */
    private String[] filepath = new String[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        gridView = findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a picture deleted in the full screen is gone from the grid.
        // The names are yyyyMMdd_HHmmss stamps, so the reverse name order is newest first.
        ArrayList<String> paths = new ArrayList<>();
        // The folder takes the app_name string. listFiles returns null when the folder is missing
        // or unreadable, and the grid is then empty.
        File[] files = new File("/sdcard/" + getResources().getString(R.string.app_name)).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".jpg")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        Collections.sort(paths, Collections.<String>reverseOrder());
        filepath = paths.toArray(new String[0]);
        // A cell is 120dp tall, for example 360 px at density 3.
        final int size = (int) (120 * getResources().getDisplayMetrics().density);
        // Resource 0 is never inflated, because getView builds each ImageView itself.
        gridView.setAdapter(new ArrayAdapter<String>(this, 0, filepath) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the image size, so no pixels are loaded.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(getItem(position), options);
                // The sample size is the short side divided by the cell size, at least 1. A
                // 3000x4000 photo with 360 px cells gives 8, a 375x500 decode. An unreadable file
                // reports a width of -1, falls to 1, and its cell stays blank.
                options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
                options.inJustDecodeBounds = false;
                imageView.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
                return imageView;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ImageFullScreenActivity.class);
        intent.putExtra("position", position);
        // Passing all the paths lets the full screen move between pictures starting from the one
        // tapped.
        intent.putExtra("filepath", filepath);
        startActivity(intent);
    }
}
