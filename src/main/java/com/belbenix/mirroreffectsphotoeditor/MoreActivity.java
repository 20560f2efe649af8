/*
 * Shows a web page of other apps in a WebView under a tinted toolbar, with a tappable
 * no-connection image as the fallback. onCreate builds the toolbar from intent extras and sets up
 * the WebView so that http links go to a store page or the browser instead of loading inline. It
 * also sizes the fallback image and adds a banner ad when a connection is found. onResume and a
 * tap on the fallback image both call isOnline to choose which of the two views is visible, and
 * they reload the page when online. The view fields are set in onCreate and read by onResume,
 * which runs after it.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenix.mirroreffectsphotoeditor.others.DisplayUtil;
import com.belbenix.mirroreffectsphotoeditor.others.Util;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class MoreActivity extends BaseActivity {

    private WebView wview;
    private ImageView ivnointernet;
    /**
     * Page loaded into the WebView each time the screen resumes while online or the fallback image
     * is tapped while online.
     */
    private String link = "http://moreapps.example/index.html";
    private int mToolbarColor;
    private int mToolbarWidgetColor;
    private String mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setupViews(getIntent());
        // Any exception during WebView setup is caught and ignored, so the rest of onCreate still
        // runs.
        try {

            wview = (WebView) findViewById(R.id.wview);
            wview.getSettings().setJavaScriptEnabled(true);
            wview.setScrollbarFadingEnabled(false);
            wview.setVerticalScrollBarEnabled(false);
            wview.setWebViewClient(new WebViewClient() {
                // You tell the webclient you want to catch when a url is about
                // to load
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Open http links in Google Play, using the part after "="
                    // as the package id.
                    if (url != null && url.startsWith("http")) {
                        Intent viewIntent;

                        try {
                            viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                    + url.split("\\=")[1]));
                            view.getContext().startActivity(viewIntent);
                        } catch (Exception e) {

                            // Without Google Play, the link opens in the browser
                            // instead.
                            viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(viewIntent);
                        }
                        // Returning true keeps every url starting with http, https included, out
                        // of the WebView, even when it ends up in the browser fallback.
                        return true;
                    }
                    // By default you will return false here so your webview
                    // will continue loading html like normal
                    // (if it is just normal http traffic).
                    // However if you return true you are "eating" that url
                    // loading. It will not continue.
                    return false;
                }

                public void onPageFinished(WebView view, final String url) {

                    super.onPageFinished(view, url);
                    // Clearing the cache, disk files included, after each page means the next
                    // loadUrl fetches the page again.
                    view.clearCache(true);
                }

            });
        } catch (Exception e) {

        }
        int widthScreen = DisplayUtil.getDisplayWidthPixels(this);

        ivnointernet = (ImageView) findViewById(R.id.ivnointernet);
        // The fallback image is a centered square half the screen width, for example 540x540 px on
        // a 1080 px wide display.
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(widthScreen / 2, widthScreen / 2);
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        ivnointernet.setLayoutParams(frameParams);
        ivnointernet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap acts as a retry: it repeats the onResume check and loads the page once a
                // network is found.
                if (isOnline()) {

                    ivnointernet.setVisibility(View.GONE);
                    wview.setVisibility(View.VISIBLE);
                    wview.loadUrl(link);

                } else {
                    ivnointernet.setVisibility(View.VISIBLE);
                    wview.setVisibility(View.GONE);

                }
            }
        });
        // The banner is requested only when the connection check passes and MainActivity has a
        // banner id set; otherwise the ad container stays empty.
        if (Internetconnection.checkConnection(this)) {
            if (MainActivity.facebook_banner_id != null) {
                AdView adView = new AdView(this, MainActivity.facebook_banner_id,
                        AdSize.BANNER_HEIGHT_50);
				RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView);
				adContainer.addView(adView);
				adView.loadAd();
            }
        }
    }

    /**
     * Runs after onCreate and on every return to the screen, so the page reloads each time the
     * activity comes back while online.
     */
    public void onResume() {
        super.onResume();
        if (isOnline()) {

            ivnointernet.setVisibility(View.GONE);
            wview.setVisibility(View.VISIBLE);
            wview.loadUrl(link);

        } else {
            ivnointernet.setVisibility(View.VISIBLE);
            wview.setVisibility(View.GONE);

        }
    }

    /**
     * Gives true for an active network that is connected or connecting; no active network, or any
     * exception from the connectivity service, gives false.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's navigation icon, the cross set in setupAppBar, arrives as
        // android.R.id.home and closes the screen like Back; the event still goes to the
        // superclass afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the toolbar fields from intent extras, with the app's toolbar colors and the moreapps
     * string as defaults when an extra is missing or the title is empty. The fields must be set
     * before setupAppBar, which reads them.
     */
    @SuppressLint("PrivateResource")
    private void setupViews(@NonNull Intent intent) {
        mToolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor",
                ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        mToolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor",
                ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        mToolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        mToolbarTitle = !TextUtils.isEmpty(mToolbarTitle) ? mToolbarTitle : getResources()
                .getString(R.string.moreapps);

        setupAppBar();
    }

    /**
     * Needs the content view already set, since it looks up the toolbar and its toolbar_title
     * TextView; the built-in title is hidden so only that TextView shows mToolbarTitle.
     */
    private void setupAppBar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(mToolbarColor);
        toolbar.setTitleTextColor(mToolbarWidgetColor);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(mToolbarWidgetColor);
        toolbarTitle.setText(mToolbarTitle);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), Util.FONT_MAIN));

        // Color buttons inside the Toolbar
        Drawable stateButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross)
                .mutate();
        // The drawable was mutated so this tint stays off other uses of the cross resource;
        // SRC_ATOP recolors only its opaque pixels.
        stateButtonDrawable.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(stateButtonDrawable);
        // Must come before getSupportActionBar, which returns the action bar built from this
        // toolbar.
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
