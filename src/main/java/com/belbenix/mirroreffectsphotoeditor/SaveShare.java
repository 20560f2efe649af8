/*
 * Shows a saved image from the path passed in the PATH extra and offers actions on it: delete,
 * share to one of three specific apps or through a general chooser, and set it as the wallpaper.
 * onCreate does all the setup: an optional banner ad, decoding the file into the preview and
 * myBitmap, styling the title, starting one shared bounce animation on the action icons, and
 * attaching a click listener to each button. Every handler re-reads imageFilePath, the share
 * handlers overwrite the shared uri field, and the wallpaper handler may refresh myBitmap. Leaving
 * the screen, by the Back button or after a deletion, goes through onBackPressed, which finishes
 * the activity.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belbenix.mirroreffectsphotoeditor.others.Util;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.IOException;

public class SaveShare extends AppCompatActivity {

    /**
     * Absolute path of the image this screen acts on, set once from the launching intent's PATH
     * extra and read again by every handler.
     */
    String imageFilePath;
    ImageView Back, Delete, ShareMore, Wallpaper, Instagram, Whatsapp, Facebook;
    Animation bounce;
    /**
     * Content URI of the image, rebuilt by each share handler just before the intent is sent.
     */
    Uri uri;
    /**
     * Bitmap decoded from the image file, shown in the preview and reused as the wallpaper when
     * the file can't be re-read at click time.
     */
    Bitmap myBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_share);

        // The launching intent must supply PATH, since the preview and every button build a File
        // from this value.
        imageFilePath = getIntent().getStringExtra("PATH");

        // The banner is added only when the connection check passes and MainActivity holds a
        // banner id; otherwise the ad container stays empty.
        if (Internetconnection.checkConnection(SaveShare.this) && MainActivity.facebook_banner_id != null) {

            AdView adView = new AdView(SaveShare.this, MainActivity.facebook_banner_id, AdSize.BANNER_HEIGHT_50);
            // Find the Ad Container
            RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.admob);
            // Add the ad view to your activity layout
            adContainer.addView(adView);
            // Request an ad
            adView.loadAd();
        }

        ImageView Image = (ImageView) findViewById(R.id.imImage1);
        File imgFile = new File(imageFilePath);

        // When the file is missing, the preview stays blank and myBitmap stays null.
        if (imgFile.exists()) {

            myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

            Image.setImageBitmap(myBitmap);
        }

        TextView txtMain = (TextView) findViewById(R.id.toolbar_title);
        txtMain.setTypeface(Typeface.createFromAsset(getAssets(), Util.FONT_MAIN));

        Back = (ImageView) findViewById(R.id.imBack);
        Delete = (ImageView) findViewById(R.id.imDelete);
        Instagram = (ImageView) findViewById(R.id.imInstgram);
        Whatsapp = (ImageView) findViewById(R.id.imWhatsapp);
        Facebook = (ImageView) findViewById(R.id.imFacebook);
        ShareMore = (ImageView) findViewById(R.id.imShare);
        Wallpaper = (ImageView) findViewById(R.id.imWallpaper);

        // A single Animation instance is started on all five icons, so they share its timing and
        // bounce together.
        bounce = AnimationUtils.loadAnimation(SaveShare.this, R.anim.bounce);
        // Amplitude 0.3 damps the swing quickly and frequency 20 gives several quick oscillations
        // within the animation's run.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.3, 20);
        bounce.setInterpolator(interpolator);

        Wallpaper.startAnimation(bounce);
        Instagram.startAnimation(bounce);
        Whatsapp.startAnimation(bounce);
        Facebook.startAnimation(bounce);
        ShareMore.startAnimation(bounce);

        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
            }
        };

        handler.postDelayed(r, 2000);

        Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // Deletion happens only from the dialog's YES button, after the user confirms.
        Delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SaveShare.this);
                alertDialog.setMessage("Are you sure to delete the Image from your device's local storage?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Only a file that was removed leads to closing the screen. A missing file,
                        // or one that could not be removed, just shows a toast and the screen stays
                        // open.
                        File fileDelete = new File(imageFilePath);

                        if (fileDelete.exists()) {
                            if (fileDelete.delete()) {
                                Toast.makeText(SaveShare.this, "Image Delete Successfully", Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else
                                Toast.makeText(SaveShare.this, "Couldn't delete the image", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(SaveShare.this, "Image are not in your device's storege !", Toast.LENGTH_SHORT).show();

                    }
                });

                // NO has no action of its own; the dialog simply closes.
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                alertDialog.show();
            }
        });

        Instagram.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // After the connection check, the file is wrapped in a content URI from the
                // FileProvider authority and sent with ACTION_SEND limited by setPackage to one
                // app; the read-grant flag lets that app open the URI without storage access of
                // its own.
                if (Internetconnection.checkConnection(SaveShare.this)) {

                    try {
                        File newFile = new File(imageFilePath);
                        uri = FileProvider.getUriForFile(SaveShare.this, "com.belbenix.mirroreffectsphotoeditor.provider", newFile);
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.instagram.android");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.setType("image/*");
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If starting the chooser throws ActivityNotFoundException, the toast
                        // below reports the target app as not installed.
                        startActivity(Intent.createChooser(sendIntent, "Share image File"));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(SaveShare.this, "Instagram have not been installed.", Toast.LENGTH_LONG).show();
                    }

                } else
                    Toast.makeText(SaveShare.this, "Internet not connected", Toast.LENGTH_LONG).show();

            }
        });

        // Same flow as the previous handler, with a different target package and error text.
        Whatsapp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Internetconnection.checkConnection(SaveShare.this)) {

                    try {
                        File newFile = new File(imageFilePath);
                        uri = FileProvider.getUriForFile(SaveShare.this, "com.belbenix.mirroreffectsphotoeditor.provider", newFile);
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setPackage("com.whatsapp");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        sendIntent.setType("image/*");
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(sendIntent, "Share image File"));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(SaveShare.this, "WhatsApp have not been installed.", Toast.LENGTH_LONG).show();
                    }

                } else
                    Toast.makeText(SaveShare.this, "Internet not connected", Toast.LENGTH_LONG).show();

            }
        });

        // Same flow again, targeting a third package.
        Facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Internetconnection.checkConnection(SaveShare.this)) {

                    try {
                        File newFile = new File(imageFilePath);
                        uri = FileProvider.getUriForFile(SaveShare.this, "com.belbenix.mirroreffectsphotoeditor.provider", newFile);
                        Intent facebookIntent = new Intent(Intent.ACTION_SEND);
                        facebookIntent.setPackage("com.facebook.katana");
                        facebookIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        facebookIntent.setType("image/*");
                        facebookIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(Intent.createChooser(facebookIntent, "Share image File"));
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(SaveShare.this, "Facebook have not been installed.", Toast.LENGTH_LONG).show();
                    }

                } else
                    Toast.makeText(SaveShare.this, "Internet not connected", Toast.LENGTH_LONG).show();

            }
        });

        ShareMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Internetconnection.checkConnection(SaveShare.this)) {

                    File newFile = new File(imageFilePath);
                    uri = FileProvider.getUriForFile(SaveShare.this, "com.belbenix.mirroreffectsphotoeditor.provider", newFile);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    sendIntent.setType("image/*");
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(sendIntent, "Share image File"));

                } else
                    Toast.makeText(SaveShare.this, "Internet not connected", Toast.LENGTH_LONG).show();

            }

        });

        Wallpaper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

                try {

                    File imgFile = new File(imageFilePath);

                    // The file is decoded again when present; if it has been removed since, the
                    // bitmap from onCreate is used instead.
                    if (imgFile.exists()) {

                        myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                    }

                    // setBitmap replaces the system wallpaper; an IOException from it lands in the
                    // catch, which shows a failure toast.
                    myWallpaperManager.setBitmap(myBitmap);

                    Toast.makeText(SaveShare.this, "Wallpaper Set Successfully", Toast.LENGTH_LONG).show();

                } catch (IOException e) {
                    e.printStackTrace();

                    Toast.makeText(SaveShare.this, "Wallpaper Set Unsuccessfully", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Maps animation progress t to 1 - e^(-t/amplitude) * cos(frequency * t), a damped cosine that
     * starts at 0, swings above and below 1 and settles near 1; a smaller amplitude damps faster
     * and a higher frequency gives more swings.
     */
    class MyBounceInterpolator implements Interpolator {
        /**
         * These defaults are always overwritten by the only constructor.
         */
        private double mAmplitude = 1;
        private double mFrequency = 10;

        MyBounceInterpolator(double amplitude, double frequency) {
            mAmplitude = amplitude;
            mFrequency = frequency;
        }

        /**
         * With amplitude 0.3 and frequency 20: t = 0 gives 1 - 1 * 1 = 0; t = 1 gives e^-3.33 ≈
         * 0.036 and cos 20 ≈ 0.408, so 1 - 0.0146 ≈ 0.985. Wherever the cosine is negative, the
         * result overshoots past 1.
         */
        public float getInterpolation(float time) {
            return (float) (-1 * Math.pow(Math.E, -time / mAmplitude) * Math.cos(mFrequency * time) + 1);
        }
    }

    /**
     * Finishes with no further steps; the Back button and a successful delete both route through
     * here.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
