/*
 * Exercises the secondary screens: save-and-share (delete, share to one fixed app, wallpaper), the
 * share-target list, the more-apps web page, and where the banners land. Each test starts from a
 * small JPEG written in setup, which is passed to a screen either as a path extra or as a file
 * Uri. Network state is faked through the shadow ConnectivityManager; offline() returns the
 * network it removed so a test can restore it, as the more-apps retry test does.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application app;
    /**
     * A 40 by 30 JPEG that is rewritten before every test, because the delete test removes it.
     */
    private File saved;

    @Before
    public void savedPhoto() throws Exception {
        // Runs before any test here asks the file provider for a Uri.
        EditorFixture.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        saved = new File(app.getFilesDir(), "saved.jpg");
        FileOutputStream out = new FileOutputStream(saved);
        // The width of 40 is checked again after the image is set as wallpaper.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }

    /** Takes the network away; returns it, to give it back. */
    private NetworkInfo offline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the screens treat as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        return online;
    }

    private SaveShare saveShare() {
        // SaveShare reads the file from the "PATH" string extra, while SaveActivity takes a data
        // Uri.
        return Robolectric.buildActivity(SaveShare.class, new Intent().putExtra("PATH", saved.getPath())).setup().get();
    }

    private void confirmDelete(SaveShare screen) {
        // The delete button only opens a confirmation dialog; the positive button does the delete,
        // and idling lets it finish before the asserts.
        screen.findViewById(R.id.imDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EditorFixture.idle();
    }

    @Test
    public void saveShareDeletesTheFileOrToastsWhenItIsGone() {
        SaveShare screen = saveShare();
        confirmDelete(screen);
        assertFalse(saved.exists());
        assertTrue(screen.isFinishing());

        // A second screen on the same path, now that the file is gone, has to toast and stay open.
        SaveShare again = saveShare();
        confirmDelete(again);
        assertEquals("Image are not in your device's storege !", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }

    @Test
    public void saveShareSharesToInstagramOnlyOnline() {
        SaveShare screen = saveShare();
        screen.findViewById(R.id.imInstgram).performClick();
        // Sharing starts a chooser that wraps the actual send intent in EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes out as a Uri from the app's file provider, not as a file Uri.
        assertEquals("com.belbenix.mirroreffectsphotoeditor.provider", uri.getAuthority());

        // Once offline, the same button must toast instead of sharing.
        offline();
        screen.findViewById(R.id.imInstgram).performClick();
        assertEquals("Internet not connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveShareSetsTheFileAsWallpaper() {
        saveShare().findViewById(R.id.imWallpaper).performClick();
        // The shadow keeps the bitmap set for the system flag; a width of 40 shows the saved file
        // was set at its own width.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(40, wallpaper.getWidth());
        assertEquals("Wallpaper Set Successfully", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the smallest ResolveInfo the shadow package manager can return; nonLocalizedLabel
     * supplies the label shown on screen without any resources.
     */
    private static ResolveInfo target(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void shareScreenPutsPreferredTargetsFirst() {
        Intent query = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Notes is registered first but shown second, so the order on screen comes from the screen
        // and not from resolution order.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(query, target("org.example.notes", "Notes"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(query, target("com.whatsapp", "WhatsApp"));
        SaveActivity screen = Robolectric.buildActivity(SaveActivity.class, new Intent().setData(Uri.fromFile(saved))).setup().get();
        assertEquals("WhatsApp", ((TextView) screen.findViewById(R.id.tvshare1)).getText().toString());
        assertEquals("Notes", ((TextView) screen.findViewById(R.id.tvshare2)).getText().toString());
        screen.findViewById(R.id.ivshare1).performClick();
        // The first slot also goes through a chooser, whose inner intent names the target's
        // component explicitly.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getComponent().getPackageName());
        // The screen was given a file Uri but shares a content Uri, so it converts the file before
        // sending.
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void moreAppsLoadsItsPageOnlineAndOpensLinksInTheStore() {
        MoreActivity screen = Robolectric.buildActivity(MoreActivity.class).setup().get();
        WebView web = (WebView) screen.findViewById(R.id.wview);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The page loaded when the network is up.
        assertEquals("http://moreapps.example/index.html", shadowOf(web).getLastLoadedUrl());
        // Returning true means the client handles the link itself, turning the store link's id
        // parameter into a market details Uri.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://store.example/app?id=com.example.app"));
        assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(screen).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsOfflineShowsNoInternetAndATapRetries() {
        NetworkInfo online = offline();
        MoreActivity screen = Robolectric.buildActivity(MoreActivity.class).setup().get();
        View noInternet = screen.findViewById(R.id.ivnointernet);
        assertEquals(View.VISIBLE, noInternet.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wview).getVisibility());
        // With no network, no banner is added to the ad container.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.adView)).getChildCount());

        // The network comes back before the no-internet image is tapped, so the tap retries and
        // shows the page.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
        noInternet.performClick();
        assertEquals(View.GONE, noInternet.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wview).getVisibility());
    }

    @Test
    public void bannerSitsInTheAdContainerWhenOnline() throws Exception {
        // Each of the three screens puts its banner as the first child of its ad container.
        assertTrue(((ViewGroup) saveShare().findViewById(R.id.admob)).getChildAt(0) instanceof AdView);
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertTrue(((ViewGroup) more.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
        EditActivity editor = EditorFixture.startEditor(EditorFixture.writePhoto(app.getCacheDir(), 30, 20));
        assertTrue(((ViewGroup) editor.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
    }
}
