/*
 * Start screen that gets a photo file from the gallery or camera through EasyImage and opens it in
 * EditActivity, passed as the intent's data URI; the third button opens MoreActivity. The pick
 * runs in another activity, so its file arrives later in onActivityResult, not in the click
 * handler.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;

import pl.aprilapps.easyphotopicker.EasyImage;

/**
 * The start screen: pick a photo from the gallery or take one with the camera, and open it in the
 * editor; or see more apps.
 */
public class MainActivity extends AppCompatActivity {

    // Ad placement ids; the ad stand-in ignores their values.
    public static String facebook_banner_id = "banner_placement";
    public static String facebook_interstitial_id = "interstitial_placement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btgallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery and camera both pass 0, so onActivityResult handles their results the
                // same way.
                EasyImage.openGallery(MainActivity.this, 0);
            }
        });
        findViewById(R.id.btcamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyImage.openCamera(MainActivity.this, 0);
            }
        });
        findViewById(R.id.btmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MoreActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call keeps the default result handling before EasyImage reads the same result.
        super.onActivityResult(requestCode, resultCode, data);
        File file = EasyImage.handleActivityResult(requestCode, resultCode, data, this);
        // Only a non-null file starts the editor; a null one leaves the user on this screen.
        if (file != null) {
            // The file URI set as the intent's data is how EditActivity learns which photo to
            // load, the same way the tests start it.
            startActivity(new Intent(this, EditActivity.class).setData(Uri.fromFile(file)));
        }
    }
}
