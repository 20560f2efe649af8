/*
 * Robolectric tests that open EditActivity on a generated photo and drive it through its views as
 * a user would. They choose mirror layouts, drag panes, apply effects and frames, save with and
 * without the storage permission, and go back. Each test starts with a fresh 300x200 photo whose
 * colour varies by position, so a pixel read from a pane shows which corner of the photo it came
 * from and so how the pane is flipped. Expected sizes follow the 320 px square editing area that
 * the screen qualifiers give.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.belbenix.mirroreffectsphotoeditor.others.PhotoView;
import com.belbenix.mirroreffectsphotoeditor.others.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.belbenix.mirroreffectsphotoeditor.EditorFixture.idle;
import static com.belbenix.mirroreffectsphotoeditor.EditorFixture.pane;
import static com.belbenix.mirroreffectsphotoeditor.EditorFixture.tapItem;
import static com.belbenix.mirroreffectsphotoeditor.EditorFixture.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// a phone screen tall enough for the square editing area (320 px) between the bars
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp")
public class EditorTest {

    /**
     * Set again in openLandscapePhoto before every test. Tests that start a second editor use
     * local views instead.
     */
    private File photoFile;
    private Bitmap photo;
    private EditActivity editor;
    private ViewGroup grid;
    private RecyclerView list;

    @Before
    public void openLandscapePhoto() throws Exception {
        // 300x200 is landscape, so in the default side-by-side layout each photo overflows its
        // pane horizontally.
        photoFile = EditorFixture.writePhoto(RuntimeEnvironment.getApplication().getCacheDir(), 300, 200);
        // Decoding the written file gives exactly the pixels the editor loads, for later
        // comparisons.
        photo = BitmapFactory.decodeFile(photoFile.getPath());
        editor = EditorFixture.startEditor(photoFile);
        grid = (ViewGroup) editor.findViewById(R.id.rlgrid);
        list = (RecyclerView) editor.findViewById(R.id.rvselect);
    }

    /**
     * The photo pixel a pane shows at its top left after the given flip: h takes the top-right
     * corner, v the bottom left, b the bottom right, anything else the top left. In the generated
     * photo, red grows with x and green with y, so all four corners differ.
     */
    private int corner(char flip) {
        int w = photo.getWidth() - 1, h = photo.getHeight() - 1;
        return photo.getPixel(flip == 'h' || flip == 'b' ? w : 0, flip == 'v' || flip == 'b' ? h : 0);
    }

    @Test
    public void eachMirrorKeyBuildsItsPanes() {
        // per layout 1..14: the flip each pane shows (n none, h horizontal, v vertical, b both) and the panes' tags
        String[] flips = {"nh", "hn", "nb", "hv", "nn", "nv", "vn", "nb", "vh", "nn", "nhvb", "hnbv", "nnnn", "hnvb"};
        String[] tags = {"12", "12", "12", "12", "14", "12", "12", "12", "12", "14", "1234", "1234", "5555", "1234"};
        editor.findViewById(R.id.icmirror).performClick();
        // Walking from 14 down to 1 builds each layout right after a different one, so the child
        // count catches panes left over from the one before.
        for (int key = 14; key >= 1; key--) {
            // List position is key minus 1.
            tapItem(list, key - 1);
            assertEquals(flips[key - 1].length(), grid.getChildCount());
            for (int i = 0; i < grid.getChildCount(); i++) {
                View frame = grid.getChildAt(i);
                PhotoView pv = (PhotoView) ((ViewGroup) frame).getChildAt(0);
                String at = "layout " + key + " pane " + (i + 1);
                // Pixel (0,0) of a pane's bitmap must equal the photo corner that its flip brings
                // to the top left.
                assertEquals(at, corner(flips[key - 1].charAt(i)), pane(editor, i).getPixel(0, 0));
                assertEquals(at, String.valueOf(tags[key - 1].charAt(i)), pv.getTag());
                // 480 is 300 * 320 / 200, the photo scaled to the full 320 px height, and -160 is
                // (160 - 480) / 2.
                if (key <= 5) { // halves side by side: the 480 px wide photo centred in 160 px
                    assertEquals(at, 160 * i, frame.getLeft());
                    assertEquals(at, 480, pv.getWidth());
                    assertEquals(at, -160f, pv.getX(), 0);
                } else if (key <= 10) { // halves top and bottom: the 213 px tall photo centred in 160 px
                    assertEquals(at, 160 * i, frame.getTop());
                    assertEquals(at, 213, pv.getHeight());
                    assertEquals(at, -26f, pv.getY(), 0);
                } else { // quadrants: the 240 px wide photo centred in 160 px
                    assertEquals(at, 160 * (i % 2), frame.getLeft());
                    assertEquals(at, 160 * (i / 2), frame.getTop());
                    assertEquals(at, -40f, pv.getX(), 0);
                }
            }
        }
        View first = grid.getChildAt(0);
        // The loop ends on layout 1, so this taps the layout already shown; the existing pane
        // views must be kept rather than rebuilt.
        tapItem(list, 0);
        assertSame(first, grid.getChildAt(0));
    }

    @Test
    public void dragSlidesThePaneWithinItsBoundAndMirrorsTheOther() {
        // At start, layout 1 shows two side-by-side halves, each photo at translation -160.
        View left = ((ViewGroup) grid.getChildAt(0)).getChildAt(0);
        View right = ((ViewGroup) grid.getChildAt(1)).getChildAt(0);
        touch(left, MotionEvent.ACTION_DOWN, 200, 100);
        touch(left, MotionEvent.ACTION_MOVE, 240, 100);
        // A 40 px step to the right takes the left pane from -160 to -120 and the mirrored right
        // pane the opposite way, to -200. A further 360 px step would give +240, so neither pane
        // moves instead of being clamped.
        assertEquals(-120f, left.getTranslationX(), 0);
        assertEquals(-200f, right.getTranslationX(), 0);
        touch(left, MotionEvent.ACTION_MOVE, 600, 100); // past 0: dropped whole
        assertEquals(-120f, left.getTranslationX(), 0);
        assertEquals(-200f, right.getTranslationX(), 0);
        touch(left, MotionEvent.ACTION_UP, 600, 100);
    }

    @Test
    public void squarePhotoQuadrantsDoNotSlide() throws Exception {
        // A 200x200 photo fits each 160 px quadrant exactly after scaling, so there is no overflow
        // to slide in.
        editor = EditorFixture.startEditor(EditorFixture.writePhoto(RuntimeEnvironment.getApplication().getCacheDir(), 200, 200));
        editor.findViewById(R.id.icmirror).performClick();
        RecyclerView mirrors = (RecyclerView) editor.findViewById(R.id.rvselect);
        // Position 10 is layout 11, the first of the quadrant layouts.
        tapItem(mirrors, 10);
        ViewGroup quads = (ViewGroup) editor.findViewById(R.id.rlgrid);
        View pane = ((ViewGroup) quads.getChildAt(0)).getChildAt(0);
        touch(pane, MotionEvent.ACTION_DOWN, 50, 50);
        touch(pane, MotionEvent.ACTION_MOVE, 80, 90);
        assertEquals(0f, pane.getX(), 0);
        assertEquals(0f, pane.getY(), 0);
        assertEquals(160, pane.getWidth());
    }

    @Test
    public void largePhotoIsScaledToTheScreenWidth() throws Exception {
        editor = EditorFixture.startEditor(EditorFixture.writePhoto(RuntimeEnvironment.getApplication().getCacheDir(), 640, 480));
        // 640x480 -> 320x240; in layout 1 the photo is 320 * 320 / 240 = 426 px wide
        View pane = ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.rlgrid)).getChildAt(0)).getChildAt(0);
        assertEquals(426, pane.getWidth());
    }

    @Test
    public void effectLooksUpEveryPaneAndTheFirstRestoresThePhoto() {
        editor.findViewById(R.id.iceffect).performClick();
        // The list holds all 26 effects, and position 0 is the one that brings back the plain
        // photo.
        assertEquals(26, list.getAdapter().getItemCount());
        tapItem(list, 3); // effect_00004: inverted
        for (int i = 0; i < 2; i++) {
            int c = pane(editor, i).getPixel(150, 100);
            // The right pane is mirrored, so its x 150 comes from photo x 149, which is 299 - 150.
            int plain = photo.getPixel(i == 0 ? 150 : 149, 100);
            // Red and blue are checked within 4 levels, because the lookup snaps each channel to
            // one of 64 levels.
            assertEquals(255 - (plain >> 16 & 255), c >> 16 & 255, 4);
            assertEquals(255 - (plain & 255), c & 255, 4);
        }
        tapItem(list, 0);
        assertEquals(photo.getPixel(10, 10), pane(editor, 0).getPixel(10, 10));
        // Photo x 289 is 299 - 10, the mirrored column for the right pane's x 10.
        assertEquals(photo.getPixel(289, 10), pane(editor, 1).getPixel(10, 10));
    }

    @Test
    public void randomEffectGivesEachPaneALookedUpImage() {
        editor.findViewById(R.id.icrandom).performClick();
        // Which effect is picked is not fixed, so only a change from the plain photo is checked;
        // the right pane is compared with the mirrored column 149.
        assertNotEquals(photo.getPixel(150, 100), pane(editor, 0).getPixel(150, 100));
        assertNotEquals(photo.getPixel(149, 100), pane(editor, 1).getPixel(150, 100));
    }

    @Test
    public void frameLiesOverThePhotoAndTheFirstRemovesIt() {
        View top = editor.findViewById(R.id.rltop);
        editor.findViewById(R.id.icframe).performClick();
        tapItem(list, 1);
        // The frame becomes the background of rltop, which lies over the grid.
        Bitmap frame = ((BitmapDrawable) top.getBackground()).getBitmap();
        assertEquals(512, frame.getWidth());
        // The frame is 512 px wide and opaque at its corner.
        assertEquals(0xffffc107, frame.getPixel(0, 0));
        // Shifting right by 24 leaves the alpha; 0 in the middle lets the photo show through.
        assertEquals(0, frame.getPixel(256, 256) >>> 24);
        tapItem(list, 0);
        assertNull(top.getBackground());
    }

    /**
     * Polls for the next started activity while letting the main looper run: 200 rounds of idle
     * plus a 10 ms sleep, about two seconds, then null.
     */
    private Intent saveStarted() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            idle();
            Intent next = shadowOf(editor).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void saveAsksForStorageThenWritesTheAreaAndOpensSaveShare() throws Exception {
        editor.findViewById(R.id.ivdone).performClick();
        // Drops the activities started so far, so the one found next comes after the permission
        // result.
        shadowOf(editor).clearNextStartedActivities();
        // With no rationale to show, the click requests storage directly.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered by hand under request code 102, the code the save's request is
        // answered with.
        editor.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent next = saveStarted();
        assertEquals(SaveShare.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("PATH"));
        // The JPEG lands in the app's files dir under the album name and has the size of the
        // 320x320 editing area.
        assertEquals(new File(editor.getFilesDir(), Util.ALBUM), saved.getParentFile());
        Bitmap jpeg = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(320, jpeg.getWidth());
        assertEquals(320, jpeg.getHeight());

        // offline no interstitial is asked for: SaveShare opens at once
        shadowOf((ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With the permission now granted, this second save needs no request.
        editor.findViewById(R.id.ivdone).performClick();
        next = saveStarted();
        assertEquals(SaveShare.class.getName(), next.getComponent().getClassName());
        // A non-empty file shows that the offline save wrote the image too.
        assertTrue(new File(next.getStringExtra("PATH")).length() > 0);
    }

    @Test
    public void storageRationaleComesBeforeTheRequest() {
        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        editor.findViewById(R.id.ivdone).performClick();
        // While the rationale dialog is up nothing has been requested; only OK sends the request.
        assertNull(shadowOf(editor).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void deniedStorageSavesNothing() throws Exception {
        editor.findViewById(R.id.ivdone).performClick();
        shadowOf(editor).clearNextStartedActivities();
        editor.onRequestPermissionsResult(102, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // No activity starts and the album folder is never made, so a denial leaves no files.
        assertNull(saveStarted());
        assertFalse(new File(editor.getFilesDir(), Util.ALBUM).exists());
    }

    @Test
    public void backInTheMainStateLeavesTheEditor() {
        editor.findViewById(R.id.ivback).performClick();
        assertTrue(editor.isFinishing());
        // A second editor is needed for the hardware back key, because the first is already
        // finishing.
        EditActivity other = EditorFixture.startEditor(photoFile);
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }
}
