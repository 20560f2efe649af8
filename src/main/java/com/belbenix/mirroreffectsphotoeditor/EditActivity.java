/*
 * Runs the photo editor screen: it loads one image from the intent, scales it to the screen width
 * and builds a mirror grid of two or four panes in rlgrid, each pane a PhotoView showing one of
 * bm1 to bm4, which are made from bmOriginal through BitmapProcessing. The menu icons refill the
 * rvselect strip with mirror, effect, frame, sticker or letter thumbnails, and its click handlers
 * route each asset key by substring to changeMirror, applyEffect, addFrame or the sticker adders
 * that place StickerView children on rlphoto. kindEdit is the screen mode shared by the back key,
 * the toolbar buttons and dispatchTouchEvent, and mode 1 is the text panel that creates or
 * rewrites a text sticker. Saving captures rlphoto's drawing cache as a JPEG, registers it with
 * MediaStore and, after an optional interstitial ad, opens SaveShare with the path. Storage
 * actions that lack permission are parked in Util.KIND_REQUEST and resumed from
 * onRequestPermissionsResult.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbenix.mirroreffectsphotoeditor.adapters.ColorAdapter;
import com.belbenix.mirroreffectsphotoeditor.adapters.ColorAdapter2;
import com.belbenix.mirroreffectsphotoeditor.adapters.EffectAdapter;
import com.belbenix.mirroreffectsphotoeditor.adapters.FontAdapter;
import com.belbenix.mirroreffectsphotoeditor.adapters.GalleryAdapter;
import com.belbenix.mirroreffectsphotoeditor.bitmaps.BitmapLoader;
import com.belbenix.mirroreffectsphotoeditor.bitmaps.BitmapProcessing;
import com.belbenix.mirroreffectsphotoeditor.others.ComponentFactory;
import com.belbenix.mirroreffectsphotoeditor.others.DisplayUtil;
import com.belbenix.mirroreffectsphotoeditor.others.PhotoView;
import com.belbenix.mirroreffectsphotoeditor.others.StickerView;
import com.belbenix.mirroreffectsphotoeditor.others.Util;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

import pl.aprilapps.easyphotopicker.EasyImage;

public class EditActivity extends BaseFragmentActivity {
    /**
     * Path of the last saved JPEG, set by saveAndGo from savePhoto's return value and passed as
     * the PATH extra by each branch of LoadAdsSave that opens SaveShare; it is the empty string
     * when the save failed.
     */
    private String savePath;
    /**
     * Current text sticker settings: colorsample holds a colour string such as "#ffffff",
     * fontsample an asset path under fonts/, textsample the typed text. loadSampleText overwrites
     * one only when given a non-empty value, and both ivdone and addText copy all three onto the
     * sticker.
     */
    private String colorsample, fontsample, textsample;
    /**
     * Adapter for the frame, sticker and letter lists; a new one is built each time one of those
     * lists is loaded, so setClick must run after every replacement because the click listener
     * belongs to the adapter instance.
     */
    private GalleryAdapter galleryAdapter;
    /**
     * Tint picker put into rvselect when the edit handle of a sticker without text is tapped; on
     * ACTION_UP dispatchTouchEvent compares rvselect's adapter with this reference to decide
     * whether a lift inside the strip keeps sticker focus.
     */
    private ColorAdapter2 colorAdapter2;
    /**
     * Adapter for the mirror and effect lists; like galleryAdapter it is rebuilt per list, and
     * effectClick reattaches the listener after each rebuild.
     */
    private EffectAdapter effectAdapter;
    /**
     * Effect thumbnail paths, each "effects/" plus a file name containing thumb_, filled once by
     * loadListEffect during onCreate and read by loadEffect and setRandomEffect; it stays null if
     * listing the effects folder fails.
     */
    private List<String> listEffect;
    /**
     * bmOriginal is the loaded photo after scaling to at most the screen width and is kept for the
     * whole activity; every layout builds bm1 to bm4 from it. bm1 to bm4 are the untinted pane
     * images of the current layout, with bm3 and bm4 left null by two-pane layouts; changeMirror
     * recycles them before a new layout replaces them.
     */
    private Bitmap bmOriginal, bm1, bm2, bm3, bm4;
    /**
     * Pane containers inside rlgrid, one per bitmap; each holds a single PhotoView at child index
     * 0, which the effect code casts and updates. changeMirror nulls them and the next loadLayout
     * method assigns new ones, so two-pane layouts leave flayout3 and flayout4 null.
     */
    private FrameLayout flayout1, flayout2, flayout3, flayout4;
    /**
     * listItem is scratch storage shared by every list loader and overwritten by each; listfont
     * holds the font asset paths shown in the text panel.
     */
    private String[] listItem, listfont;
    /**
     * firstTouch and timetouch implement the double tap on a sticker: a first tap inside a
     * sticker's content sets firstTouch and stores the time, and a second tap within 300 ms opens
     * the text editor for a sticker with text.
     */
    private boolean firstTouch = false;
    private long timetouch;
    /**
     * isNext is set true when the done button starts a save and false when back closes the screen.
     * checkTouch is set on ACTION_DOWN when the touch hit a sticker or one of its handles and is
     * read on ACTION_UP to decide whether focus is cleared from all stickers.
     */
    private boolean isNext, checkTouch;
    /**
     * Screen width in pixels, read once in onCreate; it is the side of the square rlphoto, the
     * upper bound for bmOriginal's sides and the base of asset sticker sizes, which use half of
     * it.
     */
    private int widthScreen;
    /**
     * Reset to false by changeMirror and by the no-effect choice, and set to true by applyEffect
     * with a lookup bitmap and by setRandomEffect; the recycle steps of the effect methods check
     * it.
     */
    private Boolean isEffectApplied = false;
    /**
     * Screen mode read by the back key and by the back and done buttons; every exit from mode 1 or
     * 2 sets it back to 0 and re-enables the menu with clickable(true).
     */
    private int kindEdit = 0;
    private TextView toolbarTitle;
    private RelativeLayout rltop, rlgrid, rlphoto, rltext, rlcamera;
    private RecyclerView rvselect, rvtext;
    private ImageView icmirror, icframe, iceffect, icsticker, icabc, ictext, ivalign, ivcircle, icrandom;
    private EditText edtext;
    private AutofitTextView afltext;

    /**
     * Colour choices shared by the text colour picker (ColorAdapter) and the sticker tint picker
     * (ColorAdapter2); every entry must be accepted by Color.parseColor, since both paths hand the
     * chosen string to it.
     */
    private String[] listColor = new String[]{
            "#ffffff", "#d4d4d4", "#828282", "#515A5A", "#444444", "#000000", "#873600", "#9C640C", "#9A7D0A", "#1D8348",
            "#0E6655", "#1A5276", "#2980B9", "#5B2C6F", "#F08080", "#7B241C", "#CB4335", "#e60012", "#499157", "#f44444",
            "#d38f23", "#0099cc", "#f9d1fa", "#c3e2cc", "#50e3c2", "#f24c4c", "#ffa0f5", "#3ebde0", "#f8d9f7", "#e3ac55",
            "#00cc9e", "#cc5200", "#8b00cc", "#cc008b", "#a3cc00"
    };

    /**
     * One generator is kept for the activity, so the effects picked by successive setRandomEffect
     * calls come from one sequence.
     */
    private Random random = new Random();
    /**
     * Holds the optional GridType extra of the starting intent and stays null when the intent
     * carries none.
     */
    private String gridType;


    // load advertise save


    private void LoadAdsSave() {
        // The interstitial is requested only when the connection check passes and an id is set.
        // Otherwise SaveShare is opened at once, as onError does.
        if (Internetconnection.checkConnection(EditActivity.this)==true && MainActivity.facebook_interstitial_id != null) {
            // In this branch SaveShare is opened from the listener below, either after the ad is
            // dismissed or when the ad library reports an error.
            final InterstitialAd interstitialAd = new InterstitialAd(this, MainActivity.facebook_interstitial_id);
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // The success toast appears only on this path, after the user closes the ad;
                    // the error and no-ad paths open SaveShare without it.
                    Toast.makeText(EditActivity.this, "Photo Save Successfully", Toast.LENGTH_LONG).show();
                    Intent save = new Intent().setClass(EditActivity.this, SaveShare.class);
                    save.putExtra("PATH", savePath);
                    startActivity(save);
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load or display still leads to SaveShare with the same PATH extra,
                    // so a missing ad never blocks the save flow.
                    Intent save = new Intent().setClass(EditActivity.this, SaveShare.class);
                    save.putExtra("PATH", savePath);
                    startActivity(save);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad is shown as soon as it loads, so SaveShare appears only once the user
                    // dismisses it.
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            // loadAd returns at once; the callbacks above decide when SaveShare starts.
            interstitialAd.loadAd();
        } else {
            // Without a connection or an ad id SaveShare opens immediately, carrying the saved
            // path.
            Intent save = new Intent().setClass(EditActivity.this, SaveShare.class);
            save.putExtra("PATH", savePath);
            startActivity(save);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        Intent intent = getIntent();

        setupAppBar();
        isNext = false;
        // Read before any sizing: the bound applied to bmOriginal, the square size of rlphoto and
        // the sticker sizes all derive from this width.
        widthScreen = DisplayUtil.getDisplayWidthPixels(EditActivity.this);

        // The intent's data URI must carry a file path; only getPath() is used, turned into an
        // absolute path for BitmapLoader.
        String string = new File(intent.getData().getPath()).getAbsolutePath();
        // BitmapLoader receives a 1440 by 1440 bound; a null result is handled just below by
        // closing the screen.
        bmOriginal = BitmapLoader.load(EditActivity.this, new int[]{1440, 1440}, string);

        // On a failed load the toast is shown and the editor closes, back to the start screen.
        if (bmOriginal == null) {

            try {
                Toast.makeText(EditActivity.this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finish();
            return;
        }
        // bm1 to bm4 start empty; loadLayout1, run from the layout listener after the first layout
        // pass, fills bm1 and bm2.
        bm1 = null;
        bm2 = null;
        bm3 = null;
        bm4 = null;

        // Downscales so the longer side equals the screen width, keeping the aspect ratio with
        // integer division. Example with widthScreen 1080: a 1440x960 photo becomes 1080x720
        // (1080*960/1440) and a 960x1440 photo 720x1080. A square photo larger than the screen
        // takes the else branch and becomes 1080x1080; photos within the width on both sides are
        // left as loaded.
        if (bmOriginal.getWidth() > widthScreen || bmOriginal.getHeight() > widthScreen) {
            if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
                bmOriginal = BitmapProcessing.resizeBitmap(bmOriginal, widthScreen, (widthScreen * bmOriginal.getHeight()) / bmOriginal.getWidth());
            } else {
                bmOriginal = BitmapProcessing.resizeBitmap(bmOriginal, (widthScreen * bmOriginal.getWidth()) / bmOriginal.getHeight(), widthScreen);
            }
        }

        //edit effects
        flayout1 = null;
        flayout2 = null;
        flayout3 = null;
        flayout4 = null;

        // The panes will first show bm1 to bm4 as built, so no effect is marked as applied.
        isEffectApplied = false;

        rlphoto = (RelativeLayout) findViewById(R.id.rlphoto);
        // rlphoto is forced to a widthScreen square centred in its parent, so the saved picture is
        // square whatever the photo's shape.
        RelativeLayout.LayoutParams rlparams = new RelativeLayout.LayoutParams(widthScreen, widthScreen);
        rlparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlphoto.setLayoutParams(rlparams);

        rlgrid = (RelativeLayout) findViewById(R.id.rlgrid);
        rltop = (RelativeLayout) findViewById(R.id.rltop);

        // gridType keeps null when the extra is absent.
        if (getIntent().getStringExtra("GridType") != null) {
            gridType = getIntent().getStringExtra("GridType");
        }
        rvselect = (RecyclerView) findViewById(R.id.rvselect);
        // rvselect scrolls horizontally and serves every thumbnail list; each loader only swaps in
        // a new adapter.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rvselect.setLayoutManager(horizontalLayoutManager);

        /*
        kindEdit:
        0: not for edit
        1: edit text
        2: choose photo
         */
        setMenuClick();

        //add all list effect
        loadListEffect();

        //load ad banner
        if (Internetconnection.checkConnection(EditActivity.this) == true && MainActivity.facebook_banner_id != null) {
            // The banner is built only when the connection check passes and an id is set; it is
            // added to the R.id.adView container and then loaded.
            AdView adView = new AdView(this, MainActivity.facebook_banner_id, AdSize.BANNER_HEIGHT_50);
            RelativeLayout container = (RelativeLayout) findViewById(R.id.adView);
            container.addView(adView);
            adView.loadAd();

        }

        //mirror menu
        icmirror = (ImageView) findViewById(R.id.icmirror);
        icmirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMirror();
            }
        });
        // The tag holds the key of the mirror layout on screen; changeMirror compares against it
        // to skip rebuilding the current layout. It starts at the first mirror's key because
        // loadLayout1 is what the layout listener builds.
        icmirror.setTag("mirrors/mirror_00001.jpg");

        //frame menu
        icframe = (ImageView) findViewById(R.id.icframe);
        icframe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFrame();
            }
        });

        //random effect menu
        icrandom = (ImageView) findViewById(R.id.icrandom);
        // A random effect re-tints the current panes and leaves the strip's list unchanged.
        icrandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRandomEffect();
            }
        });

        //effect menu
        iceffect = (ImageView) findViewById(R.id.iceffect);
        iceffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEffect();
            }
        });

        //sticker menu
        icsticker = (ImageView) findViewById(R.id.icsticker);
        icsticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSticker();

            }
        });

        //alphabet menu
        icabc = (ImageView) findViewById(R.id.icabc);
        icabc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadABC();
            }
        });

        //text menu
        ictext = (ImageView) findViewById(R.id.ictext);
        ictext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /*
                Edittext : 1
                 */
                kindEdit = 1;
                // Opens the text panel for a new sticker: the edit field is shown and the list
                // hidden, preview and field are cleared, alignment goes back to centre (tag 1) and
                // the outline off (tag 0), so a new sticker never inherits the last sticker's
                // settings.
                toolbarTitle.setText(getResources().getString(R.string.addtext));

                rltext.setVisibility(View.VISIBLE);
                rvtext.setVisibility(View.GONE);
                edtext.setVisibility(View.VISIBLE);
                edtext.requestFocus();
                afltext.setText("");
                edtext.setText("");

                ivalign.setTag(1);
                afltext.setGravity(Gravity.CENTER);
                ivalign.setImageResource(R.drawable.iccentertextalignment);

                ivcircle.setTag(0);
                ivcircle.setImageResource(R.drawable.iccircle);
                afltext.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);

                // The menu icons stop reacting while the text panel is open; every exit path turns
                // them back on.
                clickable(false);

                // Defaults for a new text are white and the Barrio font; the empty text argument
                // leaves the cleared text alone, because loadSampleText skips empty values.
                loadSampleText("#ffffff", "fonts/Barrio_Regular.otf", "");

                // SHOW_IMPLICIT asks for the soft keyboard for edtext, which received focus above.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        //add photo layout
        rlcamera = (RelativeLayout) findViewById(R.id.rlcamera);
        ImageView ivgallery = (ImageView) findViewById(R.id.ivgallery);
        ivgallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser closes and the editor returns to mode 0 before the picker or the
                // permission prompt starts.
                rlcamera.setVisibility(View.GONE);

                kindEdit = 0;
                toolbarTitle.setText(getResources().getString(R.string.editphoto));

                clickable(true);

                try {
                    // Records which action to resume if permission must be asked first;
                    // onRequestPermissionsResult reads 1 as gallery, 2 as camera and 3 as save.
                    Util.KIND_REQUEST = 1;
                    if (ContextCompat.checkSelfPermission(EditActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // Request code 102 is the one code onRequestPermissionsResult handles
                        // itself instead of passing it to the base class.
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                getString(R.string.permission_write_storage_rationale), 102);
                    } else {
                        // With write permission already granted the gallery opens directly through
                        // EasyImage.
                        EasyImage.openGallery(EditActivity.this, 0);

                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }

            }
        });

        ImageView ivcamera = (ImageView) findViewById(R.id.ivcamera);
        ivcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlcamera.setVisibility(View.GONE);
                kindEdit = 0;
                toolbarTitle.setText(getResources().getString(R.string.editphoto));
                clickable(true);

                try {
                    // Value 2 makes a later grant open the camera instead of the gallery.
                    Util.KIND_REQUEST = 2;
                    if (ContextCompat.checkSelfPermission(EditActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                getString(R.string.permission_write_storage_rationale), 102);
                    } else {
                        EasyImage.openCamera(EditActivity.this, 0);
                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
            }
        });

        //edit text layout
        rltext = (RelativeLayout) findViewById(R.id.rltext);
        rvtext = (RecyclerView) findViewById(R.id.rvtext);
        // afltext is the live preview: the edtext watcher copies each change into it, and ivdone
        // renders it to the bitmap a text sticker shows.
        afltext = (AutofitTextView) findViewById(R.id.afltext);
        ImageView ivchangetext = (ImageView) findViewById(R.id.ivchangetext);
        ivchangetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the panel from a list back to the text field and raises the keyboard
                // again.
                rvtext.setVisibility(View.GONE);
                edtext.setVisibility(View.VISIBLE);
                edtext.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        edtext = (EditText) findViewById(R.id.edtext);
        // The edit field always uses Roboto Light; the chosen sticker font is applied only to the
        // preview.
        edtext.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf"));
        edtext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change is mirrored at once, so the preview always shows the current text
                // with the selected colour, font, alignment and outline.
                afltext.setText(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        ImageView ivchangefont = (ImageView) findViewById(R.id.ivchangefont);
        ivchangefont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the font list in place of the field and hides the keyboard; a new
                // horizontal layout manager is set on each opening before loadFont puts in the
                // adapter.
                rvtext.setVisibility(View.VISIBLE);
                edtext.setVisibility(View.GONE);
                closeKeyboard();
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
                rvtext.setLayoutManager(mLayoutManager);
                loadFont();
            }
        });

        ImageView ivchangecolor = (ImageView) findViewById(R.id.ivchangecolor);
        ivchangecolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same switch as the font button, but the list becomes the colour picker.
                rvtext.setVisibility(View.VISIBLE);
                edtext.setVisibility(View.GONE);
                closeKeyboard();

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(EditActivity.this, LinearLayoutManager.HORIZONTAL, false);
                rvtext.setLayoutManager(mLayoutManager);

                // A colour pick changes only the colour: the empty font and text arguments leave
                // those settings as they are.
                ColorAdapter colorAdapter = new ColorAdapter(listColor, EditActivity.this);
                rvtext.setAdapter(colorAdapter);
                colorAdapter.setOnItemClickListener(new ColorAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, String resId) {
                        loadSampleText(resId, "", "");
                    }
                });
            }
        });

        ivalign = (ImageView) findViewById(R.id.ivalign);
        ivalign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlignText();
            }
        });

        ivcircle = (ImageView) findViewById(R.id.ivcircle);
        ivcircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCircleText();
            }
        });

        // rlgrid has no size before the first layout pass, and the layout methods size every pane
        // from its width and height, so the first mirror layout is built from this callback. The
        // listener removes itself first so the panes are built once; later layout passes would
        // otherwise add another set on top.
        rlgrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // removeOnGlobalLayoutListener exists from API 16; the older method name is used
                // below that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rlgrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    rlgrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                loadLayout1();
            }
        });
        // The strip starts on the mirror list; this runs before the layout listener fires, so the
        // panes are still empty at this point.
        loadMirror();
    }

    /**
     * Cycles the alignment tag from 1 to 2 to 3 and back to 1, meaning centre, left and right,
     * updating the preview gravity and the icon to match. The tag is an Integer set by this class
     * and compared through autoboxing; ivdone and addText store it on the sticker.
     */
    private void setAlignText() {
        if (ivalign.getTag().equals(1)) {
            afltext.setGravity(Gravity.LEFT);
            ivalign.setImageResource(R.drawable.icalignleft);
            ivalign.setTag(2);
        } else if (ivalign.getTag().equals(2)) {
            afltext.setGravity(Gravity.RIGHT);
            ivalign.setImageResource(R.drawable.icalignright);
            ivalign.setTag(3);

        } else if (ivalign.getTag().equals(3)) {
            afltext.setGravity(Gravity.CENTER);
            ivalign.setImageResource(R.drawable.iccentertextalignment);
            ivalign.setTag(1);
        }
    }

    /**
     * Toggles the outline tag between 0 and 1: 1 gives the preview a white shadow of radius 1.6
     * offset 4 px right and down, and 0 clears it with a zero-radius layer.
     */
    private void setCircleText() {
        if (ivcircle.getTag().equals(0)) {
            ivcircle.setImageResource(R.drawable.iccirclepressed);
            ivcircle.setTag(1);
            afltext.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
        } else if (ivcircle.getTag().equals(1)) {
            ivcircle.setTag(0);
            ivcircle.setImageResource(R.drawable.iccircle);
            afltext.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
        }
    }

    /**
     * Routes a thumbnail key from galleryAdapter by substring, testing in this order with the
     * first match winning: thumb_frame_ sets a frame, sticker_ and snap_ add image stickers, text_
     * adds a letter sticker, and mirror_ rebuilds the grid. A key matching none is ignored.
     */
    private void setClick() {
        galleryAdapter.setOnItemClickListener(new GalleryAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String resId) {
                // Taps on the strip do nothing while the text panel or the photo chooser is
                // visible.
                if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
                    if (resId.contains("thumb_frame_")) {
                        addFrame(resId);
                    } else if (resId.contains("sticker_")) {
                        addSnap(resId);
                    } else if (resId.contains("text_")) {
                        addABC(resId);
                    } else if (resId.contains("snap_")) {
                        addSnap(resId);
                    } else if (resId.contains("mirror_")) {
                        changeMirror(resId);
                    }
                }
            }
        });
    }

    /**
     * Effect thumbnails (thumb_effect_) tint the panes and mirror keys rebuild the grid; both
     * lists use EffectAdapter, so one listener serves both.
     */
    private void effectClick() {
        effectAdapter.setOnItemClickListener(new EffectAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, String resId) {

                if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
                    if (resId.contains("thumb_effect_")) {
                        addEffect(resId);
                    } else if (resId.contains("mirror_")) {
                        changeMirror(resId);
                    }
                }

            }
        });
    }

    /**
     * Wires the toolbar back and done buttons; both branch on kindEdit.
     */
    public void setMenuClick() {
        ImageView ivback = (ImageView) findViewById(R.id.ivback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 0 back leaves the editor. In mode 1 it cancels text editing:
                // resetEditSticker clears the edit mark on every sticker, so a later done cannot
                // write into the sticker that had been opened.
                if (kindEdit == 0) {
                    isNext = false;
                    finish();
                } else if (kindEdit == 1) {
                    resetEditSticker();
                    rltext.setVisibility(View.GONE);
                    kindEdit = 0;
                    toolbarTitle.setText(getResources().getString(R.string.editphoto));
                    clickable(true);
                    closeKeyboard();
                } else if (kindEdit == 2) {
                    // Mode 2 only hides the chooser and returns to mode 0.
                    rlcamera.setVisibility(View.GONE);
                    kindEdit = 0;
                    toolbarTitle.setText(getResources().getString(R.string.editphoto));
                    clickable(true);
                }
            }
        });

        ImageView ivdone = (ImageView) findViewById(R.id.ivdone);
        ivdone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 0 done starts the save, and isNext records that the user moved on.
                if (kindEdit == 0) {
                    isNext = true;
                    clickSave();
                } else if (kindEdit == 1) {
                    // Reads the preview rather than edtext; both hold the same text because of the
                    // watcher.
                    textsample = afltext.getText().toString();
                    if (!textsample.equals("")) {
                        // The preview is rendered through its drawing cache and copied with
                        // Bitmap.createBitmap before the cache is turned off, so the sticker keeps
                        // its own bitmap after the cache is released.
                        afltext.setDrawingCacheEnabled(true);
                        afltext.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        Bitmap bm = Bitmap.createBitmap(afltext.getDrawingCache());
                        afltext.setDrawingCacheEnabled(false);

                        boolean checkEdit = false;
                        // Searches for a sticker opened for editing; the first one found gets its
                        // text, colour, font, alignment, outline and image replaced, is unmarked,
                        // and ends the loop.
                        for (int i = 0; i < rlphoto.getChildCount(); i++) {
                            try {
                                if (rlphoto.getChildAt(i) instanceof StickerView && ((StickerView) rlphoto.getChildAt(i)).isEdit() == true) {
                                    checkEdit = true;
                                    ((StickerView) rlphoto.getChildAt(i)).setEdit(false);
                                    ((StickerView) rlphoto.getChildAt(i)).setText(textsample);
                                    ((StickerView) rlphoto.getChildAt(i)).setColor(colorsample);
                                    ((StickerView) rlphoto.getChildAt(i)).setFont(fontsample);
                                    ((StickerView) rlphoto.getChildAt(i)).setAlign((int) ivalign.getTag());
                                    ((StickerView) rlphoto.getChildAt(i)).setCircle((int) ivcircle.getTag());
                                    ((StickerView) rlphoto.getChildAt(i)).setWaterMark(bm, false);
                                    break;
                                }
                            } catch (Exception thr) {
                                Log.i("Photos to Collage", thr.getMessage());
                            }
                        }

                        // No sticker was marked for editing, so the text becomes a new sticker.
                        if (checkEdit == false) {
                            addText(bm);
                        }
                    } else {
                        // A sticker opened for editing and emptied stays as it was, and the next
                        // new text must not be written into it.
                        resetEditSticker();
                    }
                    // Whatever the outcome, the panel closes, mode 0 returns and the keyboard is
                    // hidden.
                    rltext.setVisibility(View.GONE);
                    kindEdit = 0;
                    toolbarTitle.setText(getResources().getString(R.string.editphoto));
                    clickable(true);
                    closeKeyboard();
                } else if (kindEdit == 2) {
                    rlcamera.setVisibility(View.GONE);
                    kindEdit = 0;
                    toolbarTitle.setText(getResources().getString(R.string.editphoto));
                    clickable(true);
                }
            }
        });
    }

    /**
     * The hardware back key mirrors the toolbar back button. In modes 1 and 2 it returns false
     * without calling super, so the default back handling does not start and the activity stays
     * open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In mode 0 the activity finishes here and the event still goes on to super below.
            if (kindEdit == 0) {
                isNext = false;
                finish();
            } else if (kindEdit == 1) {
                resetEditSticker();
                kindEdit = 0;
                rltext.setVisibility(View.GONE);
                toolbarTitle.setText(getResources().getString(R.string.editphoto));
                clickable(true);
                return false;
            } else if (kindEdit == 2) {
                kindEdit = 0;
                rlcamera.setVisibility(View.GONE);
                clickable(true);
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The toolbar title takes the app font from Util.FONT_MAIN; other methods only change its
     * text.
     */
    private void setupAppBar() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), Util.FONT_MAIN));
    }


    //save photo
    private void clickSave() {
        try {
            // Value 3 tells onRequestPermissionsResult to resume the save once write permission is
            // granted.
            Util.KIND_REQUEST = 3;
            if (ContextCompat.checkSelfPermission(EditActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        getString(R.string.permission_write_storage_rationale), 102);
            } else {
                new saveAndGo().execute();
            }
        } catch (Exception e) {
            Log.i("Photos to Collage", e.getMessage());
        }
    }

    /**
     * doInBackground does nothing and returns an empty string; the saving happens in onPostExecute
     * on the main thread, where savePhoto reads rlphoto's drawing cache. The string passed in is
     * not read.
     */
    class saveAndGo extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // An empty path means savePhoto failed before the file was complete; only a non-empty
            // path goes on to the ad and SaveShare.
            savePath = savePhoto();
            if (savePath.equals("")) {
                Toast.makeText(EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            } else {
                LoadAdsSave();
            }
        }
    }

    /**
     * Saves what rlphoto draws, panes and stickers included, as a JPEG at quality 100 and returns
     * its absolute path, or the empty string if a step throws. The name is the yyyyMMdd date
     * followed by the current epoch milliseconds and .jpg, so saves only collide if they share a
     * millisecond.
     */
    private String savePhoto() {
        String filesave = "";
        rlphoto.setDrawingCacheEnabled(true);
        rlphoto.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // The cache bitmap belongs to the view; it is compressed before the cache is turned off at
        // the end of each path.
        Bitmap bm = rlphoto.getDrawingCache();
        String currentDateandTime = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String filename = currentDateandTime + String.valueOf(System.currentTimeMillis()) + ".jpg";
        // The album folder is created on first use; if it still cannot be made, creating the file
        // below throws and the empty path is returned.
        File root = new File(pathtoSave());
        if (!root.exists()) {
            root.mkdirs();
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole JPEG is encoded into memory first and then written in one call.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File f = new File(root.getAbsolutePath() + File.separator + filename);
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            // The finally block closes the stream even when the write fails; the exception still
            // reaches the outer catch, so filesave stays empty.
            try {
                fo.write(bytes.toByteArray());
                fo.flush();
            } finally {
                fo.close();
            }
            // filesave is set only after the write and close succeed.
            filesave = root.getAbsolutePath() + File.separator + filename;
            try {
                // A failed MediaStore insert is only logged; the file exists, so its path is still
                // returned.
                addImageGallery(filesave);
            } catch (Exception th) {
                Log.i("Photos to Collage", th.getMessage());
            }
            rlphoto.setDrawingCacheEnabled(false);
        } catch (Exception th) {
            Log.i("Photos to Collage", th.getMessage());
            rlphoto.setDrawingCacheEnabled(false);
        } catch (Throwable th) {
            rlphoto.setDrawingCacheEnabled(false);
        }
        return filesave;
    }

    /**
     * Inserts a MediaStore row that points at the file's absolute path with the image/jpeg type,
     * so media queries can list the new picture.
     */
    private void addImageGallery(String url) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, url);
        values.put("mime_type", "image/jpeg");
        getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Picks the album folder: the app's private files folder plus Util.ALBUM when external storage
     * is not mounted, otherwise Pictures/ALBUM on external storage, falling back to ALBUM at the
     * external root if building that path throws. Only the path is returned; savePhoto creates the
     * folder.
     */
    private String pathtoSave() {
        String s = "";
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            s = getFilesDir() + File.separator + Util.ALBUM;
        } else {
            try {
                s = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES
                        + File.separator + Util.ALBUM;
            } catch (Exception th) {
                s = Environment.getExternalStorageDirectory() + File.separator + Util.ALBUM;
            }
        }
        return s;
    }

    //asked permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Resumes the action stored in Util.KIND_REQUEST once write permission for request 102 is
        // granted; a denied request does nothing, leaving the user on the editor. Other request
        // codes go to the base class.
        switch (requestCode) {
            case 102:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (Util.KIND_REQUEST == 1) {
                        EasyImage.openGallery(EditActivity.this, 0);
                    } else if (Util.KIND_REQUEST == 2) {
                        EasyImage.openCamera(EditActivity.this, 0);
                    } else if (Util.KIND_REQUEST == 3) {
                        new saveAndGo().execute();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //set frame over the photo
    private void addFrame(String resId) {
        // The previous frame's bitmap is recycled before it is replaced, so one full-size frame is
        // held at a time; that bitmap must not be in use anywhere else.
        if (rltop.getBackground() != null) {
            Drawable d = rltop.getBackground();
            if (d instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                bmp.recycle();
            }
        }
        // A key containing 00000 removes the frame instead of loading one.
        if (resId.contains("00000")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rltop.setBackground(null);
            } else {
                rltop.setBackgroundDrawable(null);
            }
        } else {
            // The full frame has the thumbnail's name without thumb_; for example a thumbnail
            // frames/thumb_frame_00003.png loads frames/frame_00003.png within a 1440 by 1440
            // bound.
            BitmapDrawable bmframe = new BitmapDrawable(getResources(), BitmapLoader.loadFromAsset(EditActivity.this, new int[]{1440, 1440}, resId.replace("thumb_", "")));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rltop.setBackground(bmframe);
            } else {
                rltop.setBackgroundDrawable(bmframe);
            }
        }
    }

    //set pattern for background
    private void addPattern(String resId) {
        // Replaces rlgrid's background with a tiled pattern, recycling a previous bitmap
        // background first. Every loadLayout method later calls setBackgroundColor on rlgrid,
        // which replaces this pattern with white.
        if (rlgrid.getBackground() != null) {
            Drawable d = rlgrid.getBackground();
            if (d instanceof BitmapDrawable) {
                Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                bmp.recycle();
            }
        }
        // The tile is loaded within a 300 by 300 bound and repeats on both axes to cover the grid.
        BitmapDrawable tileMe = new BitmapDrawable(getResources(), BitmapLoader.loadFromAsset(EditActivity.this, new int[]{300, 300}, resId));
        tileMe.setTileModeX(Shader.TileMode.REPEAT);
        tileMe.setTileModeY(Shader.TileMode.REPEAT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rlgrid.setBackground(tileMe);
        } else {
            rlgrid.setBackgroundDrawable(tileMe);
        }
    }

    //add alphabet sticker
    private void addABC(String resId) {

        // Adds an alphabet sticker that fills rlphoto and is aligned to the top and bottom of
        // R.id.image. The bitmap is scaled so its longer side is half the
        // screen width. For example, with a 1080 px screen, a 720x360 asset becomes 540x270 and a
        // 360x720 asset becomes 270x540.
        StickerView stickerView = new StickerView(EditActivity.this, true);
        // MATCH_PARENT plus alignment to the top and bottom of R.id.image gives the sticker the
        // image's vertical extent; the view is added before its bitmap is set.
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        rl_params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        rlphoto.addView(stickerView, rl_params);

        // Letter assets load within a 720 by 720 bound, under the thumbnail name without thumb_.
        Bitmap bm_text = BitmapLoader.loadFromAsset(EditActivity.this, new int[]{720, 720}, resId.replace("thumb_", ""));

        if (bm_text.getWidth() >= bm_text.getHeight()) {
            int wshow = widthScreen / 2;
            bm_text = BitmapProcessing.resizeBitmap(bm_text, wshow, (wshow * bm_text.getHeight()) / bm_text.getWidth());
        } else {
            int hshow = widthScreen / 2;
            bm_text = BitmapProcessing.resizeBitmap(bm_text, (hshow * bm_text.getWidth()) / bm_text.getHeight(), hshow);
        }
        // The sticker keeps its asset key as the view tag.
        stickerView.setWaterMark(bm_text, true);
        stickerView.setTag(resId);
    }

    //add snap sticker
    private void addSnap(String resId) {
        // Works like addABC except that StickerView is built with false as its second argument and
        // the asset bound is 512 by 512; both sticker_ and snap_ keys arrive here. With a 1080 px
        // screen a 512x256 asset becomes 540x270 and a 256x512 asset 270x540.
        StickerView stickerView = new StickerView(EditActivity.this, false);
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        rl_params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        rlphoto.addView(stickerView, rl_params);

        Bitmap bm_text = BitmapLoader.loadFromAsset(EditActivity.this, new int[]{512, 512}, resId.replace("thumb_", ""));
        if (bm_text.getWidth() >= bm_text.getHeight()) {
            int wshow = widthScreen / 2;
            bm_text = BitmapProcessing.resizeBitmap(bm_text, wshow, (wshow * bm_text.getHeight()) / bm_text.getWidth());
        } else {
            int hshow = widthScreen / 2;
            bm_text = BitmapProcessing.resizeBitmap(bm_text, (hshow * bm_text.getWidth()) / bm_text.getHeight(), hshow);
        }
        stickerView.setWaterMark(bm_text, true);
        stickerView.setTag(resId);

    }

    /**
     * effect_00001 is the no-effect entry: applyEffect(null) puts bm1 to bm4 back on the panes.
     */
    private void addEffect(String resId) {
        if (resId.contains("effect_00001")) {
            applyEffect(null);
        } else {
            // Any other key loads its lookup image: thumb_ is dropped and each jpg becomes png, so
            // effects/thumb_effect_00004.jpg reads effects/effect_00004.png within a 512 by 512
            // bound.
            applyEffect(BitmapLoader.loadFromAsset(EditActivity.this, new int[]{512, 512}, resId.replace("thumb_", "").replace("jpg", "png")));
        }
    }

    //apply lookup effect to the mirrored photos
    private void applyEffect(Bitmap bmEffect) {
        // Takes a lookup bitmap, or null for none. Each step acts only on panes whose source
        // bitmap exists, so two-pane layouts skip flayout3 and flayout4, which are null there.
        if (bm1 != null) {
            // Runs only while isEffectApplied is set, that is, after a lookup effect was applied.
            // bm1 to bm4 are never recycled here, because they are the source for the next effect
            // and for the reset to no effect.
            if (isEffectApplied == true && flayout1.getChildCount() != 0) {
                Drawable d = flayout1.getChildAt(0).getBackground();
                if (d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    bmp.recycle();
                }
            }
        }
        if (bm2 != null) {
            if (isEffectApplied == true && flayout2.getChildCount() != 0) {
                Drawable d = flayout2.getChildAt(0).getBackground();
                if (d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    bmp.recycle();
                }
            }
        }
        if (bm3 != null) {
            if (isEffectApplied == true && flayout3.getChildCount() != 0) {
                Drawable d = flayout3.getChildAt(0).getBackground();
                if (d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    bmp.recycle();
                }
            }
        }
        if (bm4 != null) {
            if (isEffectApplied == true && flayout4.getChildCount() != 0) {
                Drawable d = flayout4.getChildAt(0).getBackground();
                if (d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    bmp.recycle();
                }
            }
        }

        // isEffectApplied is false while the panes show bm1 to bm4 and true while they show
        // LookupImage results.
        if (bmEffect == null) {
            isEffectApplied = false;
            if (bm1 != null) {
                ((PhotoView) flayout1.getChildAt(0)).setImage(bm1);
            }
            if (bm2 != null) {
                ((PhotoView) flayout2.getChildAt(0)).setImage(bm2);
            }
            if (bm3 != null) {
                ((PhotoView) flayout3.getChildAt(0)).setImage(bm3);
            }
            if (bm4 != null) {
                ((PhotoView) flayout4.getChildAt(0)).setImage(bm4);
            }
        } else {
            // All existing panes get LookupImage of their own source with the one lookup bitmap
            // passed in, so every pane shows the same effect.
            isEffectApplied = true;
            if (bm1 != null) {
                ((PhotoView) flayout1.getChildAt(0)).setImage(BitmapProcessing.LookupImage(EditActivity.this, bm1, bmEffect));
            }
            if (bm2 != null) {
                ((PhotoView) flayout2.getChildAt(0)).setImage(BitmapProcessing.LookupImage(EditActivity.this, bm2, bmEffect));
            }
            if (bm3 != null) {
                ((PhotoView) flayout3.getChildAt(0)).setImage(BitmapProcessing.LookupImage(EditActivity.this, bm3, bmEffect));
            }
            if (bm4 != null) {
                ((PhotoView) flayout4.getChildAt(0)).setImage(BitmapProcessing.LookupImage(EditActivity.this, bm4, bmEffect));
            }
        }
    }

    /**
     * Works like applyEffect, but each pane gets its own lookup chosen independently and loaded
     * separately. isEffectApplied is set so the next effect change runs its recycle step on these
     * panes.
     */
    private void setRandomEffect() {

        if (bm1 != null) {
            if (isEffectApplied == true && flayout1.getChildCount() != 0) {
                Drawable d = flayout1.getChildAt(0).getBackground();
                if (d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    bmp.recycle();
                }
            }
        }
        if (bm2 != null) {
            if (isEffectApplied == true && flayout2.getChildCount() != 0) {
                Drawable d = flayout2.getChildAt(0).getBackground();
                if (d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    bmp.recycle();
                }
            }
        }
        if (bm3 != null) {
            if (isEffectApplied == true && flayout3.getChildCount() != 0) {
                Drawable d = flayout3.getChildAt(0).getBackground();
                if (d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    bmp.recycle();
                }
            }
        }
        if (bm4 != null) {
            if (isEffectApplied == true && flayout4.getChildCount() != 0) {
                Drawable d = flayout4.getChildAt(0).getBackground();
                if (d instanceof BitmapDrawable) {
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    bmp.recycle();
                }
            }
        }

        isEffectApplied = true;
        // nextInt(25) returns 0 to 24, so the index runs from 1 to 25: entry 0 is never drawn and
        // listEffect must hold at least 26 entries. The lookup path is derived from the thumbnail
        // as in addEffect.
        if (bm1 != null) {
            ((PhotoView) flayout1.getChildAt(0)).setImage(BitmapProcessing.LookupImage(EditActivity.this, bm1,
                    BitmapLoader.loadFromAsset(EditActivity.this, new int[]{512, 512}, listEffect.get(random.nextInt(25) + 1).replace("thumb_", "").replace("jpg", "png"))));
        }
        if (bm2 != null) {
            ((PhotoView) flayout2.getChildAt(0)).setImage(BitmapProcessing.LookupImage(EditActivity.this, bm2,
                    BitmapLoader.loadFromAsset(EditActivity.this, new int[]{512, 512}, listEffect.get(random.nextInt(25) + 1).replace("thumb_", "").replace("jpg", "png"))));
        }
        if (bm3 != null) {
            ((PhotoView) flayout3.getChildAt(0)).setImage(BitmapProcessing.LookupImage(EditActivity.this, bm3,
                    BitmapLoader.loadFromAsset(EditActivity.this, new int[]{512, 512}, listEffect.get(random.nextInt(25) + 1).replace("thumb_", "").replace("jpg", "png"))));
        }
        if (bm4 != null) {
            ((PhotoView) flayout4.getChildAt(0)).setImage(BitmapProcessing.LookupImage(EditActivity.this, bm4,
                    BitmapLoader.loadFromAsset(EditActivity.this, new int[]{512, 512}, listEffect.get(random.nextInt(25) + 1).replace("thumb_", "").replace("jpg", "png"))));
        }
    }

    //add text
    private void addText(Bitmap bm_text) {
        // Places the rendered text bitmap as a new sticker and stores the text settings on it, so
        // the edit handle or a double tap can load them back into the panel. The tag "text" sets
        // it apart from the asset keys other stickers carry, and the bitmap keeps its rendered
        // size without the half-screen scaling of asset stickers.
        StickerView stickerView = new StickerView(EditActivity.this, true);
        RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl_params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        rl_params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        rlphoto.addView(stickerView, rl_params);

        stickerView.setWaterMark(bm_text, true);
        stickerView.setTag("text");
        stickerView.setColor(colorsample);
        stickerView.setFont(fontsample);
        stickerView.setText(textsample);
        stickerView.setAlign((int) ivalign.getTag());
        stickerView.setCircle((int) ivcircle.getTag());
    }

    //change mirror layout
    private void changeMirror(String key) {
        // Rebuilds the grid only when the key differs from the layout on screen. Order matters:
        // pane backgrounds are recycled while the panes still exist, the panes are removed and
        // their references cleared, bm1 to bm4 are recycled, and only then does the chosen layout
        // create new ones.
        if (!icmirror.getTag().equals(key)) {
            if (bm1 != null) {
                // Unlike the effect methods, this recycle step does not depend on isEffectApplied.
                if (flayout1.getChildCount() != 0) {
                    Drawable d = flayout1.getChildAt(0).getBackground();
                    if (d instanceof BitmapDrawable) {
                        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                        bmp.recycle();
                    }
                }
            }
            if (bm2 != null) {
                if (flayout2.getChildCount() != 0) {
                    Drawable d = flayout2.getChildAt(0).getBackground();
                    if (d instanceof BitmapDrawable) {
                        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                        bmp.recycle();
                    }
                }
            }
            if (bm3 != null) {
                if (flayout3.getChildCount() != 0) {
                    Drawable d = flayout3.getChildAt(0).getBackground();
                    if (d instanceof BitmapDrawable) {
                        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                        bmp.recycle();
                    }
                }
            }
            if (bm4 != null) {
                if (flayout4.getChildCount() != 0) {
                    Drawable d = flayout4.getChildAt(0).getBackground();
                    if (d instanceof BitmapDrawable) {
                        Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                        bmp.recycle();
                    }
                }
            }
            // removeAllViews also drops the PhotoViews, so no pane still draws the bitmaps
            // recycled below.
            rlgrid.removeAllViews();
            flayout1 = null;
            flayout2 = null;
            flayout3 = null;
            flayout4 = null;

            // Each source bitmap is recycled and nulled, so a key matching no layout leaves all
            // four null and the effect methods skip every pane.
            if (bm1 != null) {
                bm1.recycle();
                bm1 = null;
            }
            if (bm2 != null) {
                bm2.recycle();
                bm2 = null;
            }
            if (bm3 != null) {
                bm3.recycle();
                bm3 = null;
            }
            if (bm4 != null) {
                bm4.recycle();
                bm4 = null;
            }
            //add layout
            if (key.contains("00001")) {
                // The layout is chosen by the five-digit number in the key, for example
                // mirrors/mirror_00007.jpg builds loadLayout7; a key containing none of 00001 to
                // 00014 leaves the grid empty.
                loadLayout1();
            } else if (key.contains("00002")) {
                loadLayout2();
            } else if (key.contains("00003")) {
                loadLayout3();
            } else if (key.contains("00004")) {
                loadLayout4();
            } else if (key.contains("00005")) {
                loadLayout5();
            } else if (key.contains("00006")) {
                loadLayout6();
            } else if (key.contains("00007")) {
                loadLayout7();
            } else if (key.contains("00008")) {
                loadLayout8();
            } else if (key.contains("00009")) {
                loadLayout9();
            } else if (key.contains("00010")) {
                loadLayout10();
            } else if (key.contains("00011")) {
                loadLayout11();
            } else if (key.contains("00012")) {
                loadLayout12();
            } else if (key.contains("00013")) {
                loadLayout13();
            } else if (key.contains("00014")) {
                loadLayout14();
            }
            // A new layout starts untinted, and the tag records the key so picking the same mirror
            // again does nothing.
            isEffectApplied = false;
            icmirror.setTag(key);
        }
    }

    /**
     * Clears focus from every sticker; the handle tests in dispatchTouchEvent require focus, so
     * afterwards only a tap on a sticker's content area reselects one. Exceptions per child are
     * logged and the loop continues.
     */
    private void resetStickersFocus() {
        for (int i = 0; i < rlphoto.getChildCount(); i++) {
            try {
                if (rlphoto.getChildAt(i) instanceof StickerView) {
                    rlphoto.getChildAt(i).setFocusable(false);
                }
            } catch (Exception thr) {
                Log.i("Photos to Collage", thr.getMessage());
            }
        }
    }

    /**
     * Clears the edit mark on every sticker, so ivdone's search finds none and the next text
     * becomes a new sticker.
     */
    private void resetEditSticker() {
        for (int i = 0; i < rlphoto.getChildCount(); i++) {
            try {
                if (rlphoto.getChildAt(i) instanceof StickerView) {
                    ((StickerView) rlphoto.getChildAt(i)).setEdit(false);
                }
            } catch (Exception thr) {
                Log.i("Photos to Collage", thr.getMessage());
            }
        }
    }

    //handle touches on stickers
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sticker hits are handled before normal dispatch, and only while neither the text panel
        // nor the chooser is showing. Every event still reaches super.dispatchTouchEvent at the
        // end; an exception there is swallowed and false returned.
        boolean result = false;
        if (rltext.getVisibility() == View.GONE && rlcamera.getVisibility() == View.GONE) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // checkTouch starts false for each new gesture and any sticker hit below sets it.
                checkTouch = false;
                // Subtracts the offsets Util reports for rlphoto; the stickers fill rlphoto, so
                // these are the coordinates their hit tests receive.
                int x = (int) ev.getX() - Util.getRelativeLeft(rlphoto);
                int y = (int) ev.getY() - Util.getRelativeTop(rlphoto);
                // Walks the children from last to first, so the sticker drawn on top is tested
                // first and the first hit ends the loop. Per sticker the tests run in the order
                // delete, controller, edit, flip and then content, and the handle tests need the
                // sticker to be focused.
                for (int i = rlphoto.getChildCount() - 1; i >= 0; i--) {
                    try {
                        if (rlphoto.getChildAt(i) instanceof StickerView) {
                            StickerView stickerView = (StickerView) rlphoto.getChildAt(i);
                            // Delete, controller and flip hits only mark the touch in this method;
                            // nothing else is done for them here.
                            if (stickerView.isInDelete(x, y) && stickerView.isFocusable()) {
                                checkTouch = true;
                                break;

                            } else if (stickerView.isInController(x, y) && stickerView.isFocusable()) {
                                checkTouch = true;
                                break;

                            } else if (stickerView.isInEdit(x, y) && stickerView.isFocusable()) {
                                checkTouch = true;
                                // An edit-handle tap on a sticker with empty text puts the tint
                                // picker into rvselect instead of opening the text panel; a pick
                                // tints the first focused sticker whose isDrawedit is true.
                                if (stickerView.getText().equals("")) {

                                    colorAdapter2 = new ColorAdapter2(listColor, EditActivity.this, rvselect.getHeight());
                                    rvselect.setAdapter(colorAdapter2);
                                    colorAdapter2.setOnItemClickListener(new ColorAdapter2.OnRecyclerViewItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, String resId) {
                                            for (int i = 0; i < rlphoto.getChildCount(); i++) {
                                                try {
                                                    // The parsed colour is applied and the loop stops;
                                                    // exceptions for a child are ignored silently.
                                                    if (rlphoto.getChildAt(i) instanceof StickerView && ((StickerView) rlphoto.getChildAt(i)).isFocusable() && ((StickerView) rlphoto.getChildAt(i)).isDrawedit() == true) {
                                                        ((StickerView) rlphoto.getChildAt(i)).changeColor(Color.parseColor(resId));
                                                        break;
                                                    }
                                                } catch (Exception th) {

                                                }
                                            }
                                        }
                                    });

                                } else {
                                    //kind = edit sticker
                                    toolbarTitle.setText(getResources().getString(R.string.edittext));
                                    // A text sticker's edit handle opens the panel in mode 1 and
                                    // marks the sticker, so ivdone writes the result back into it
                                    // rather than adding a new one.
                                    kindEdit = 1;
                                    stickerView.setEdit(true);
                                    rltext.setVisibility(View.VISIBLE);
                                    rvtext.setVisibility(View.GONE);
                                    edtext.setVisibility(View.VISIBLE);

                                    // The sticker's alignment tag is loaded back: 1 centre, 2
                                    // left, 3 right, the same codes setAlignText cycles through.
                                    ivalign.setTag(stickerView.getAlign());
                                    edtext.requestFocus();
                                    if (ivalign.getTag().equals(1)) {
                                        afltext.setGravity(Gravity.CENTER);
                                        ivalign.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (ivalign.getTag().equals(2)) {
                                        afltext.setGravity(Gravity.LEFT);
                                        ivalign.setImageResource(R.drawable.icalignleft);
                                    } else if (ivalign.getTag().equals(3)) {
                                        afltext.setGravity(Gravity.RIGHT);
                                        ivalign.setImageResource(R.drawable.icalignright);
                                    }

                                    // The outline tag is loaded back: 0 clears the preview shadow
                                    // and 1 sets the same shadow as setCircleText.
                                    ivcircle.setTag(stickerView.getCircle());
                                    if (ivcircle.getTag().equals(0)) {
                                        ivcircle.setImageResource(R.drawable.iccircle);
                                        afltext.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                                    } else if (ivcircle.getTag().equals(1)) {
                                        ivcircle.setImageResource(R.drawable.iccirclepressed);
                                        afltext.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                    }

                                    loadSampleText(stickerView.getColor(), stickerView.getFont(), stickerView.getText());
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
                                }
                                break;
                            } else if (stickerView.isInFlip(x, y) && stickerView.isFocusable()) {
                                checkTouch = true;
                                break;
                            } else {
                                // A tap inside the content area focuses this sticker, clearing all
                                // others first, and brings it to the front, so the next top-down
                                // scan tests it first.
                                if (stickerView.getContentRect().contains(x, y)) {
                                    checkTouch = true;
                                    if (!stickerView.isFocusable()) {
                                        resetStickersFocus();
                                        stickerView.setFocusable(true);
                                        stickerView.bringToFront();
                                    }

                                    // A second tap within 300 ms counts as a double tap: taps at
                                    // 1000 and 1250 ms open the editor, while taps at 1000 and
                                    // 1400 ms only restart the timer. timetouch is one field for
                                    // all stickers, and only a sticker with text opens the editor.
                                    if (firstTouch && (System.currentTimeMillis() - timetouch) <= 300) {
                                        //double touch
                                        firstTouch = false;

                                        //kind = edit sticker
                                        if (!stickerView.getText().equals("")) {
                                            toolbarTitle.setText(getResources().getString(R.string.edittext));
                                            kindEdit = 1;
                                            stickerView.setEdit(true);

                                            ivalign.setTag(stickerView.getAlign());
                                            rltext.setVisibility(View.VISIBLE);
                                            rvtext.setVisibility(View.GONE);
                                            edtext.setVisibility(View.VISIBLE);
                                            edtext.requestFocus();

                                            if (ivalign.getTag().equals(1)) {
                                                afltext.setGravity(Gravity.CENTER);
                                                ivalign.setImageResource(R.drawable.iccentertextalignment);
                                            } else if (ivalign.getTag().equals(2)) {
                                                afltext.setGravity(Gravity.LEFT);
                                                ivalign.setImageResource(R.drawable.icalignleft);
                                            } else if (ivalign.getTag().equals(3)) {
                                                afltext.setGravity(Gravity.RIGHT);
                                                ivalign.setImageResource(R.drawable.icalignright);
                                            }

                                            ivcircle.setTag(stickerView.getCircle());
                                            if (ivcircle.getTag().equals(0)) {
                                                ivcircle.setImageResource(R.drawable.iccircle);
                                                afltext.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
                                            } else if (ivcircle.getTag().equals(1)) {
                                                ivcircle.setImageResource(R.drawable.iccirclepressed);
                                                afltext.setShadowLayer(1.6f, 4.0f, 4.0f, Color.WHITE);
                                            }

                                            loadSampleText(stickerView.getColor(), stickerView.getFont(), stickerView.getText());
                                            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                            imm.showSoftInput(edtext, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    } else {
                                        // A single tap arms the double-tap check with the current
                                        // time.
                                        firstTouch = true;
                                        timetouch = System.currentTimeMillis();
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Exception thr) {
                        Log.i("Photos to Collage", thr.getMessage());
                    }
                }
            }
            // When a gesture that hit no sticker ends, focus is cleared from all stickers, except
            // while the tint picker is in rvselect and the finger lifts inside its band, so
            // picking a colour keeps the sticker selected.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                // The band spans the screen width and rvselect's vertical extent, compared with
                // the event's coordinates as received here, not the rlphoto-relative ones.
                Rect rvselectBounds = new Rect(0, rvselect.getTop(), widthScreen, rvselect.getTop() + rvselect.getHeight());
                if (checkTouch == false) {
                    if (rvselect.getAdapter() != colorAdapter2) {
                        resetStickersFocus();
                    } else if (!rvselectBounds.contains((int) ev.getX(), (int) ev.getY())) {
                        resetStickersFocus();
                    }
                }
            }
        }
        // The super call runs for every event, including those the sticker code above already
        // acted on.
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (Exception thr) {
        }
        return result;
    }

    //frame load
    private void loadFrame() {
        // Lists the frames folder and keeps only names containing thumb_, each prefixed with
        // frames/; the full-size file is loaded later under the same name without thumb_. For
        // example, a listing with frame_00002.png and thumb_frame_00002.png yields just
        // frames/thumb_frame_00002.png.
        try {
            listItem = getAssets().list("frames");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {
            List<String> tmplist = new ArrayList<>();
            for (String item : listItem) {
                if (item.contains("thumb_")) {
                    tmplist.add("frames/" + item);
                }
            }
            listItem = tmplist.toArray(new String[tmplist.size()]);
            galleryAdapter = new GalleryAdapter(listItem, EditActivity.this);
            rvselect.setAdapter(galleryAdapter);
            setClick();
        }
    }

    /**
     * Every file in the mirrors folder is offered, without the thumb_ filter, each prefixed with
     * mirrors/; EffectAdapter gets 0 as its third argument here, where loadEffect passes
     * rvselect's height.
     */
    private void loadMirror() {
        try {
            listItem = getAssets().list("mirrors");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {
            for (int i = 0; i < listItem.length; i++) {
                listItem[i] = "mirrors/" + listItem[i];
            }
            effectAdapter = new EffectAdapter(listItem, EditActivity.this, 0);
            rvselect.setAdapter(effectAdapter);
            effectClick();
        }
    }

    /**
     * Same filtering as loadFrame for the texts folder; setClick sends keys containing text_ to
     * addABC.
     */
    private void loadABC() {
        try {
            listItem = getAssets().list("texts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {
            List<String> tmplist = new ArrayList<>();
            for (String item : listItem) {
                if (item.contains("thumb_")) {
                    tmplist.add("texts/" + item);
                }
            }
            listItem = tmplist.toArray(new String[tmplist.size()]);
            galleryAdapter = new GalleryAdapter(listItem, EditActivity.this);
            rvselect.setAdapter(galleryAdapter);
            setClick();
        }

    }

    /**
     * Same filtering for the stickers folder; setClick sends keys containing sticker_ to addSnap.
     */
    private void loadSticker() {
        try {
            listItem = getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {
            List<String> tmplist = new ArrayList<>();
            for (String item : listItem) {
                if (item.contains("thumb_")) {
                    tmplist.add("stickers/" + item);
                }
            }
            listItem = tmplist.toArray(new String[tmplist.size()]);
            galleryAdapter = new GalleryAdapter(listItem, EditActivity.this);
            rvselect.setAdapter(galleryAdapter);
            setClick();
        }

    }

    /**
     * Shows the effect list built in onCreate rather than listing the folder again, with
     * rvselect's height as EffectAdapter's third argument.
     */
    private void loadEffect() {
        listItem = listEffect.toArray(new String[listEffect.size()]);
        effectAdapter = new EffectAdapter(listItem, EditActivity.this, rvselect.getHeight());
        rvselect.setAdapter(effectAdapter);
        effectClick();
    }

    /**
     * Builds listEffect once from names containing thumb_, prefixed with effects/; setRandomEffect
     * picks by position, so the order is the order in which the folder is listed.
     */
    private void loadListEffect() {
        try {
            listItem = getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listItem != null) {
            listEffect = new ArrayList<>();
            for (String item : listItem) {
                if (item.contains("thumb_")) {
                    listEffect.add("effects/" + item);
                }
            }
        }
    }

    /**
     * Every file in the fonts folder is offered, prefixed with fonts/; a pick changes only the
     * preview font and fontsample, leaving colour and text alone.
     */
    private void loadFont() {
        try {
            listfont = getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (listfont != null) {
            for (int i = 0; i < listfont.length; i++) {
                listfont[i] = "fonts/" + listfont[i];
            }
            FontAdapter fontAdapter = new FontAdapter(listfont, EditActivity.this);
            rvtext.setAdapter(fontAdapter);
            fontAdapter.setOnItemClickListener(new FontAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, String resId) {
                    loadSampleText("", resId, "");
                }
            });
        }
    }

    /**
     * Applies only the non-empty arguments, so callers change one setting by passing empty strings
     * for the rest, as the font list does with ("", font, ""). An empty text therefore never
     * clears the preview; the text button clears it directly. Colours must parse with
     * Color.parseColor and fonts must exist as assets.
     */
    private void loadSampleText(String color, String font, String text) {
        if (!text.equals("")) {
            afltext.setText(text);
            // Setting edtext fires its watcher, which writes the same text into afltext again.
            edtext.setText(text);
            textsample = text;
        }
        if (!color.equals("")) {
            afltext.setTextColor(Color.parseColor(color));
            colorsample = color;
        }
        if (!font.equals("")) {
            afltext.setTypeface(Typeface.createFromAsset(getAssets(), font));
            fontsample = font;
        }
    }

    /**
     * Hides the keyboard through the focused view's window token; does nothing when no view has
     * focus.
     */
    private void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Switches the menu icons and rlphoto on or off together while a panel owns the screen; the
     * toolbar buttons and rvselect are not affected.
     */
    private void clickable(boolean value) {
        icmirror.setClickable(value);
        icframe.setClickable(value);
        iceffect.setClickable(value);
        icsticker.setClickable(value);
        ictext.setClickable(value);
        icabc.setClickable(value);
        icrandom.setClickable(value);
        rlphoto.setClickable(value);
    }

    /**
     * Builds two side-by-side panes, each half of rlgrid wide and full height, the right one
     * showing bm1 flipped. rlgrid must already be laid out and empty; changeMirror clears it
     * before calling, and onCreate calls this from the layout listener.
     */
    public void loadLayout1() {
        rlgrid.setBackgroundColor(Color.WHITE);

        flayout1 = new FrameLayout(EditActivity.this);
        flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
        rlgrid.addView(flayout1);

        // lp2 starts the right pane at half of rlgrid's width, computed with integer halves; a
        // 1081 px grid gives two 540 px panes.
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
        lp2.leftMargin = rlgrid.getWidth() / 2;
        lp2.topMargin = 0;
        flayout2 = new FrameLayout(EditActivity.this);
        flayout2.setLayoutParams(lp2);
        rlgrid.addView(flayout2);

        // ComponentFactory.create supplies the PhotoView placed in each pane.
        PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, EditActivity.this);
        PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, EditActivity.this);

        //1
        bm1 = BitmapProcessing.createBitmap(bmOriginal);
        // The image view takes the pane's height and a width following bm1's aspect ratio.
        // Example: a 1080x1080 rlgrid and a 1080x720 bm1 give wlayout 1620, a half width of 540
        // and an offset of (1620 - 540) / 2 = 540.
        int wlayout = (rlgrid.getHeight() * bm1.getWidth()) / bm1.getHeight();
        // Mode 1 with that horizontal offset is passed, and each view receives the other pane's
        // view.
        ip1.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip2, null, null);
        ip1.setImage(bm1);
        ip1.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight()));

        // The new pane keeps exactly one child, the PhotoView that the effect code reads at index
        // 0.
        flayout1.removeAllViews();
        flayout1.addView(ip1);
        // In the example above setXY(-540, 0) shifts the image left so its middle 540 px fill the
        // pane; for a 720x1080 bm1 wlayout is 720, the offset 90 and the shift -90.
        ip1.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
        ip1.setTag("1");

        //2
        bm2 = BitmapProcessing.flip(bm1, true, false);
        // bm2 is bm1 passed through flip with only the first flag set, the flag side-by-side
        // layouts use for the neighbouring pane.
        ip2.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, null, null);
        ip2.setImage(bm2);
        ip2.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight()));
        flayout2.removeAllViews();
        flayout2.addView(ip2);
        ip2.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
        ip2.setTag("2");
    }

    /**
     * Side-by-side like loadLayout1, but the left pane shows the photo flipped with the first flag
     * and the right pane flips that bitmap again with the same flag.
     */
    public void loadLayout2() {
        rlgrid.setBackgroundColor(Color.WHITE);

        flayout1 = new FrameLayout(this);
        flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
        rlgrid.addView(flayout1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
        lp2.leftMargin = rlgrid.getWidth() / 2;
        lp2.topMargin = 0;
        flayout2 = new FrameLayout(this);
        flayout2.setLayoutParams(lp2);
        rlgrid.addView(flayout2);

        PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
        PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

        bm1 = BitmapProcessing.createBitmap(bmOriginal);
        // bm1 is replaced by its flipped version, so the bitmap from createBitmap is no longer
        // referenced by this class.
        bm1 = BitmapProcessing.flip(bm1, true, false);
        int wlayout = (rlgrid.getHeight() * bm1.getWidth()) / bm1.getHeight();

        ip1.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip2, null, null);
        ip1.setImage(bm1);
        ip1.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight()));

        flayout1.removeAllViews();
        flayout1.addView(ip1);
        ip1.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
        ip1.setTag("1");

        bm2 = BitmapProcessing.flip(bm1, true, false);
        ip2.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, null, null);
        ip2.setImage(bm2);
        ip2.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight()));
        flayout2.removeAllViews();
        flayout2.addView(ip2);
        ip2.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
        ip2.setTag("2");
    }

    /**
     * Side-by-side like loadLayout1, with the left pane unflipped and the right pane flipped with
     * both flags.
     */
    public void loadLayout3() {
        rlgrid.setBackgroundColor(Color.WHITE);
        flayout1 = new FrameLayout(this);
        flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
        rlgrid.addView(flayout1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
        lp2.leftMargin = rlgrid.getWidth() / 2;
        lp2.topMargin = 0;
        flayout2 = new FrameLayout(this);
        flayout2.setLayoutParams(lp2);
        rlgrid.addView(flayout2);

        PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
        PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

        bm1 = BitmapProcessing.createBitmap(bmOriginal);
        int wlayout = (rlgrid.getHeight() * bm1.getWidth()) / bm1.getHeight();

        ip1.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip2, null, null);
        ip1.setImage(bm1);
        ip1.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight()));

        flayout1.removeAllViews();
        flayout1.addView(ip1);
        ip1.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
        ip1.setTag("1");

        // Both flags are set for bm2, and bm1 stays as made from bmOriginal.
        bm2 = BitmapProcessing.flip(bm1, true, true);
        ip2.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, null, null);
        ip2.setImage(bm2);
        ip2.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight()));
        flayout2.removeAllViews();
        flayout2.addView(ip2);
        ip2.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
        ip2.setTag("2");

    }

    /**
     * Side-by-side, with the left pane flipped with the first flag and the right pane flipped from
     * that with both flags.
     */
    public void loadLayout4() {
        rlgrid.setBackgroundColor(Color.WHITE);
        flayout1 = new FrameLayout(this);
        flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
        rlgrid.addView(flayout1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
        lp2.leftMargin = rlgrid.getWidth() / 2;
        lp2.topMargin = 0;
        flayout2 = new FrameLayout(this);
        flayout2.setLayoutParams(lp2);
        rlgrid.addView(flayout2);

        PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
        PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

        bm1 = BitmapProcessing.createBitmap(bmOriginal);
        bm1 = BitmapProcessing.flip(bm1, true, false);
        int wlayout = (rlgrid.getHeight() * bm1.getWidth()) / bm1.getHeight();

        ip1.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip2, null, null);
        ip1.setImage(bm1);
        ip1.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight()));

        flayout1.removeAllViews();
        flayout1.addView(ip1);
        ip1.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
        ip1.setTag("1");

        // The second bitmap is derived from the already flipped bm1, not from bmOriginal.
        bm2 = BitmapProcessing.flip(bm1, true, true);
        ip2.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, null, null);
        ip2.setImage(bm2);
        ip2.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight()));
        flayout2.removeAllViews();
        flayout2.addView(ip2);
        ip2.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
        ip2.setTag("2");

    }

    /**
     * Side-by-side, with both panes showing unflipped bitmaps made from bmOriginal. The partner
     * view goes in the fifth setListener slot instead of the fourth, and the right view is tagged
     * "4".
     */
    public void loadLayout5() {
        rlgrid.setBackgroundColor(Color.WHITE);

        flayout1 = new FrameLayout(this);
        flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight()));
        rlgrid.addView(flayout1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight());
        lp2.leftMargin = rlgrid.getWidth() / 2;
        lp2.topMargin = 0;
        flayout2 = new FrameLayout(this);
        flayout2.setLayoutParams(lp2);
        rlgrid.addView(flayout2);

        PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
        PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

        bm1 = BitmapProcessing.createBitmap(bmOriginal);
        int wlayout = (rlgrid.getHeight() * bm1.getWidth()) / bm1.getHeight();
        // The fourth slot is null here; layouts 1 to 4 pass the partner there instead.
        ip1.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, null, ip2, null);
        ip1.setImage(bm1);
        ip1.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight()));

        flayout1.removeAllViews();
        flayout1.addView(ip1);
        ip1.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
        ip1.setTag("1");

        // bm2 is made from bmOriginal rather than derived from bm1.
        bm2 = BitmapProcessing.createBitmap(bmOriginal);
        ip2.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, null, ip1, null);
        ip2.setImage(bm2);
        ip2.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight()));
        flayout2.removeAllViews();
        flayout2.addView(ip2);
        ip2.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
        ip2.setTag("4");

    }

    /**
     * Builds two stacked panes, each full width and half of rlgrid high, the lower one flipped
     * with only the second flag. These panes use mode 2 with a vertical offset.
     */
    public void loadLayout6() {
        rlgrid.setBackgroundColor(Color.WHITE);

        flayout1 = new FrameLayout(this);
        flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
        rlgrid.addView(flayout1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
        lp2.topMargin = rlgrid.getHeight() / 2;
        lp2.leftMargin = 0;
        flayout2 = new FrameLayout(this);
        flayout2.setLayoutParams(lp2);
        rlgrid.addView(flayout2);


        PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
        PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

        bm1 = BitmapProcessing.createBitmap(bmOriginal);
        // Example: a 1080x1080 rlgrid and a 720x1080 bm1 give hlayout 1080*1080/720 = 1620 and
        // offset (1620 - 540) / 2 = 540, so setXY(0, -540) centres the image vertically in its 540
        // px pane.
        int hlayout = (rlgrid.getWidth() * bm1.getHeight()) / bm1.getWidth();
        ip1.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip2, null, null);
        ip1.setImage(bm1);
        ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout));

        flayout1.removeAllViews();
        flayout1.addView(ip1);
        ip1.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
        ip1.setTag("1");

        // Stacked layouts use the second flag where side-by-side layouts use the first.
        bm2 = BitmapProcessing.flip(bm1, false, true);
        ip2.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, null, null);
        ip2.setImage(bm2);
        ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout));
        flayout2.removeAllViews();
        flayout2.addView(ip2);
        ip2.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
        ip2.setTag("2");

    }

    /**
     * Stacked, with the top pane flipped with the second flag and the bottom pane flipping that
     * bitmap again with the same flag.
     */
    public void loadLayout7() {
        rlgrid.setBackgroundColor(Color.WHITE);
        flayout1 = new FrameLayout(this);
        flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
        rlgrid.addView(flayout1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
        lp2.topMargin = rlgrid.getHeight() / 2;
        lp2.leftMargin = 0;
        flayout2 = new FrameLayout(this);
        flayout2.setLayoutParams(lp2);
        rlgrid.addView(flayout2);

        PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
        PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

        bm1 = BitmapProcessing.createBitmap(bmOriginal);
        // bm1 is replaced by its flipped version before hlayout is computed.
        bm1 = BitmapProcessing.flip(bm1, false, true);
        int hlayout = (rlgrid.getWidth() * bm1.getHeight()) / bm1.getWidth();

        ip1.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip2, null, null);
        ip1.setImage(bm1);
        ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout));

        flayout1.removeAllViews();
        flayout1.addView(ip1);
        ip1.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
        ip1.setTag("1");

        bm2 = BitmapProcessing.flip(bm1, false, true);
        ip2.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, null, null);
        ip2.setImage(bm2);
        ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout));
        flayout2.removeAllViews();
        flayout2.addView(ip2);
        ip2.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
        ip2.setTag("2");

    }

    /**
     * Stacked, with the top pane unflipped and the bottom pane flipped with both flags.
     */
    public void loadLayout8() {
        rlgrid.setBackgroundColor(Color.WHITE);
        flayout1 = new FrameLayout(this);
        flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
        rlgrid.addView(flayout1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
        lp2.topMargin = rlgrid.getHeight() / 2;
        lp2.leftMargin = 0;
        flayout2 = new FrameLayout(this);
        flayout2.setLayoutParams(lp2);
        rlgrid.addView(flayout2);

        PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
        PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

        bm1 = BitmapProcessing.createBitmap(bmOriginal);
        int hlayout = (rlgrid.getWidth() * bm1.getHeight()) / bm1.getWidth();
        ip1.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip2, null, null);
        ip1.setImage(bm1);
        ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout));

        flayout1.removeAllViews();
        flayout1.addView(ip1);
        ip1.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
        ip1.setTag("1");

        // Both flags are set for the lower pane's bitmap.
        bm2 = BitmapProcessing.flip(bm1, true, true);
        ip2.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, null, null);
        ip2.setImage(bm2);
        ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout));
        flayout2.removeAllViews();
        flayout2.addView(ip2);
        ip2.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
        ip2.setTag("2");

    }

    /**
     * Stacked, with the top pane flipped with the second flag and the bottom pane flipped from it
     * with both flags.
     */
    public void loadLayout9() {
        rlgrid.setBackgroundColor(Color.WHITE);
        flayout1 = new FrameLayout(this);
        flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
        rlgrid.addView(flayout1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
        lp2.topMargin = rlgrid.getHeight() / 2;
        lp2.leftMargin = 0;
        flayout2 = new FrameLayout(this);
        flayout2.setLayoutParams(lp2);
        rlgrid.addView(flayout2);

        PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
        PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

        bm1 = BitmapProcessing.createBitmap(bmOriginal);
        bm1 = BitmapProcessing.flip(bm1, false, true);
        int hlayout = (rlgrid.getWidth() * bm1.getHeight()) / bm1.getWidth();
        ip1.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip2, null, null);
        ip1.setImage(bm1);
        ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout));

        flayout1.removeAllViews();
        flayout1.addView(ip1);
        ip1.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
        ip1.setTag("1");

        // The lower bitmap derives from the already flipped bm1.
        bm2 = BitmapProcessing.flip(bm1, true, true);
        ip2.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, null, null);
        ip2.setImage(bm2);
        ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout));
        flayout2.removeAllViews();
        flayout2.addView(ip2);
        ip2.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
        ip2.setTag("2");

    }

    /**
     * Stacked counterpart of loadLayout5: both panes show unflipped bitmaps made from bmOriginal,
     * the partner sits in the fifth setListener slot and the lower view is tagged "4".
     */
    public void loadLayout10() {
        rlgrid.setBackgroundColor(Color.WHITE);
        flayout1 = new FrameLayout(this);
        flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2));
        rlgrid.addView(flayout1);

        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth(), rlgrid.getHeight() / 2);
        lp2.topMargin = rlgrid.getHeight() / 2;
        lp2.leftMargin = 0;
        flayout2 = new FrameLayout(this);
        flayout2.setLayoutParams(lp2);
        rlgrid.addView(flayout2);

        PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
        PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

        bm1 = BitmapProcessing.createBitmap(bmOriginal);
        int hlayout = (rlgrid.getWidth() * bm1.getHeight()) / bm1.getWidth();
        // The fourth slot is null and the partner view is in the fifth, as in loadLayout5.
        ip1.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, null, ip2, null);
        ip1.setImage(bm1);
        ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout));

        flayout1.removeAllViews();
        flayout1.addView(ip1);
        ip1.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
        ip1.setTag("1");

        bm2 = BitmapProcessing.createBitmap(bmOriginal);
        ip2.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, null, ip1, null);
        ip2.setImage(bm2);
        ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth(), hlayout));
        flayout2.removeAllViews();
        flayout2.addView(ip2);
        ip2.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
        ip2.setTag("4");

    }

    /**
     * Builds four quarter panes. The branch follows bmOriginal's shape: landscape crops sideways
     * with mode 1, portrait crops vertically with mode 2, and square fits without offset in mode
     * 3. In every branch the top-right pane gets the first-flag flip, bottom-left the second-flag
     * flip and bottom-right both flags, and each view receives the other three in setListener.
     */
    public void loadLayout11() {
        rlgrid.setBackgroundColor(Color.WHITE);
        //x > y
        if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
            //layout1
            flayout1 = new FrameLayout(this);
            // Landscape order: pane 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right.
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = rlgrid.getWidth() / 2;
            lp2.topMargin = 0;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = 0;
            lp3.topMargin = rlgrid.getHeight() / 2;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            // Example: a 1080x1080 rlgrid and a 1080x720 bm1 give wlayout 540*1080/720 = 810 and
            // offset (810 - 540) / 2 = 135, so every pane uses setXY(-135, 0).
            int wlayout = ((rlgrid.getHeight() / 2) * bm1.getWidth()) / bm1.getHeight();
            ip1.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip1.setTag("1");

            //2
            bm2 = BitmapProcessing.flip(bm1, true, false);
            // All four views share the same mode, offset and size, since each bitmap has bm1's
            // dimensions.
            ip2.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip2.setTag("2");

            //3
            bm3 = BitmapProcessing.flip(bm1, false, true);
            ip3.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip3.setTag("3");

            //4
            bm4 = BitmapProcessing.flip(bm1, true, true);
            ip4.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip4.setTag("4");

        } else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
            //layout1
            flayout1 = new FrameLayout(this);
            // Portrait order differs: pane 2 is bottom-left and pane 3 top-right, which is why bm2
            // below takes the second flag and bm3 the first.
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = 0;
            lp2.topMargin = rlgrid.getHeight() / 2;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = rlgrid.getWidth() / 2;
            lp3.topMargin = 0;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            // Example: a 1080x1080 rlgrid and a 720x1080 bm1 give hlayout 540*1080/720 = 810 and
            // offset 135, so every pane uses setXY(0, -135).
            int hlayout = ((rlgrid.getWidth() / 2) * bm1.getHeight()) / bm1.getWidth();
            ip1.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip1.setTag("1");

            //2
            bm2 = BitmapProcessing.flip(bm1, false, true);
            ip2.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip2.setTag("2");
            //3
            bm3 = BitmapProcessing.flip(bm1, true, false);
            ip3.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip3.setTag("3");

            //4
            bm4 = BitmapProcessing.flip(bm1, true, true);
            ip4.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip4.setTag("4");
        } else {
            //layout1
            flayout1 = new FrameLayout(this);
            // Square photos use the landscape pane order.
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = rlgrid.getWidth() / 2;
            lp2.topMargin = 0;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = 0;
            lp3.topMargin = rlgrid.getHeight() / 2;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            // Square photo: every view is rlgrid.getHeight() / 2 on both sides with offset 0 and
            // setXY(0, 0), so a 1080 px high rlgrid gives 540x540 views.
            ip1.setListener(EditActivity.this, 3, 0, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(0, 0);
            ip1.setTag("1");

            //2
            bm2 = BitmapProcessing.flip(bm1, true, false);
            ip2.setListener(EditActivity.this, 3, 0, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(0, 0);
            ip2.setTag("2");

            //3
            bm3 = BitmapProcessing.flip(bm1, false, true);
            ip3.setListener(EditActivity.this, 3, 0, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(0, 0);
            ip3.setTag("3");

            //4
            bm4 = BitmapProcessing.flip(bm1, true, true);
            ip4.setListener(EditActivity.this, 3, 0, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(0, 0);
            ip4.setTag("4");

        }
    }

    /**
     * Same pane geometry and flip arrangement as loadLayout11 in all three branches, except that
     * bm1 is the photo flipped with the first flag and the other three are derived from that
     * flipped bitmap.
     */
    public void loadLayout12() {
        rlgrid.setBackgroundColor(Color.WHITE);
        //x > y
        if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
            //layout1
            flayout1 = new FrameLayout(this);
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = rlgrid.getWidth() / 2;
            lp2.topMargin = 0;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = 0;
            lp3.topMargin = rlgrid.getHeight() / 2;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            // bm1 is flipped before wlayout is computed, and bm2 to bm4 below flip that result.
            bm1 = BitmapProcessing.flip(bm1, true, false);
            int wlayout = ((rlgrid.getHeight() / 2) * bm1.getWidth()) / bm1.getHeight();
            ip1.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip1.setTag("1");

            //2
            bm2 = BitmapProcessing.flip(bm1, true, false);
            ip2.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip2.setTag("2");

            //3
            bm3 = BitmapProcessing.flip(bm1, false, true);
            ip3.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip3.setTag("3");

            //4
            bm4 = BitmapProcessing.flip(bm1, true, true);
            ip4.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip4.setTag("4");

        } else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
            //layout1
            flayout1 = new FrameLayout(this);
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = 0;
            lp2.topMargin = rlgrid.getHeight() / 2;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = rlgrid.getWidth() / 2;
            lp3.topMargin = 0;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            // Portrait: bm2 takes the second flag (bottom-left), bm3 the first (top-right) and bm4
            // both (bottom-right).
            bm1 = BitmapProcessing.flip(bm1, true, false);
            int hlayout = ((rlgrid.getWidth() / 2) * bm1.getHeight()) / bm1.getWidth();
            ip1.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip1.setTag("1");

            //2
            bm2 = BitmapProcessing.flip(bm1, false, true);
            ip2.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip2.setTag("2");
            //3
            bm3 = BitmapProcessing.flip(bm1, true, false);
            ip3.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip3.setTag("3");

            //4
            bm4 = BitmapProcessing.flip(bm1, true, true);
            ip4.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip4.setTag("4");
        } else {
            //layout1
            flayout1 = new FrameLayout(this);
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = rlgrid.getWidth() / 2;
            lp2.topMargin = 0;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = 0;
            lp3.topMargin = rlgrid.getHeight() / 2;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            // Square: fitted views without offset, with bm1 flipped first as in the other
            // branches.
            bm1 = BitmapProcessing.flip(bm1, true, false);
            ip1.setListener(EditActivity.this, 3, 0, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(0, 0);
            ip1.setTag("1");

            //2
            bm2 = BitmapProcessing.flip(bm1, true, false);
            ip2.setListener(EditActivity.this, 3, 0, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(0, 0);
            ip2.setTag("2");

            //3
            bm3 = BitmapProcessing.flip(bm1, false, true);
            ip3.setListener(EditActivity.this, 3, 0, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(0, 0);
            ip3.setTag("3");

            //4
            bm4 = BitmapProcessing.flip(bm1, true, true);
            ip4.setListener(EditActivity.this, 3, 0, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(0, 0);
            ip4.setTag("4");
        }

    }

    /**
     * Four quarter panes with the geometry of loadLayout11, but every pane shows an unflipped
     * bitmap made from bmOriginal and every view is tagged "5".
     */
    public void loadLayout13() {
        rlgrid.setBackgroundColor(Color.WHITE);
        //x > y
        if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
            //layout1
            flayout1 = new FrameLayout(this);
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = rlgrid.getWidth() / 2;
            lp2.topMargin = 0;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = 0;
            lp3.topMargin = rlgrid.getHeight() / 2;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            int wlayout = ((rlgrid.getHeight() / 2) * bm1.getWidth()) / bm1.getHeight();
            ip1.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            // All four panes are tagged "5" in each branch of this layout.
            ip1.setTag("5");

            //2
            bm2 = BitmapProcessing.createBitmap(bmOriginal);
            ip2.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip2.setTag("5");

            //3
            bm3 = BitmapProcessing.createBitmap(bmOriginal);
            ip3.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip3.setTag("5");

            //4
            bm4 = BitmapProcessing.createBitmap(bmOriginal);
            ip4.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip4.setTag("5");

        } else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
            //layout1
            flayout1 = new FrameLayout(this);
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = 0;
            lp2.topMargin = rlgrid.getHeight() / 2;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = rlgrid.getWidth() / 2;
            lp3.topMargin = 0;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            // hlayout is computed as in loadLayout11, so each view is half of rlgrid wide and
            // vertically cropped.
            int hlayout = ((rlgrid.getWidth() / 2) * bm1.getHeight()) / bm1.getWidth();
            ip1.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip1.setTag("5");

            //2
            bm2 = BitmapProcessing.createBitmap(bmOriginal);
            ip2.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip2.setTag("5");

            //3
            bm3 = BitmapProcessing.createBitmap(bmOriginal);
            ip3.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip3.setTag("5");

            //4
            bm4 = BitmapProcessing.createBitmap(bmOriginal);
            ip4.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip4.setTag("5");
        } else {
            //layout1
            flayout1 = new FrameLayout(this);
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = rlgrid.getWidth() / 2;
            lp2.topMargin = 0;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = 0;
            lp3.topMargin = rlgrid.getHeight() / 2;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            // Square branch: fitted views in mode 3 with offset 0.
            ip1.setListener(EditActivity.this, 3, 0, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(0, 0);
            ip1.setTag("5");

            //2
            bm2 = BitmapProcessing.createBitmap(bmOriginal);
            ip2.setListener(EditActivity.this, 3, 0, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(0, 0);
            ip2.setTag("5");

            //3
            bm3 = BitmapProcessing.createBitmap(bmOriginal);
            ip3.setListener(EditActivity.this, 3, 0, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(0, 0);
            ip3.setTag("5");

            //4
            bm4 = BitmapProcessing.createBitmap(bmOriginal);
            ip4.setListener(EditActivity.this, 3, 0, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(0, 0);
            ip4.setTag("5");
        }
    }

    /**
     * Quarter panes like loadLayout11 with bm1 the first-flag flip of the photo. In every branch
     * the top-right pane gets bm1 flipped with the first flag, bottom-left both flags and
     * bottom-right the second flag; only the pane order differs between portrait and the other
     * shapes.
     */
    public void loadLayout14() {
        rlgrid.setBackgroundColor(Color.WHITE);
        //x > y
        if (bmOriginal.getWidth() > bmOriginal.getHeight()) {
            //layout1
            flayout1 = new FrameLayout(this);
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = rlgrid.getWidth() / 2;
            lp2.topMargin = 0;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = 0;
            lp3.topMargin = rlgrid.getHeight() / 2;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            // bm1 is replaced by its first-flag flip before wlayout is computed, and bm2 to bm4
            // are derived from it.
            bm1 = BitmapProcessing.flip(bm1, true, false);
            int wlayout = ((rlgrid.getHeight() / 2) * bm1.getWidth()) / bm1.getHeight();
            ip1.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip1.setTag("1");

            //2
            bm2 = BitmapProcessing.flip(bm1, true, false);
            ip2.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip2.setTag("2");

            //3
            bm3 = BitmapProcessing.flip(bm1, true, true);
            ip3.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip3.setTag("3");

            //4
            bm4 = BitmapProcessing.flip(bm1, false, true);
            ip4.setListener(EditActivity.this, 1, (wlayout - rlgrid.getWidth() / 2) / 2, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(wlayout, rlgrid.getHeight() / 2));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(-(wlayout - rlgrid.getWidth() / 2) / 2, 0);
            ip4.setTag("4");

        } else if (bmOriginal.getWidth() < bmOriginal.getHeight()) {
            //layout1
            flayout1 = new FrameLayout(this);
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = 0;
            lp2.topMargin = rlgrid.getHeight() / 2;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = rlgrid.getWidth() / 2;
            lp3.topMargin = 0;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            bm1 = BitmapProcessing.flip(bm1, true, false);
            // Portrait: bm2 takes both flags (bottom-left), bm3 the first (top-right) and bm4 the
            // second (bottom-right).
            int hlayout = ((rlgrid.getWidth() / 2) * bm1.getHeight()) / bm1.getWidth();
            ip1.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip1.setTag("1");

            //2
            bm2 = BitmapProcessing.flip(bm1, true, true);
            ip2.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip2.setTag("2");

            //3
            bm3 = BitmapProcessing.flip(bm1, true, false);
            ip3.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip3.setTag("3");

            //4
            bm4 = BitmapProcessing.flip(bm1, false, true);
            ip4.setListener(EditActivity.this, 2, (hlayout - rlgrid.getHeight() / 2) / 2, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, hlayout));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(0, -(hlayout - rlgrid.getHeight() / 2) / 2);
            ip4.setTag("4");
        } else {
            //layout1
            flayout1 = new FrameLayout(this);
            flayout1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2));
            rlgrid.addView(flayout1);

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp2.leftMargin = rlgrid.getWidth() / 2;
            lp2.topMargin = 0;
            flayout2 = new FrameLayout(this);
            flayout2.setLayoutParams(lp2);
            rlgrid.addView(flayout2);

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp3.leftMargin = 0;
            lp3.topMargin = rlgrid.getHeight() / 2;
            flayout3 = new FrameLayout(this);
            flayout3.setLayoutParams(lp3);
            rlgrid.addView(flayout3);

            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(rlgrid.getWidth() / 2, rlgrid.getHeight() / 2);
            lp4.leftMargin = rlgrid.getWidth() / 2;
            lp4.topMargin = rlgrid.getHeight() / 2;
            flayout4 = new FrameLayout(this);
            flayout4.setLayoutParams(lp4);
            rlgrid.addView(flayout4);

            PhotoView ip1 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip2 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip3 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);
            PhotoView ip4 = ComponentFactory.create(ComponentFactory.COMPONENT_IMAGE, this);

            //1
            bm1 = BitmapProcessing.createBitmap(bmOriginal);
            // Square: fitted views without offset; bm1 is flipped first here as in the other
            // branches.
            bm1 = BitmapProcessing.flip(bm1, true, false);
            ip1.setListener(EditActivity.this, 3, 0, ip2, ip3, ip4);
            ip1.setImage(bm1);
            ip1.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));

            flayout1.removeAllViews();
            flayout1.addView(ip1);
            ip1.setXY(0, 0);
            ip1.setTag("1");

            //2
            bm2 = BitmapProcessing.flip(bm1, true, false);
            ip2.setListener(EditActivity.this, 3, 0, ip1, ip3, ip4);
            ip2.setImage(bm2);
            ip2.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout2.removeAllViews();
            flayout2.addView(ip2);
            ip2.setXY(0, 0);
            ip2.setTag("2");

            //3
            bm3 = BitmapProcessing.flip(bm1, true, true);
            ip3.setListener(EditActivity.this, 3, 0, ip1, ip2, ip4);
            ip3.setImage(bm3);
            ip3.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout3.removeAllViews();
            flayout3.addView(ip3);
            ip3.setXY(0, 0);
            ip3.setTag("3");

            //4
            bm4 = BitmapProcessing.flip(bm1, false, true);
            ip4.setListener(EditActivity.this, 3, 0, ip1, ip2, ip3);
            ip4.setImage(bm4);
            ip4.setLayoutParams(new RelativeLayout.LayoutParams(rlgrid.getHeight() / 2, rlgrid.getHeight() / 2));
            flayout4.removeAllViews();
            flayout4.addView(ip4);
            ip4.setXY(0, 0);
            ip4.setTag("4");
        }
    }
}
