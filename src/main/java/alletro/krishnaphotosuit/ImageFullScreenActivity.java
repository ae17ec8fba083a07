/*
 * Shows one photo from a caller-supplied list of file paths full screen, with back, home, share
 * and delete actions, and fills a banner ad and a native banner ad around it. The caller passes
 * the whole path array as "filepath" and the index to show as "position". onCreate decodes that
 * single file once into bmp and puts it in both image views, and share later reuses that same
 * bitmap. Delete asks for confirmation and on Yes removes the file at filepath[position] and
 * closes the screen. The native banner loads asynchronously, and once its listener reports the
 * matching ad, inflateAd builds its layout and registers the clickable views.
 */
package alletro.krishnaphotosuit;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for back, home and share. Delete has its own anonymous
 * listener so it can show a confirmation dialog first.
 */
public class ImageFullScreenActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivEditPhoto, ivEditPhoto1,ivBack, ivShare, ivHome, ivDelete;
    private int position;
    /**
     * Paths of all photos the caller passed in. Only the entry at position is read on this screen.
     */
    private String[] filepath;
    private Context mContext;
    TextView tvPhoto;
    /**
     * Decoded once in onCreate and reused by share, so share sends the decoded bitmap rather than
     * the original file bytes.
     */
    private Bitmap bmp;
    /**
     * The tag is taken from MActivity, so log lines from this screen appear under that class's
     * name.
     */
    private final String TAG = MActivity.class.getSimpleName();

    /**
     * Held in a field so onAdLoaded can check that a callback belongs to this instance before
     * inflating it.
     */
    private NativeBannerAd nativeBannerAd;
    private RelativeLayout nativeBannerAdContainer;
    private LinearLayout nativeAdLayout;
    private InterstitialAd interstitialAd;
    /**
     * Kept so onDestroy can release the banner.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        mContext = this;
        // Both ad loads start before the image views are looked up. They only fill their own
        // containers and don't depend on the photo.
        showbanner();
        nativebanner();
        ivBack = findViewById(R.id.ivBack);
        ivShare = findViewById(R.id.ivShare);
        ivDelete = findViewById(R.id.ivDelete);
        ivHome = findViewById(R.id.ivHome);
        ivEditPhoto = findViewById(R.id.ivEditPhoto);
        ivEditPhoto1 = findViewById(R.id.ivEditPhoto1);

        Intent i = getIntent();
        // Precondition: the intent must carry extras with "position" and a "filepath" array
        // holding at least position+1 entries. getInt gives 0 when the key is absent.
        position = i.getExtras().getInt("position");
        filepath = i.getStringArrayExtra("filepath");
        // decodeFile returns null for a missing or undecodable file, and the views then show
        // nothing.
        bmp = BitmapFactory.decodeFile(filepath[position]);
        ivEditPhoto.setImageBitmap(bmp);
        // The same bitmap goes into both views, so no second decode is needed.
        ivEditPhoto1.setImageBitmap(bmp);

        ivBack.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Uses the position read in onCreate. The file is removed only if
                                // it exists, and the screen closes on Yes even when there was
                                // nothing to delete.
                                File file = new File(filepath[position]);
                                if (file.exists()) {
                                    file.delete();
                                }
                                finish();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                // No button clicked
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(ImageFullScreenActivity.this);
                // Both buttons share one listener, and the which argument tells them apart.
                builder.setMessage("Delete this Photo?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
            }
        });
    }


    /**
     * Removes the file at filepath[position] and its media store row, then wakes any thread
     * waiting on this activity's monitor. The toast is shown whether or not the file existed.
     */
    public void deleteTmpFile(int pos) {

        File file = new File(filepath[position]);
        if (file.exists()) {
            file.delete();
            // The media store row is removed after the file so the media index no longer holds an
            // entry for that path.
            ImageFullScreenActivity.deleteFileFromMediaStore(mContext.getContentResolver(), file);
            // notifyAll requires holding the monitor, hence the synchronized block.
            synchronized (this) {
                this.notifyAll();
            }
        }
        Toast.makeText(mContext, "Delete Successfully..", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the media store row whose DATA column matches the file. It tries the canonical path
     * first, falling back to the absolute path if canonicalization throws. When no row matched and
     * the absolute path differs, it retries with the absolute path. Example: /sdcard/a.jpg may
     * canonicalize to /storage/emulated/0/a.jpg, so if the row was stored under /sdcard/a.jpg the
     * first delete returns 0 and the second removes it.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        // The "external" files URI covers every media type on external storage, not only images.
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // result is the number of rows removed, so zero means no row held the canonical path.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only back, home and share are registered with this listener; any other id falls through.
        switch (view.getId()) {

            case R.id.ivBack:
                finish();
                break;

            case R.id.ivHome:
                Intent intent = new Intent(this, MActivity.class);
                // CLEAR_TASK takes effect only together with NEW_TASK. The whole back stack is
                // cleared and MActivity becomes the only activity. The "ToHome" extra tells it
                // how it was reached.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ToHome", true);
                startActivity(intent);
                finish();
                break;

            case R.id.ivShare:
                // Shares the bitmap already decoded in onCreate.
                shareImage(this, bmp);
                break;

        }
    }

    /** Shares bmp through a chooser; ShareImageActivity's share button uses it too. */
    static void shareImage(Context context, Bitmap bmp) {
        Intent share = new Intent(Intent.ACTION_SEND);

        // Stores a new copy of the bitmap in the media store titled "Title" and returns that
        // entry's URI as a string.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "Title", null);
        // insertImage gives null when the bitmap can't be stored, e.g. an undecodable file.
        if (path == null) {
            return;
        }

        Uri screenshotUri = Uri.parse(path);

        // The type is fixed to JPEG, and the stream points at the inserted copy rather than the
        // original file.
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        context.startActivity(Intent.createChooser(share, "share_via"));
    }

    /**
     * Adds a 50-high banner to banner_container and requests it. The view is kept in adView so
     * onDestroy can release it.
     */
    private void showbanner() {
        adView = new AdView(this, getString(R.string.banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    protected void onDestroy() {
        // adView is set in onCreate, so this check matters only if onCreate did not reach
        // showbanner.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates the native banner ad, attaches its listener and starts loading. Its views are built
     * later in onAdLoaded, not here.
     */
    private void nativebanner() {

        nativeBannerAd = new NativeBannerAd(this, getString(R.string.native_banner_id));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // Ignores a callback for any ad other than the one currently held in the field.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(TAG, "Native ad impression logged!");
            }
        });


        // Request an ad
        nativeBannerAd.loadAd();
    }

    private void inflateAd(NativeBannerAd nativeBannerAd) {

        // Drops any earlier view registration for this ad before the new views are registered
        // below.
        nativeBannerAd.unregisterView();

        nativeBannerAdContainer = findViewById(R.id.native_banner_ad_container);

        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly on the next line.
        nativeAdLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_banner_ad_layout, nativeBannerAdContainer, false);
        nativeBannerAdContainer.addView(nativeAdLayout);

        RelativeLayout adChoicesContainer = nativeAdLayout.findViewById(R.id.ad_choices_container);

        AdChoicesView adChoicesView = new AdChoicesView(this, nativeBannerAd, true);
        // The choices view goes in at index 0, ahead of anything else in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        TextView nativeAdTitle = nativeAdLayout.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = nativeAdLayout.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = nativeAdLayout.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = nativeAdLayout.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = nativeAdLayout.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // When the ad has no call to action the button stays laid out but hidden, so the row keeps
        // its size.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button react to clicks; the icon view is passed
        // separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                nativeAdLayout, nativeAdIconView, clickableViews);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
