/*
 * Editing screen that places the cut-out bitmap from CommanUtil.img_cut in a PaintView inside
 * _root. The user toggles between move and erase modes and sets cursor size, opacity and contrast.
 * They can also pick a built-in or gallery background for relAllDraw and a suit image for the
 * overlay. Done renders relAllDraw into CommanUtil.final_bitmap and opens Final_Activity, showing
 * an interstitial ad first when one has loaded. onCreate must bind views before init attaches
 * listeners, and img_cut must already be set when the screen opens.
 */
package alletro.krishnaphotosuit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import alletro.krishnaphotosuit.code.tshview.PaintView;

public class First_activity extends AppCompatActivity{

	/**
	 * Holds the current PaintView. The opacity bar sets its alpha, and reset empties it and adds a
	 * fresh view.
	 */
	ViewGroup _root;
	ImageView img_overlay;
	/**
	 * The area whose background changes and which generateBitmap renders, so the final image holds
	 * background, painted view and overlay together.
	 */
	RelativeLayout relAllDraw;
	LinearLayout ll_move, ll_erase;
	SeekBar seekBar_cursor, sb_opacity,  sb_contrast;
	RelativeLayout relSeekBarcursor;
	RelativeLayout rl_opacity_contrast;
	HorizontalScrollView linBacks;

	ImageView iv_done, iv_reset, iv_background, iv_opacity;

	PaintView paintView;
	/**
	 * Mirrors the mode last passed to paintView.seterase. Both mode buttons flip it rather than
	 * set it, so it must stay in step with which button is showing.
	 */
	boolean iserase = false;
	private AdView adView;
	private LinearLayout nativeAdLayout;
	private InterstitialAd interstitialAd;
	private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

	private RelativeLayout nativeBannerAdContainer;
	private NativeBannerAd nativeBannerAd;
	private int id;
	private final String TAG = MActivity.class.getSimpleName();

	@Override
	public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(view, name, context, attrs);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * Renders the whole drawing area (draw view and overlay) into one bitmap.
	 */

	private Bitmap generateBitmap() {
		// Uses the current laid-out size of relAllDraw. Bitmap.createBitmap throws if either size
		// is zero, so this must only run once the layout has been measured, as it is when Done is
		// tapped.
		Bitmap bitmap = Bitmap.createBitmap(relAllDraw.getWidth(), relAllDraw.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		relAllDraw.draw(canvas);
		return bitmap;
	}

	private void init() {
		// Shown in move mode. Flipping false to true enters erase mode, then shows the cursor-size
		// bar and the erase button and hides every other panel.
		ll_move.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iserase = !iserase;
				paintView.seterase(iserase);
				relSeekBarcursor.setVisibility(View.VISIBLE);
				ll_erase.setVisibility(View.VISIBLE);
				ll_move.setVisibility(View.GONE);
				linBacks.setVisibility(View.GONE);
				rl_opacity_contrast.setVisibility(View.GONE);
			}
		});

		// Reverses the move button. It flips back to move mode, hides the cursor bar and shows the
		// move button again.
		ll_erase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				iserase = !iserase;
				paintView.seterase(iserase);
				relSeekBarcursor.setVisibility(View.GONE);
				ll_move.setVisibility(View.VISIBLE);
				ll_erase.setVisibility(View.GONE);
				linBacks.setVisibility(View.GONE);
				rl_opacity_contrast.setVisibility(View.GONE);
			}
		});

		seekBar_cursor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Passes the raw bar progress straight through as the cursor size, with no
				// scaling.
				paintView.set_cursor_size(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps 0..100 to alpha 0.0..1.0; progress 50 gives 0.5f. The float cast matters:
				// integer division would give 0 for every value below 100.
				_root.setAlpha(progress / (float) 100);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		sb_contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Raw progress goes to the paint view, which owns how contrast is applied.
				paintView.set_contrast(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		// Toggles the background strip. Opening it closes the opacity panel so only one panel
		// shows at a time.
		iv_background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (linBacks.getVisibility() == View.VISIBLE) {
					linBacks.setVisibility(View.GONE);
				} else {
					rl_opacity_contrast.setVisibility(View.GONE);
					linBacks.setVisibility(View.VISIBLE);
				}
			}
		});

		// Toggles the opacity panel. The background strip is hidden either way.
		iv_opacity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rl_opacity_contrast.getVisibility() == View.VISIBLE) {
					rl_opacity_contrast.setVisibility(View.GONE);
				} else {
					rl_opacity_contrast.setVisibility(View.VISIBLE);
				}
				linBacks.setVisibility(View.GONE);
			}
		});

		iv_reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the paint view from the untouched CommanUtil.img_cut, which discards
				// every edit made so far. Alpha is reset on _root directly as well as through the
				// bar.
				_root.removeAllViews();
				_root.setAlpha(1.0f);
				sb_opacity.setProgress(100);
				seekBar_cursor.setProgress(60);
				paintView = new PaintView(First_activity.this, CommanUtil.img_cut, _root);
				_root.addView(paintView);
				_root.invalidate();
				paintView.invalidate();
				// Runs the erase button's handler from erase mode, so the new view and the panels
				// go back to move mode whichever mode was on.
				iserase = true;
				ll_erase.performClick();
			}
		});

		iv_done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The capture waits for the ad to close so the screen is rendered without the ad.
				// A fresh ad is requested for the next Done. With no ad loaded, capture and
				// navigation happen at once.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					mInterstitialAd.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("A8A4788AD1554CDD1BF27EAB364B515B").build());
							CommanUtil.final_bitmap = generateBitmap();
							loadtshfinal_Activity();
						}
					});
				} else {
					CommanUtil.final_bitmap = generateBitmap();
					loadtshfinal_Activity();
				}
			}
		});
	}

	/**
	 * The result travels through CommanUtil.final_bitmap rather than through the intent, so it
	 * must be set before this call.
	 */
	private void loadtshfinal_Activity() {
		Intent intent = new Intent(First_activity.this, Final_Activity.class);
		startActivity(intent);
	}

	/**
	 * Handles request code 1, the gallery chooser started by onBackChange. It turns the returned
	 * content URI into a file path and sets the decoded file as the drawing area's background.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1:
					try {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						// Asks the provider for the DATA column to turn the content URI into a
						// file path that BitmapFactory.decodeFile can read.
						Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						String filePath = cursor.getString(columnIndex);
						cursor.close();
						relAllDraw.setBackgroundDrawable(new BitmapDrawable(getResources(),  BitmapFactory.decodeFile(filePath)));

					} catch (Exception e) {
					}
					break;
			}
		} else {
			switch (requestCode) {
				case 1:
					// nothing was picked (e.g. the chooser was cancelled)
					if (data == null || data.getData() == null) {
						break;
					}
					// Outside RESULT_OK, an image is still loaded whenever the intent carries a
					// URI. This path has no try block, unlike the one above.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String filePath = cursor.getString(columnIndex);
					cursor.close();
					relAllDraw.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(filePath)));

					break;
			}
		}
	}

	/**
	 * Picks a background from the clicked view's id. The eleven known button ids map to built-in
	 * drawables, and any other id opens the gallery chooser.
	 */
	public void onBackChange(View view) {
		switch (view.getId()) {

			case R.id.btnBack0: {
				relAllDraw.setBackgroundResource(R.drawable.tshback0);
				break;
			}
			case R.id.btnBack1: {
				relAllDraw.setBackgroundResource(R.drawable.bg1);
				break;
			}
			case R.id.btnBack2: {
				relAllDraw.setBackgroundResource(R.drawable.bg2);
				break;
			}
			case R.id.btnBack3: {
				relAllDraw.setBackgroundResource(R.drawable.bg3);
				break;
			}
			case R.id.btnBack4: {
				relAllDraw.setBackgroundResource(R.drawable.bg4);
				break;
			}
			case R.id.btnBack5: {
				relAllDraw.setBackgroundResource(R.drawable.bg5);
				break;
			}
			case R.id.btnBack6: {
				relAllDraw.setBackgroundResource(R.drawable.bg6);
				break;
			}
			case R.id.btnBack7: {
				relAllDraw.setBackgroundResource(R.drawable.bg7);
				break;
			}
			case R.id.btnBack8: {
				relAllDraw.setBackgroundResource(R.drawable.bg8);
				break;
			}
			case R.id.btnBack9: {
				relAllDraw.setBackgroundResource(R.drawable.bg9);
				break;
			}
			case R.id.btnBack10: {
				relAllDraw.setBackgroundResource(R.drawable.bg10);
				break;
			}
			default: {
				// Request code 1 here must match the case handled in onActivityResult.
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				photoPickerIntent.setType("image/*");
				startActivityForResult(Intent.createChooser(photoPickerIntent, "Choose Image"), 1);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Order matters here. The layout must be set before showbanner and bindview look up views, and
	 * bindview must run before init because the listeners use the bound fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_activity);

		showbanner();

		// Loading starts here so an ad may be ready by the time Done is tapped.
		mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
		mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("A8A4788AD1554CDD1BF27EAB364B515B").build());

		bindview();
		addListener();
		init();
	}

	private void bindview() {
		_root = findViewById(R.id.rootview);
		img_overlay = findViewById(R.id.img_overlay);

		linBacks = findViewById(R.id.linBacks);
		iv_background = findViewById(R.id.iv_background);
		iv_reset = findViewById(R.id.iv_reset);
		iv_done = findViewById(R.id.iv_done);
		iv_opacity = findViewById(R.id.iv_opacity);


		ll_erase = findViewById(R.id.ll_erase);
		ll_move = findViewById(R.id.ll_move);

		seekBar_cursor = findViewById(R.id.seekBar_cursor);
		sb_opacity = findViewById(R.id.sb_opacity);
		sb_contrast = findViewById(R.id.sb_contrast);
		relSeekBarcursor = findViewById(R.id.relSeekBarcursor);
		relAllDraw = findViewById(R.id.relAllDraw);
		rl_opacity_contrast = findViewById(R.id.rl_opacity_contrast);


		// Builds the first paint view from CommanUtil.img_cut, which the previous screen must have
		// filled.
		paintView = new PaintView(this, CommanUtil.img_cut, _root);
		_root.addView(paintView);

	}

	/**
	 * Shows the overlay image matching the tapped suit thumbnail: iv_suit2 shows f2, and so on up
	 * to iv_suit32. Any other id, taken by the default branch, shows f1.
	 */
	public void suitclick(View view) {
		switch (view.getId()) {
			case R.id.iv_suit2: {
				img_overlay.setImageResource(R.drawable.f2);
				break;
			}
			case R.id.iv_suit3: {
				img_overlay.setImageResource(R.drawable.f3);
				break;
			}
			case R.id.iv_suit4: {
				img_overlay.setImageResource(R.drawable.f4);
				break;
			}
			case R.id.iv_suit5: {
				img_overlay.setImageResource(R.drawable.f5);
				break;
			}
			case R.id.iv_suit6: {
				img_overlay.setImageResource(R.drawable.f6);
				break;
			}
			case R.id.iv_suit7: {
				img_overlay.setImageResource(R.drawable.f7);
				break;
			}
			case R.id.iv_suit8: {
				img_overlay.setImageResource(R.drawable.f8);
				break;
			}
			case R.id.iv_suit9: {
				img_overlay.setImageResource(R.drawable.f9);
				break;
			}
			case R.id.iv_suit10: {
				img_overlay.setImageResource(R.drawable.f10);
				break;
			}
			case R.id.iv_suit11: {
				img_overlay.setImageResource(R.drawable.f11);
				break;
			}
			case R.id.iv_suit12: {
				img_overlay.setImageResource(R.drawable.f12);
				break;
			}
			case R.id.iv_suit13: {
				img_overlay.setImageResource(R.drawable.f13);
				break;
			}
			case R.id.iv_suit14: {
				img_overlay.setImageResource(R.drawable.f14);
				break;
			}
			case R.id.iv_suit15: {
				img_overlay.setImageResource(R.drawable.f15);
				break;
			}
			case R.id.iv_suit16: {
				img_overlay.setImageResource(R.drawable.f16);
				break;
			}
			case R.id.iv_suit17: {
				img_overlay.setImageResource(R.drawable.f17);
				break;
			}
			case R.id.iv_suit18: {
				img_overlay.setImageResource(R.drawable.f18);
				break;
			}
			case R.id.iv_suit19: {
				img_overlay.setImageResource(R.drawable.f19);
				break;
			}
			case R.id.iv_suit20: {
				img_overlay.setImageResource(R.drawable.f20);
				break;
			}
			case R.id.iv_suit21: {
				img_overlay.setImageResource(R.drawable.f21);
				break;
			}
			case R.id.iv_suit22: {
				img_overlay.setImageResource(R.drawable.f22);
				break;
			}
			case R.id.iv_suit23: {
				img_overlay.setImageResource(R.drawable.f23);
				break;
			}
			case R.id.iv_suit24: {
				img_overlay.setImageResource(R.drawable.f24);
				break;
			}
			case R.id.iv_suit25: {
				img_overlay.setImageResource(R.drawable.f25);
				break;
			}
			case R.id.iv_suit26: {
				img_overlay.setImageResource(R.drawable.f26);
				break;
			}
			case R.id.iv_suit27: {
				img_overlay.setImageResource(R.drawable.f27);
				break;
			}
			case R.id.iv_suit28: {
				img_overlay.setImageResource(R.drawable.f28);
				break;
			}
			case R.id.iv_suit29: {
				img_overlay.setImageResource(R.drawable.f29);
				break;
			}
			case R.id.iv_suit30: {
				img_overlay.setImageResource(R.drawable.f30);
				break;
			}
			case R.id.iv_suit31: {
				img_overlay.setImageResource(R.drawable.f31);
				break;
			}
			case R.id.iv_suit32: {
				img_overlay.setImageResource(R.drawable.f32);
				break;
			}
			default: {
				img_overlay.setImageResource(R.drawable.f1);
				break;
			}
		}
	}

	private void addListener() {

	}

	/**
	 * *******Banner ********
	 */
	private void showbanner() {
		// Builds a Facebook Audience Network banner 50dp high and adds it to banner_container
		// before loading, so the ad has a place to draw.
		adView = new AdView(
				this,
				getString(R.string.banner_id),
				AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer = findViewById(R.id.banner_container);
		adContainer.addView(adView);
		adView.loadAd();

	}

	@Override
	protected void onDestroy() {
		// Releases the banner's resources; the null check covers the case where onCreate never
		// reached showbanner.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
