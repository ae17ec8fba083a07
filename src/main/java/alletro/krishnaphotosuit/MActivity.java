/*
 * Home screen that starts the photo flow: a picture from the gallery or camera lands in the temp
 * file tshmFileTemp, is cropped to 512x512 by CropImage, then decoded and handed to First_activity
 * through CommanUtil.img_cut. onActivityResult links the steps by request code: a gallery pick is
 * copied into the temp file, the camera is given it (or IntStorageContPro.CONTENT_URI) as output,
 * and both then start the crop. Back opens an exit dialog that also lists other apps, read from
 * DataBase when offline, or fetched as JSON by tshgettheme when online. Icons then download one by
 * one through tshLoadProfileImage and tshthemedownload, which share the cnt counter and the tsh*
 * arrays.
 */
package alletro.krishnaphotosuit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import alletro.krishnaphotosuit.code.Adapter.backcustomlist;
import alletro.krishnaphotosuit.code.Folder.MyCreationActivity;
import alletro.krishnaphotosuit.code.crop.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lint checks are suppressed class-wide; the runtime permission calls are guarded by SDK_INT
 * checks instead.
 */
@SuppressLint({"SimpleDateFormat", "NewApi"})
public class MActivity extends AppCompatActivity implements View.OnClickListener {
    private static final int SELECT_PICTURE_CAMARA = 10;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_choosemain);
        // Camera permission is requested at launch. The camera button asks again until it is
        // granted, and fires its intent only then.
        this.myRequestCamera();
        this.addListener();
        // Reads true when the preference has never been written.
        this.isFirstRun = Boolean.valueOf(this.getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true));
        // The temp photo sits on external storage when it is mounted, else in app-private files.
        // tshtakePicture makes the same check to choose the camera's output URI.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.tshmFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            this.tshmFileTemp = new File(this.getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

    }

    private void addListener() {
        this.rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_my);
        // Every home-screen button routes to onClick below.
        this.findViewById(R.id.gallery_icon).setOnClickListener(this);
        this.findViewById(R.id.camera_icon).setOnClickListener(this);
        this.findViewById(R.id.folder_icon).setOnClickListener(this);
        this.findViewById(R.id.share_icon).setOnClickListener(this);
        this.findViewById(R.id.imgGetMore).setOnClickListener(this);
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.camera_icon:
                if (this.myRequestCamera()) {
                    this.tshtakePicture();
                }
                break;
            case R.id.folder_icon:
                // idn records the last button pressed, and only the folder button sets it.
                this.idn = R.id.folder_icon;
                this.loadtshfoldActivity();
                break;
            case R.id.gallery_icon:
                this.tshopenGallery();
                break;
            case R.id.imgGetMore:
                this.loadGetMore();
                break;
            case R.id.share_icon:
                this.loadeShare();
        }

    }

    private void loadeShare() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // Shares plain text with the app name and a store page address built from this package's
        // name.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Get free  " + this.getString(R.string.app_name) + " Try it Now : https://play.google.com/store/apps/details?id=" + this.getPackageName());
        sendIntent.setType("text/plain");
        this.startActivity(sendIntent);
    }

    private void loadGetMore() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://search?q=pub:" + Util.DEV_ACC_NAME));
        this.startActivity(intent);
    }

    private void loadtshfoldActivity() {
        this.startActivity(new Intent(this, MyCreationActivity.class));
    }


    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    public static final String TAG = "MainActivity";
    // Request codes tell onActivityResult which step finished: 1 is a gallery pick, 2 a camera
    // capture, 3 a crop.
    public static final int REQUEST_CODE_GALLERY = 1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 2;
    public static final int REQUEST_CODE_CROP_IMAGE = 3;
    // A single scratch file shared by gallery copy, camera output and crop, so each new pick
    // overwrites the previous one.
    private File tshmFileTemp;

    // Copies 1 KB at a time until read returns -1. Neither stream is closed here, so the caller
    // owns both.
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;

        while((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }

    }

    private void tshopenGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The result is handled in onActivityResult.
        this.startActivityForResult(intent, REQUEST_CODE_GALLERY);
    }

    private void tshstartCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        // Asks for a square 512x512 output at a 1:1 aspect ratio. The result comes back under
        // REQUEST_CODE_CROP_IMAGE.
        intent.putExtra("image-path", this.tshmFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        this.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    private void tshtakePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        try {
            Uri mImageCaptureUri;
            // With mounted storage the camera gets a file URI on tshmFileTemp, the same file the
            // crop later reads. Otherwise IntStorageContPro.CONTENT_URI is passed as the output.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mImageCaptureUri = Uri.fromFile(this.tshmFileTemp);
            } else {
                mImageCaptureUri = IntStorageContPro.CONTENT_URI;
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            this.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }

    }

    private void opencamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        this.startActivityForResult(i, REQUEST_CODE_TAKE_PICTURE);
    }

    private static final int REQUEST_CAMERA_PERMISSION = 0;

    // Returns true when the camera may be used now: below API 23 permissions are granted at
    // install, otherwise it checks the runtime grant. When not granted it fires a request and
    // returns false at once, so the capture does not start on that tap.
    private boolean myRequestCamera() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        } else if (this.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            if (this.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA},
                        REQUEST_CAMERA_PERMISSION);
            }

            return false;
        }
    }

    // The bitmap is handed over through the static CommanUtil.img_cut. On null the editor is not
    // opened and the "image invalid" toast is shown instead.
    private void tshupdateImageView(Bitmap img_cut) {
        if(img_cut!=null) {
            CommanUtil.img_cut = img_cut;

            startActivity(new Intent(MActivity.this, First_activity.class));
        }else{
            Toast.makeText(this.getApplicationContext(), R.string.image_invalid, Toast.LENGTH_SHORT).show();
        }
    }

    String tshthemefolder;
    Dialog dialog;
    // Index of the next icon to download in tshthemedownload; reset to 0 after each fetch.
    int cnt = 0;
    String[] id;
    private String tag;
    String[] tshappname;
    String[] tshimage;
    String[] tshlink;
    // Count of entries parsed by the last successful fetch. It starts at 0, so no download runs
    // before a fetch succeeds.
    int tshtot;
    ListView tshlistView;
    Button tshtoptostart;
    Boolean isFirstRun;
    private int idn;
    private ProgressDialog pDialog;
    backcustomlist tshadapter = null;
    JSONArray tshimgobj = null;
    String url = "http://photoapps.example/playstore/json_file_my_app.php?id=52";
    TextView txt;
    Animation rotateAnimation;
    DataBase dataBase;

    // Shows the exit confirmation and fills its list of other apps. Nothing is listed unless write
    // permission is held, storage is mounted and at least 100 MB is free. After that the
    // connection decides between the cached list and a fresh fetch.
    public void exit_dialog() {
        this.dialog = new Dialog(this);
        // FEATURE_NO_TITLE must be requested before setContentView.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialog.setCancelable(true);
        this.dialog.setContentView(R.layout.exit_dialog);
        this.dialog.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MActivity.this.dialog.dismiss();
            }
        });
        this.dialog.findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MActivity.this.dialog.dismiss();
                MActivity.this.finish();
            }
        });
        this.dialog.show();
        // Downloaded icons are saved as PNG files in this folder, which the next lines create if
        // missing.
        this.tshthemefolder = Environment.getExternalStorageDirectory() + "/Android/data/.2131755050/";
        this.dataBase = new DataBase(this);
        this.txt = this.dialog.findViewById(R.id.txt);
        File f = new File(Environment.getExternalStorageDirectory() + "/Android/data/.2131755050/");
        if (!f.exists()) {
            f.mkdirs();
        }

        this.tshlistView = this.dialog.findViewById(R.id.list);
        boolean permissionCheckWriteForStorage = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                permissionCheckWriteForStorage = true;
            }
        } else {
            permissionCheckWriteForStorage = true;
        }

        if (permissionCheckWriteForStorage && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Both factors are widened to long before multiplying so large volumes don't overflow
            // int. For example, 4096-byte blocks times 1,000,000 free blocks gives 4,096,000,000
            // bytes, above Integer.MAX_VALUE.
            long bytesAvailable = (long)stat.getBlockSize() * (long)stat.getAvailableBlocks();
            // 1048576 is 1024*1024, so bytes become whole megabytes: 4,096,000,000 / 1,048,576 =
            // 3906, which passes the 100 MB check.
            long megAvailable = bytesAvailable / 1048576L;
            if (megAvailable >= 100L) {
                ConnectivityManager connec = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo[] arrayOfNetworkInfo = connec.getAllNetworkInfo();
                // counts WIFI and MOBILE networks that are connected
                int connected = 0;

                for (NetworkInfo info : arrayOfNetworkInfo) {
                    if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
                        ++connected;
                    }

                    if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
                        ++connected;
                    }
                }

                // With no connected entry the device is offline, and the cached themes are listed.
                // Otherwise the cache is cleared and refetched.
                if (connected == 0) {
                    Cursor cursor = this.dataBase.alltheme();
                    if (cursor.getCount() > 0) {
                        this.tshlistView.setVisibility(View.VISIBLE);
                        this.txt.setVisibility(View.GONE);
                        String[] appname = new String[cursor.getCount()];
                        String[] link = new String[cursor.getCount()];

                        // The cursor starts before the first row, so moveToNext runs before each
                        // read. Column 0 fills appname and column 1 fills link.
                        for(int row = 0; row < cursor.getCount(); ++row) {
                            cursor.moveToNext();
                            appname[row] = cursor.getString(0);
                            link[row] = cursor.getString(1);
                        }

                        this.tshadapter = new backcustomlist(this, appname, link);
                        this.tshlistView = this.dialog.findViewById(R.id.list);
                        this.tshlistView.setAdapter(this.tshadapter);
                    } else {
                        this.tshlistView.setVisibility(View.GONE);
                        this.txt.setVisibility(View.VISIBLE);
                        this.txt.setText(R.string.no_internet);
                    }
                    // Closed after its rows were copied, in both the list and empty branches.
                    cursor.close();
                } else {
                    // The cache is wiped before the fetch, and the count check then decides
                    // whether please_wait replaces the list while downloads run.
                    this.dataBase.clear();
                    if (this.dataBase.alltheme().getCount() <= 0) {
                        this.tshlistView.setVisibility(View.GONE);
                        this.txt.setVisibility(View.VISIBLE);
                        this.txt.setText(R.string.please_wait);
                    }

                    (new tshgettheme()).execute();
                }
            }
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancel, only shows the toast.
        if (resultCode == RESULT_OK) {
            switch(requestCode) {
                case REQUEST_CODE_GALLERY:
                    try {
                        // The picked content is copied into tshmFileTemp because the crop screen
                        // takes a file path, not a content URI.
                        InputStream inputStream = this.getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(this.tshmFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        // The crop starts only after the copy finished and both streams were
                        // closed. Any failure is logged and no crop starts.
                        this.tshstartCropImage();
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                    break;
                    case REQUEST_CODE_TAKE_PICTURE:
                       // The camera's output went to the URI set in tshtakePicture, so data is not
                       // read here.
                       this.tshstartCropImage();
                       break;
                    case REQUEST_CODE_CROP_IMAGE:

                        // The returned path only signals success, and the image itself is decoded
                        // from tshmFileTemp. A null path returns at once, also skipping the super
                        // call below.
                        String path = data.getStringExtra("image-path");

                        if (path == null) {
                            return;
                        }

                        tshupdateImageView(BitmapFactory.decodeFile(this.tshmFileTemp.getPath()));
                        break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Toast.makeText(this.getApplicationContext(), R.string.image_invalid, Toast.LENGTH_SHORT).show();
        }

    }

    // doInBackground reads the JSON array at url (one object per app: appname, link, image) into
    // tshappname, tshlink, tshimage and tshtot. onPostExecute binds tshappname and tshlink to the
    // list and starts the download chain at index 0. Any exception there is swallowed.
    private class tshgettheme extends AsyncTask<Void, Void, Void> {
        private tshgettheme() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The stream is closed by try-with-resources. The "\\A" delimiter makes next() return
            // the whole response body as one token.
            try (InputStream in = (new URL(MActivity.this.url)).openStream()) {
                MActivity.this.tshimgobj = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                int tot = MActivity.this.tshimgobj.length();
                MActivity.this.tshappname = new String[tot];
                MActivity.this.tshlink = new String[tot];
                MActivity.this.tshimage = new String[tot];
                for (int i = 0; i < tot; ++i) {
                    JSONObject app = MActivity.this.tshimgobj.getJSONObject(i);
                    MActivity.this.tshappname[i] = app.getString("appname");
                    MActivity.this.tshlink[i] = app.getString("link");
                    MActivity.this.tshimage[i] = app.getString("image");
                }
                // tshtot is written last, only after every entry has parsed.
                MActivity.this.tshtot = tot;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                MActivity.this.tshadapter = new backcustomlist(MActivity.this, MActivity.this.tshappname, MActivity.this.tshlink);
                MActivity.this.tshlistView = MActivity.this.dialog.findViewById(R.id.list);
                MActivity.this.tshlistView.setAdapter(MActivity.this.tshadapter);
                // cnt restarts at 0 so the chain walks the newly fetched arrays from the first
                // entry.
                MActivity.this.cnt = 0;
                MActivity.this.tshthemedownload();
            } catch (Exception e) {
            }

        }
    }

    // Downloads one image from the URL given to execute. It is saved as "<name>.png" under
    // tshthemefolder and recorded in the database, and then the next download starts. A null image
    // is skipped through the caught NullPointerException, and the chain goes on with the next one.
    private class tshLoadProfileImage extends AsyncTask<String, Void, Bitmap> {
        /**
         * Name and link of the entry this task downloads, used for the PNG file name and the
         * database row.
         */
        String tshlink = "";
        String tshappname = "";

        public tshLoadProfileImage(String name, String link) {
            this.tshappname = name;
            this.tshlink = link;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            try {
                // Any network or decode error yields null, which onPostExecute handles.
                return BitmapFactory.decodeStream((new URL(args[0])).openStream());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            try (FileOutputStream out = new FileOutputStream(MActivity.this.tshthemefolder + this.tshappname + ".png")) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                System.gc();
                // The row stores the name, link and saved PNG path, and is inserted only once the
                // file was written.
                MActivity.this.dataBase.insertmoretheme(this.tshappname, this.tshlink, MActivity.this.tshthemefolder + this.tshappname + ".png");
                // Each finished download starts the next one, so icons load one at a time in list
                // order.
                MActivity.this.tshthemedownload();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                MActivity.this.tshthemedownload();
            }

        }
    }

    // Refreshes the list, then starts the download for entry cnt and advances cnt, doing nothing
    // more once cnt reaches tshtot. With tshtot=3, calls start downloads for cnt 0, 1 and 2. The
    // fourth call, made when the third download completes, only refreshes the adapter.
    public void tshthemedownload() {
        if (this.tshadapter != null) {
            this.tshadapter.notifyDataSetChanged();
        }

        if (this.cnt < this.tshtot) {
            // cnt is 1 on the call made after the first icon finishes, so that is when the wait
            // text gives way to the list.
            if (this.cnt == 1) {
                this.txt.setVisibility(View.GONE);
                this.tshlistView.setVisibility(View.VISIBLE);
            }

            // An existing row for this name is deleted first so the insert after download doesn't
            // duplicate it. Both branches then start the same download.
            if (this.dataBase.checktheme(this.tshappname[this.cnt])) {
                this.dataBase.deletetheme(this.tshappname[this.cnt]);
                (new tshLoadProfileImage(this.tshappname[this.cnt], this.tshlink[this.cnt])).execute(new String[]{this.tshimage[this.cnt]});
                ++this.cnt;
            } else {
                (new tshLoadProfileImage(this.tshappname[this.cnt], this.tshlink[this.cnt])).execute(new String[]{this.tshimage[this.cnt]});
                ++this.cnt;
            }
        }

    }

    @Override
    public void onBackPressed() {

        // Back never leaves directly: it opens the exit dialog, and only that dialog's Yes button
        // finishes the activity.
        exit_dialog();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
