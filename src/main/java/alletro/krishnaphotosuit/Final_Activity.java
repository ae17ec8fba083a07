/*
 * Photo editing screen that shows the image stored in CommanUtil.final_bitmap as the background of
 * relAllDraw. Over that image the user can place emoji stickers, cut-image stickers, text stickers
 * and an editable text frame, and can pick one of six preset filters from a horizontal thumbnail
 * strip. Stickers are held in tshmViews, and tshmCurrentView or tshmcutimageview marks the one
 * sticker that shows its edit controls. Saving runs through SaveClickListener, which may first
 * show an interstitial ad, then removeBorder, hideall and generateBitmap; the last one writes
 * relAllDraw as a JPEG and hands its path to ShareImageActivity. Results from other screens come
 * back through onActivityResult and, for a cut image passed in CommanUtil.img_cut, through
 * onResume.
 */
package alletro.krishnaphotosuit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.theartofdev.edmodo.cropper.CropImage;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;

import alletro.krishnaphotosuit.StickerView.StickerTextView;
import alletro.krishnaphotosuit.code.colorpicker.liveColorPickerDialog;
import alletro.krishnaphotosuit.code.filter.ThumbnailCallback;
import alletro.krishnaphotosuit.code.filter.ThumbnailItem;
import alletro.krishnaphotosuit.code.filter.ThumbnailsAdapter;
import alletro.krishnaphotosuit.code.filter.ThumbnailsManager;
import alletro.krishnaphotosuit.code.tshview.liveAutoResizeTextView;
import alletro.krishnaphotosuit.code.tshview.tshStickerView;
import alletro.krishnaphotosuit.code.tshview.tshStickerViewimage;
import alletro.krishnaphotosuit.views.MultiTouchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements ThumbnailCallback so that the ThumbnailsAdapter built in bindDataToAdapter can pass
 * back the Filter of the thumbnail the user taps.
 */
@SuppressLint("NewApi")
public class Final_Activity extends AppCompatActivity implements ThumbnailCallback{

    private ImageView tshivreset;
    private RelativeLayout tshmContentRootView;
    RelativeLayout tshgpephotosort;
    RelativeLayout tshrelAllDraw;
    /**
     * The emoji or bitmap sticker now in edit mode. setCurrentEdit and the onEdit callbacks switch
     * off the previous one, and also tshmcutimageview, before selecting the new one, so only one
     * sticker shows its controls.
     */
    private tshStickerView tshmCurrentView;
    private tshStickerViewimage tshmcutimageview;
    /**
     * Every sticker added by the addStickerView overloads, in the order it was added. A delete
     * removes the sticker from here and from the content root, and onTop moves it to the end of
     * the list.
     */
    private ArrayList<View> tshmViews;
    /**
     * File a gallery pick is copied into before it is decoded. It is set in onCreate: the external
     * storage root while that storage is mounted, otherwise the app's private files directory.
     */
    private File tshmFileTemp;

    Bitmap tsheffectbitmap = null;
    ImageView tshigsave, tshimgshare, emo;
    ImageView tshimgaftsave;
    ImageView tshtext;
    HorizontalScrollView tshhvemoji;

    public final static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Request code for Text_screenActivity. onActivityResult turns its extras into a
     * StickerTextView.
     */
    private static final int TEXTREQUEST = 24;
    private EffectContext tshmEffectContext;
    private Effect tshmEffect;
    int counter = 0;
    Typeface tf;
    LiveGlobal livemGlobal;
    EditText et_view;
    FrameLayout livefrotext;
    liveAutoResizeTextView livemTv_text;
    ImageButton livemIbtn_color_text;
    Spinner livemSpinner_text_style;
    private Activity activity;
    /**
     * Request code for a picked gallery image, which onActivityResult copies, rotates upright and
     * sends on to CropImage.
     */
    private static final int GALLERY_CODE = 201;
    private View mAddBubble;
    private NativeBannerAd nativeBannerAd;
    private RelativeLayout nativeBannerAdContainer;
    private AdView adView;
    private LinearLayout nativeAdLayout;

    int tshmCurrentEffect;
    private int[] tshmTextures = new int[2];
    private int tshmImageWidth, tshmImageHeight;
    private View tshmAddSticker;
    private RecyclerView thumbListView;
    private ImageView placeHolderImageView;
    private volatile boolean saveFrame;
    private InterstitialAd interstitialAd;
    private String myFilePath;
    private Boolean intaddmob = true;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private final String TAG = MActivity.class.getSimpleName();

    static {
        // Loads the native library once, when the class is loaded. This happens before
        // processThumbs or onThumbnailClick runs any filter in this class.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public void setCurrentEffect(int effect) {
        this.tshmCurrentEffect = effect;

    }
    public void hideall() {

        tshhvemoji.setVisibility(View.GONE);

    }

    @Override
    protected void onResume() {
        try {


            if (Util.flag) {


                if (CommanUtil.img_cut != null) {

                    // img_cut holds a Bitmap, since onActivityResult fills it from orignal, so
                    // this call goes to the Bitmap overload of addStickerView.
                    addStickerView(CommanUtil.img_cut);

                    CommanUtil.img_cut = null;

                }

                Util.flag = false;

            }

        } catch (Exception e) {

        }
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showbanner and the findViewById calls below, because they
        // look up views in it.
        setContentView(R.layout.activity_final);

        showbanner();

        // The interstitial ad starts loading here, so it may already be loaded when the user taps
        // save; SaveClickListener checks isLoaded.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));
        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("A8A4788AD1554CDD1BF27EAB364B515B").build());

        this.activity = this;
        livemGlobal = (LiveGlobal) getApplication();
        // Walks the whole content view and sets the asset font on every TextView that the layout
        // already holds.
        overrideFonts(Final_Activity.this, findViewById(android.R.id.content));
        tf = Typeface.createFromAsset(getAssets(), "font.ttf");

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.tshmFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            this.tshmFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        // The text view is created in code and put inside frame_txt. ResetClickListener replaces
        // it with a fresh one in the same way.
        livemTv_text = new liveAutoResizeTextView(getApplicationContext());
        livefrotext = findViewById(R.id.frame_txt);
        livefrotext.addView(livemTv_text);
        this.tshmCurrentEffect = 0;
        this.tshrelAllDraw = findViewById(R.id.relAllDraw);
        // CommanUtil.final_bitmap must be set before this screen opens, because bindDataToAdapter
        // and onThumbnailClick both scale it, and Bitmap.createScaledBitmap throws on a null
        // source.
        this.tshrelAllDraw.setBackgroundDrawable(new BitmapDrawable(CommanUtil.final_bitmap));
        this.tshgpephotosort = findViewById(R.id.photosortr);
        this.tshigsave = findViewById(R.id.imgChSave);
        this.tshimgshare = findViewById(R.id.imgChShare);
        this.tshhvemoji = findViewById(R.id.hvemoji);

        this.tshimgaftsave = findViewById(R.id.imgAfterSave);
        this.tshigsave.setOnClickListener(new SaveClickListener());
        this.tshivreset = findViewById(R.id.ivreset);
        this.tshivreset.setOnClickListener(new ResetClickListener());

        // relForSave1 holds the stickers, the text stickers and, after a reset, the text frame.
        this.tshmContentRootView = findViewById(R.id.relForSave1);

        this.emo = findViewById(R.id.ivemoji);
        this.tshtext = findViewById(R.id.ivtext);

        this.emo.setOnClickListener(new EmojiToggleListener());
        this.tshmViews = new ArrayList<>();


        tshtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getApplicationContext(), Text_screenActivity.class);
                startActivityForResult(i, TEXTREQUEST);

            }
        });
        initUIWidgets();

        // A touch anywhere on the content root hides the controls of every text sticker. Returning
        // false leaves the event unconsumed, so the views still get their normal touch handling.
        tshmContentRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                removeBorder();

                return false;
            }
        });

    }


    /**
     * Font asset names. The index the user picks in the spinner is stored in livemGlobal, and both
     * the OK button of addtxt and MyAdapter.getCustomView read this array at that index, so the
     * index must stay between 0 and 7.
     */
    String[] style = {"1.ttf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf", "7.ttf", "8.ttf"};

    /**
     * Opens a dialog for the text in livemTv_text. The input starts with the current text,
     * trimmed. The dialog cannot be cancelled from outside, so only its two buttons close it. The
     * font spinner and the color picker write their choices into livemGlobal, and OK reads them
     * back from there.
     */
    public void addtxt(View arg0) {
        final Dialog livedialog = new Dialog(Final_Activity.this);
        livedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        livedialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        livedialog.setContentView(R.layout.livetext_custom_dialog);
        livedialog.setCancelable(false);
        et_view = livedialog.findViewById(R.id.et_view);
        et_view.setText(livemTv_text.getText().toString().trim());
        livedialog.setTitle(R.string.text_appe);
        livedialog.show();

        livemSpinner_text_style = livedialog.findViewById(R.id.spinner_text_style);
        livemIbtn_color_text = livedialog.findViewById(R.id.ibtn_color_text);

        livemSpinner_text_style.setAdapter(new MyAdapter(Final_Activity.this, R.layout.livespinner_row, style));
        livemSpinner_text_style
                .setOnItemSelectedListener(new TextStyleSelectedListener());

        // The color button shows the color already stored in livemGlobal, so it matches what OK
        // will apply.
        livemIbtn_color_text.setBackgroundColor(livemGlobal.getColor());

        livemIbtn_color_text.setOnClickListener(new TextColorClickListener());

        final Button btn_cancel = livedialog
                .findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                livedialog.dismiss();
            }
        });

        final Button btn_ok = livedialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Color and font come from the shared livemGlobal state, not from the dialog's
                // widgets. A choice made in an earlier dialog therefore still applies if the user
                // does not change it now.
                livemTv_text.setTextColor(livemGlobal.getColor());
                livemTv_text.setTypeface(Typeface.createFromAsset(getAssets(),
                        style[livemGlobal.getPosition()]));

                livemTv_text.setText(et_view.getText().toString().trim());
                livedialog.dismiss();
            }
        });
        // These two lines run as soon as the dialog opens, not when OK is pressed. The size of 100
        // and a new MultiTouchListener apply even if the user cancels.
        livemTv_text.setTextSize(100);
        livemTv_text.setOnTouchListener(new MultiTouchListener());

    }

    class AddTextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            addtxt(arg0);
        }
    }

    /**
     * Toggles the emoji strip. hideall runs before it is shown.
     */
    class EmojiToggleListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {

            if (tshhvemoji.getVisibility() == View.GONE) {

                hideall();
                tshhvemoji.setVisibility(View.VISIBLE);

            } else {
                tshhvemoji.setVisibility(View.GONE);

            }
        }
    }
    public void showColorPickerDialog() {

        new liveColorPickerDialog(this,
                livemGlobal.getColor(), new liveColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                livemIbtn_color_text.setBackgroundColor(color);
                livemGlobal.setColor(color);

            }
        }).show();
    }
    private void initUIWidgets() {
        thumbListView = findViewById(R.id.thumbnails);
        initHorizontalList();
    }

    private void initHorizontalList() {
        // A horizontal layout manager turns the RecyclerView into a single scrolling row of filter
        // previews.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        layoutManager.scrollToPosition(0);

        thumbListView.setLayoutManager(layoutManager);
        thumbListView.setHasFixedSize(true);
        bindDataToAdapter();
    }

    private void bindDataToAdapter() {
        // Creates the Handler on the calling thread, which is the main thread during onCreate. The
        // thumbnails are therefore built on the main thread after onCreate returns.
        final Context context = this.getApplication();
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // 640*640
                Bitmap thumbImage = Bitmap.createScaledBitmap(CommanUtil.final_bitmap, 640, 640, false);

                ThumbnailItem t1 = new ThumbnailItem();
                ThumbnailItem t2 = new ThumbnailItem();
                ThumbnailItem t3 = new ThumbnailItem();
                ThumbnailItem t4 = new ThumbnailItem();
                ThumbnailItem t5 = new ThumbnailItem();
                ThumbnailItem t6 = new ThumbnailItem();

                t1.image = thumbImage;
                t2.image = thumbImage;
                t3.image = thumbImage;
                t4.image = thumbImage;
                t5.image = thumbImage;
                t6.image = thumbImage;

                // Clearing first means the manager holds exactly these six items, even if it
                // already held thumbnails before this call.
                ThumbnailsManager.clearThumbs();

                // t1 gets no filter, so the first tile shows the unfiltered image.
                ThumbnailsManager.addThumb(t1); // Original Image

                t2.filter = SampleFilters.getStarLitFilter();
                ThumbnailsManager.addThumb(t2);

                t3.filter = SampleFilters.getBlueMessFilter();
                ThumbnailsManager.addThumb(t3);


                t4.filter = SampleFilters.getAweStruckVibeFilter();
                ThumbnailsManager.addThumb(t4);


                t5.filter = SampleFilters.getLimeStutterFilter();
                ThumbnailsManager.addThumb(t5);

                t6.filter = SampleFilters.getNightWhisperFilter();
                ThumbnailsManager.addThumb(t6);


                // Applies each item's filter to its image using the application context and
                // returns the list the adapter shows.
                List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(context);

                // The activity field is cast to ThumbnailCallback, so a tap on a tile reaches
                // onThumbnailClick.
                ThumbnailsAdapter adapter = new ThumbnailsAdapter(thumbs, (ThumbnailCallback) activity);

                thumbListView.setAdapter(adapter);

                adapter.notifyDataSetChanged();
            }
        };
        handler.post(r);
    }

    @Override
    public void onThumbnailClick(Filter filter) {
        tshrelAllDraw.setBackgroundDrawable(new BitmapDrawable(filter.processFilter(Bitmap.createScaledBitmap(CommanUtil.final_bitmap, 640, 640, false))));
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Goes depth first through the view tree and gives each TextView the font.ttf asset, loading a
     * new Typeface for every one. Each call has its own try, so a failure on one TextView is
     * caught in that call and the loop in its parent goes on with the other children.
     */
    private void overrideFonts(final Context context, final View v) {
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "font.ttf"));
            }
        } catch (Exception e) {
        }
    }


    /**
     * Adds an emoji from a drawable resource as a sticker. The sticker covers the whole content
     * root and becomes the one in edit mode through setCurrentEdit. Its listener removes it on
     * delete, takes over edit mode on onEdit, and on onTop moves it to the end of tshmViews; a
     * sticker already last returns early.
     */
    private void addStickerView(int drawableId) {
        final tshStickerView stickerView = new tshStickerView(Final_Activity.this);
        stickerView.setImageResource(drawableId);

        if (tshmcutimageview != null) {
            tshmcutimageview.setInEdit(false);
        }

        stickerView.setOperationListener(new tshStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                tshmViews.remove(stickerView);
                tshmContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(tshStickerView stickerView) {

                if (tshmcutimageview != null) {
                    tshmcutimageview.setInEdit(false);
                }

                // tshmCurrentView is non-null here, because adding this sticker went through
                // setCurrentEdit.
                tshmCurrentView.setInEdit(false);
                tshmCurrentView = stickerView;
                tshmCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(tshStickerView stickerView) {
                int position = tshmViews.indexOf(stickerView);
                if (position == tshmViews.size() - 1) {
                    return;
                }
                tshStickerView stickerTemp = (tshStickerView) tshmViews.remove(position);
                tshmViews.add(tshmViews.size(), stickerTemp);
            }
        });

        // MATCH_PARENT lets the sticker view cover the whole content area, so it can draw and take
        // touches anywhere inside it.
        tshmContentRootView.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tshmViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    private void addStickerViewimage(Bitmap bitmap) {
        final tshStickerViewimage stickerView = new tshStickerViewimage(Final_Activity.this);

        stickerView.setBitmap(bitmap);

        if (tshmcutimageview != null) {
            tshmcutimageview.setInEdit(false);
        }

        stickerView.setOperationListener(new tshStickerViewimage.OperationListener() {
            @Override
            public void onDeleteClick() {
                tshmViews.remove(stickerView);
                tshmContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(tshStickerViewimage stickerView) {

                if (tshmCurrentView != null) {
                    tshmCurrentView.setInEdit(false);
                }
                // tshmcutimageview is non-null here, because adding any tshStickerViewimage sets
                // it through setCurrentEditImage.
                tshmcutimageview.setInEdit(false);
                tshmcutimageview = stickerView;
                tshmcutimageview.setInEdit(true);
            }

            @Override
            public void onTop(tshStickerViewimage stickerView) {
                int position = tshmViews.indexOf(stickerView);
                if (position == tshmViews.size() - 1) {
                    return;
                }
                tshStickerViewimage stickerTemp = (tshStickerViewimage) tshmViews.remove(position);
                tshmViews.add(tshmViews.size(), stickerTemp);
            }
        });

        tshmContentRootView.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tshmViews.add(stickerView);
        setCurrentEditImage(stickerView);
    }

    /**
     * Same flow as the drawable overload, but the sticker shows a Bitmap. onResume uses it for the
     * cut image.
     */
    private void addStickerView(Bitmap bitmap) {
        final tshStickerView stickerView = new tshStickerView(Final_Activity.this);
        stickerView.setBitmap(bitmap);

        if (tshmcutimageview != null) {
            tshmcutimageview.setInEdit(false);
        }

        stickerView.setOperationListener(new tshStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                tshmViews.remove(stickerView);
                tshmContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(tshStickerView stickerView) {

                if (tshmcutimageview != null) {
                    tshmcutimageview.setInEdit(false);
                }

                tshmCurrentView.setInEdit(false);
                tshmCurrentView = stickerView;
                tshmCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(tshStickerView stickerView) {
                int position = tshmViews.indexOf(stickerView);
                if (position == tshmViews.size() - 1) {
                    return;
                }
                tshStickerView stickerTemp = (tshStickerView) tshmViews.remove(position);
                tshmViews.add(tshmViews.size(), stickerTemp);
            }
        });

        tshmContentRootView.addView(stickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tshmViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Switches off edit mode on both the current sticker and the cut-image sticker before
     * selecting the new sticker. Afterwards only stickerView shows edit controls.
     */
    private void setCurrentEdit(tshStickerView stickerView) {
        if (tshmCurrentView != null) {
            tshmCurrentView.setInEdit(false);
        }
        if (tshmcutimageview != null) {
            tshmcutimageview.setInEdit(false);
        }
        tshmCurrentView = stickerView;
        tshmCurrentView.setInEdit(true);
    }

    private void setCurrentEditImage(tshStickerViewimage stickerView) {
        if (tshmCurrentView != null) {
            tshmCurrentView.setInEdit(false);
        }
        if (tshmcutimageview != null) {
            tshmcutimageview.setInEdit(false);
        }
        tshmcutimageview = stickerView;
        tshmcutimageview.setInEdit(true);
    }

    /**
     * Switches off edit mode on both stickers so their controls are not drawn. Each call has its
     * own try because either field is null until a sticker of that kind has been added. Then it
     * draws relAllDraw into a JPEG file, opens ShareImageActivity with the file path and finishes
     * this activity.
     */
    private void generateBitmap() {

        try {
            tshmCurrentView.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tshmcutimageview.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String format = s.format(new Date());
        // The first save stores the timestamp name, in the pattern yyyyMMdd_HHmmss, in
        // tshsavephotoname. Any later call reuses it and writes to the same file.
        if (tshsavephotoname.length() > 0) {
            format = tshsavephotoname;
        } else {
            tshsavephotoname = format;
        }
        File file = new File("/sdcard/" + getResources().getString(R.string.app_name));

        File myImageFile = new File(file, format + ".jpg");
        file.mkdirs();
        // The bitmap matches relAllDraw's current size, and draw renders its background and
        // everything inside it. The view must already be laid out, because a width or height of
        // zero makes createBitmap throw, and this line is outside the try.
        Bitmap b = Bitmap.createBitmap(findViewById(R.id.relAllDraw).getWidth(), findViewById(R.id.relAllDraw).getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        findViewById(R.id.relAllDraw).draw(c);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, and JPEG drops any transparency. The whole
        // encoded image is held in memory before it is written.
        b.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        try {
            myImageFile.createNewFile();

            FileOutputStream fo = new FileOutputStream(myImageFile);

            fo.write(bytes.toByteArray());
            fo.close();
            Toast.makeText(Final_Activity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
            // Only a successful write gets this far. The absolute path goes to ShareImageActivity
            // under the key img_uri, and finish closes this screen. If writing throws, the stack
            // trace is printed and the user stays here.
            myFilePath = myImageFile.getAbsolutePath();

            Intent intent = new Intent(Final_Activity.this, ShareImageActivity.class);
            intent.putExtra("img_uri", myFilePath);
            startActivity(intent);
            finish();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private Bitmap generateContentBitmap() {
        try {
            tshmCurrentView.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tshmcutimageview.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = Bitmap.createBitmap(tshmContentRootView.getWidth(),
                tshmContentRootView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        tshmContentRootView.draw(c);
        return bitmap;
    }

    private void saveJpeg(Bitmap bitmap) {

        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String format = s.format(new Date());
        if (tshsavephotoname.length() > 0) {
            format = tshsavephotoname;
        } else {
            tshsavephotoname = format;
        }
        File file = new File("/sdcard/" + getResources().getString(R.string.app_name));

        File myImageFile = new File(file, format + ".jpg");
        file.mkdirs();


        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        try {
            myImageFile.createNewFile();

            FileOutputStream fo = new FileOutputStream(myImageFile);

            fo.write(bytes.toByteArray());
            fo.close();
            Toast.makeText(Final_Activity.this, R.string.save_success, Toast.LENGTH_SHORT).show();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Called with one of the emoji views viv1 to viv50, and adds the drawable with the same
     * number, emo1 to emo50, as a sticker. Any other id matches no case and does nothing.
     */
    public void setemoji(View v) {

        switch (v.getId()) {
            case R.id.viv1:
                addStickerView(R.drawable.emo1);
                break;
            case R.id.viv2:
                addStickerView(R.drawable.emo2);
                break;
            case R.id.viv3:
                addStickerView(R.drawable.emo3);
                break;
            case R.id.viv4:
                addStickerView(R.drawable.emo4);
                break;
            case R.id.viv5:
                addStickerView(R.drawable.emo5);
                break;
            case R.id.viv6:
                addStickerView(R.drawable.emo6);
                break;
            case R.id.viv7:
                addStickerView(R.drawable.emo7);
                break;
            case R.id.viv8:
                addStickerView(R.drawable.emo8);
                break;
            case R.id.viv9:
                addStickerView(R.drawable.emo9);
                break;
            case R.id.viv10:
                addStickerView(R.drawable.emo10);
                break;
            case R.id.viv11:
                addStickerView(R.drawable.emo11);
                break;
            case R.id.viv12:
                addStickerView(R.drawable.emo12);
                break;
            case R.id.viv13:
                addStickerView(R.drawable.emo13);
                break;
            case R.id.viv14:
                addStickerView(R.drawable.emo14);
                break;
            case R.id.viv15:
                addStickerView(R.drawable.emo15);
                break;
            case R.id.viv16:
                addStickerView(R.drawable.emo16);
                break;
            case R.id.viv17:
                addStickerView(R.drawable.emo17);
                break;
            case R.id.viv18:
                addStickerView(R.drawable.emo18);
                break;
            case R.id.viv19:
                addStickerView(R.drawable.emo19);
                break;
            case R.id.viv20:
                addStickerView(R.drawable.emo20);
                break;
            case R.id.viv21:
                addStickerView(R.drawable.emo21);
                break;
            case R.id.viv22:
                addStickerView(R.drawable.emo22);
                break;
            case R.id.viv23:
                addStickerView(R.drawable.emo23);
                break;
            case R.id.viv24:
                addStickerView(R.drawable.emo24);
                break;
            case R.id.viv25:
                addStickerView(R.drawable.emo25);
                break;
            case R.id.viv26:
                addStickerView(R.drawable.emo26);
                break;
            case R.id.viv27:
                addStickerView(R.drawable.emo27);
                break;
            case R.id.viv28:
                addStickerView(R.drawable.emo28);
                break;
            case R.id.viv29:
                addStickerView(R.drawable.emo29);
                break;
            case R.id.viv30:
                addStickerView(R.drawable.emo30);
                break;
            case R.id.viv31:
                addStickerView(R.drawable.emo31);
                break;
            case R.id.viv32:
                addStickerView(R.drawable.emo32);
                break;
            case R.id.viv33:
                addStickerView(R.drawable.emo33);
                break;
            case R.id.viv34:
                addStickerView(R.drawable.emo34);
                break;
            case R.id.viv35:
                addStickerView(R.drawable.emo35);
                break;
            case R.id.viv36:
                addStickerView(R.drawable.emo36);
                break;
            case R.id.viv37:
                addStickerView(R.drawable.emo37);
                break;
            case R.id.viv38:
                addStickerView(R.drawable.emo38);
                break;
            case R.id.viv39:
                addStickerView(R.drawable.emo39);
                break;
            case R.id.viv40:
                addStickerView(R.drawable.emo40);
                break;
            case R.id.viv41:
                addStickerView(R.drawable.emo41);
                break;
            case R.id.viv42:
                addStickerView(R.drawable.emo42);
                break;
            case R.id.viv43:
                addStickerView(R.drawable.emo43);
                break;
            case R.id.viv44:
                addStickerView(R.drawable.emo44);
                break;
            case R.id.viv45:
                addStickerView(R.drawable.emo45);
                break;
            case R.id.viv46:
                addStickerView(R.drawable.emo46);
                break;
            case R.id.viv47:
                addStickerView(R.drawable.emo47);
                break;
            case R.id.viv48:
                addStickerView(R.drawable.emo48);
                break;
            case R.id.viv49:
                addStickerView(R.drawable.emo49);
                break;
            case R.id.viv50:
                addStickerView(R.drawable.emo50);
                break;

        }


    }

    @Override
    public void onBackPressed() {

        intaddmob = false;

        finish();


        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK) {
            try {


                // The picked content is copied to tshmFileTemp because BitmapFactory.decodeFile
                // and ExifInterface, inside orignal, both need a file path rather than a content
                // stream.
                InputStream stream = getContentResolver().openInputStream(data.getData());

                FileOutputStream fileOutputStream = new FileOutputStream(tshmFileTemp);

                copyStream(stream, fileOutputStream);

                fileOutputStream.close();
                stream.close();

                // The upright bitmap is left in CommanUtil.img_cut for CropImage. onResume adds it
                // as a sticker once Util.flag is set. Any failure on this path is silently
                // ignored.
                CommanUtil.img_cut = orignal(tshmFileTemp.getPath());

                startActivity(new Intent(this, CropImage.class));

            } catch (Exception ignored) {
            }

        } else if (requestCode == TEXTREQUEST && resultCode == RESULT_OK && data != null) {
            StickerTextView stickerTextView = new StickerTextView(Final_Activity.this);
            // Reads the extras pass (text), fonts (an asset font name) and color. getInt returns 0
            // when color is missing.
            Bundle b = data.getExtras();
            String text = b.getString("pass");
            String fonts = b.getString("fonts");
            int color = b.getInt("color");
            stickerTextView.setText(text);
            stickerTextView.setColor(color);
            stickerTextView.setTypeFace(Typeface.createFromAsset(getAssets(), fonts));
            // The sticker is kept in stickertextArray so that removeBorder can hide its controls
            // before a save or on a touch.
            stickertextArray.add(stickerTextView);
            tshmContentRootView.addView(stickerTextView);

        }


        if (requestCode == 2 && resultCode == RESULT_OK) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Decodes the image from a fixed path, turned upright by orignal, and hands it on to
            // CropImage in the same way as a gallery pick.
            CommanUtil.img_cut = orignal("/sdcard/Android/data/demo.jpg");


            startActivity(new Intent(this, CropImage.class));
            return;


        }


        if (resultCode == RESULT_OK && requestCode == 1) {
            try {
                // Uses the MediaStore DATA column to get a file path for the returned Uri, then
                // decodes that file as the content root's background.
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();


                tshmContentRootView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(picturePath)));
            } catch (Exception e) {
            }
        } else if (resultCode != RESULT_OK && requestCode == 1) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(projection[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            tshmContentRootView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(picturePath)));
        }
    }

    /**
     * Text stickers added from Text_screenActivity results, in the order they arrived.
     */
    private ArrayList<View> stickertextArray = new ArrayList<>();
    private boolean mInitialized = false;
    /**
     * Empty until the first save. generateBitmap then fixes the file name here.
     */
    private String tshsavephotoname = "";
    boolean tshvishalstate = false;

    /**
     * Hides the controls of every tracked text sticker and skips null entries. It runs on each
     * touch of the content root and before a save, so the controls do not appear in the saved
     * image.
     */
    private void removeBorder() {


        for (int i = 0; i < stickertextArray.size(); i++) {
            if (stickertextArray.get(i) != null) {
                ((StickerTextView) stickertextArray.get(i)).setControlItemsHidden(true);
            }
        }
    }

    private void applyEffect() {
        this.tshmEffect.apply(this.tshmTextures[0], this.tshmImageWidth, this.tshmImageHeight, this.tshmTextures[1]);
    }

    private void saveBitmap(final Bitmap bitmap) {
        if (tshvishalstate) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    tshimgaftsave.setImageBitmap(bitmap);
                    tshvishalstate = false;

                }
            });
        }
    }

    /**
     * Copies in chunks of up to 1024 bytes until read returns -1. A 2500-byte input might be
     * written as 1024, 1024 and 452 bytes. Neither stream is closed here, so the caller closes
     * both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Decodes the file and turns it upright from its EXIF orientation. Orientation 0 and the
     * mirrored values fall to default and are returned as decoded. If decoding fails, bitmap is
     * null, rotateImage throws inside the try, and null is returned.
     */
    public Bitmap orignal(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(bitmap, 90, filePath);

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(bitmap, 180, filePath);

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(bitmap, 270, filePath);

                default:
                    return bitmap;
            }
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Rotates about the origin. createBitmap with a matrix works out the new bounds, so 90 and 270
     * degrees swap width and height: 4000 by 3000 becomes 3000 by 4000. Filtering is on so the
     * result is sampled smoothly.
     */
    public static Bitmap rotateImage(Bitmap source, float angle, String filePath) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    private void showbanner() {
        // Builds the banner ad view with the unit id from resources and a height of 50. onDestroy
        // destroys it.
        adView = new AdView(this, this.getString(R.string.banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container

        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    public void topBtnOnclick(View v) {
    }

    class TextColorClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showColorPickerDialog();
        }
    }

    /**
     * Spinner adapter for the font list. Every row, closed or dropped down, shows the same hint
     * text drawn in the font at that position, so the rows preview the eight fonts.
     */
    public class MyAdapter extends ArrayAdapter<String> {
        LayoutInflater flater;

        public MyAdapter(final Context context, final int textviewid,
                         final String[] list) {

            super(context, textviewid, list);
            // getLayoutInflater here is the enclosing activity's method, so rows are inflated with
            // the activity context.
            flater = getLayoutInflater();

        }

        @Override
        public View getDropDownView(final int position, final View convertview,
                                    final ViewGroup parent) {

            return getCustomView(position, convertview, parent);
        }

        @Override
        public View getView(final int position, final View convertview,
                            final ViewGroup parent) {

            return getCustomView(position, convertview, parent);
        }

        public View getCustomView(final int position, final View convertview,
                                  final ViewGroup parent) {

            // Each call inflates a new row and loads a new Typeface; convertview is not reused.
            final View row = flater.inflate(R.layout.livespinner_row, parent,
                    false);
            final TextView txtView = row
                    .findViewById(R.id.textView1);
            txtView.setText(R.string.suit_editor_hit_txt);
            txtView.setTypeface(Typeface.createFromAsset(getAssets(),
                    style[position]));
            return row;
        }
    }

    class TextStyleSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(final AdapterView<?> parent,
                                   final View view, final int position, final long id) {
            // Only the index is stored. The Typeface is built from style[position] when the text
            // dialog's OK button is pressed.
            livemGlobal.setPosition(position);

        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {

        }
    }

    class SaveClickListener implements View.OnClickListener {

        /**
         * If an interstitial is loaded, it is shown and the save runs in onAdClosed, after the
         * user closes it; another ad is then requested for the next save. Otherwise the save runs
         * at once. Both paths hide the text sticker controls and the emoji strip before drawing.
         */
        @Override
        public void onClick(View arg0) {

            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("A8A4788AD1554CDD1BF27EAB364B515B").build());
                        removeBorder();
                        hideall();
                        generateBitmap();
                    }
                });
            } else {
                removeBorder();
                hideall();
                generateBitmap();
            }
        }

    }

    class ResetClickListener implements View.OnClickListener {

        /**
         * Turns off both stickers, with the try covering a null field. Then it puts a new, empty
         * text view in the text frame, removes every child of the content root, adds the text
         * frame back and restores the unfiltered final_bitmap as the background.
         */
        @Override
        public void onClick(View v) {

            try {
                tshmCurrentView.setenable(false);
                tshmcutimageview.setenable(false);
            } catch (Exception ex) {

            }
            livefrotext.removeAllViews();
            // The field now points to the new view, so later addtxt calls edit this one. The old
            // view's text, color, font and touch listener are gone.
            livemTv_text = new liveAutoResizeTextView(getApplicationContext());
            livemTv_text.setText("");
            livefrotext.addView(livemTv_text);
            // Removes every sticker and text sticker from the content root. Re-adding livefrotext
            // keeps the text frame on screen.
            tshmContentRootView.removeAllViews();
            tshmContentRootView.addView(livefrotext);
            tsheffectbitmap = null;

            // setBackground exists from API 16 on; older devices use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                tshrelAllDraw.setBackground(new BitmapDrawable(CommanUtil.final_bitmap));
            } else {
                tshrelAllDraw.setBackgroundDrawable(new BitmapDrawable(CommanUtil.final_bitmap));
            }

        }
    }


}
