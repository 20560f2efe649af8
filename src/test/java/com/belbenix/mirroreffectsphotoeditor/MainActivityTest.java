/*
 * Drives the launcher screen through a gallery pick, a cancelled pick, a camera capture and the
 * more-apps button, and checks which activity each one starts and what data it carries. The editor
 * is then built from the exact intent the launcher started, so handing the photo over and loading
 * it are tested as one path. EditorFixture supplies the photo files, resets the file-provider
 * roots and drains the main looper between steps. The last test feeds undecodable bytes to the
 * editor and checks its error toast and that it closes.
 */
package com.belbenix.mirroreffectsphotoeditor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void galleryPickOpensTheEditor() throws Exception {
        // setup() runs create, start and resume, so the buttons are laid out and respond to
        // performClick.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The ad ids are static fields, and only their presence is asserted, not their values.
        assertNotNull(MainActivity.facebook_banner_id);
        assertNotNull(MainActivity.facebook_interstitial_id);
        main.findViewById(R.id.btgallery).performClick();
        // The shadow records the for-result start instead of launching it; receiveResult must
        // later be given this same intent to route the answer back.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A 300 by 200 image in the external cache stands in for the gallery's file.
        File photo = EditorFixture.writePhoto(RuntimeEnvironment.getApplication().getExternalCacheDir(), 300, 200);
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The contents are compared, not the paths, so the launcher may pass a copy or the same
        // file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(edit.getData().getPath()).toPath()));

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        // Runs the editor's posted work so its grid is filled before its children are counted.
        EditorFixture.idle();
        // A decodable photo yields two children here; the unreadable-file test expects zero.
        assertEquals(2, ((RelativeLayout) editor.findViewById(R.id.rlgrid)).getChildCount());
    }

    @Test
    public void cancelledPickOpensNothingCameraShotOpensTheEditorAndMoreAppsStarts() throws Exception {
        // Runs before the launcher is built, because the camera step below needs a file-provider
        // Uri.
        EditorFixture.forgetFileProviderRoots();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btgallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // Clears the pick intent so that the null check below sees only what the cancel starts.
        shadowOf(main).clearNextStartedActivities();
        // A cancelled pick arrives with null data, and the launcher must start nothing.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.btcamera).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera app would write to EXTRA_OUTPUT, so the test plays the camera by writing
        // three bytes through the content resolver.
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.belbenix.mirroreffectsphotoeditor.provider", out.getAuthority());
        OutputStream camera = main.getContentResolver().openOutputStream(out);
        camera.write(new byte[]{1, 2, 3});
        camera.close();
        shadowOf(main).clearNextStartedActivities();
        // The camera result carries no data intent, so the launcher has to use the output Uri it
        // chose itself; the three-byte length proves the editor gets that file.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(3, new File(shadowOf(main).getNextStartedActivity().getData().getPath()).length());

        main.findViewById(R.id.btmore).performClick();
        assertEquals(MoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unreadableFileToastsAndClosesTheEditor() throws Exception {
        // Robolectric decodes any bytes as a 100x100 image unless told not to, as Android does
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The plain cache dir is used here, not the external one.
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.jpg");
        Files.write(bad.toPath(), "not an image".getBytes());
        EditActivity editor = EditorFixture.startEditor(bad);
        // The toast text is compared exactly, spelling included.
        assertEquals("Couldn't handle this image, It has large size!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RelativeLayout) editor.findViewById(R.id.rlgrid)).getChildCount());
        // The editor closes itself on a failed decode and adds nothing to the grid.
        assertTrue(editor.isFinishing());
    }
}
