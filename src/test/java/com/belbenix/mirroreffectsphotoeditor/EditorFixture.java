package com.belbenix.mirroreffectsphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a photo file with known pixels, the editor started on it, taps and drags. */
class EditorFixture {

    static File writePhoto(File dir, int w, int h) throws IOException {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bm.setPixel(x, y, 0xff000000 | (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x40);
            }
        }
        File file = new File(dir, "photo_" + w + "x" + h + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /**
     * FileProvider keeps each authority's roots in a static cache, but Robolectric gives every
     * test a new data folder: forget the roots of the test before.
     */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static EditActivity startEditor(File photo) {
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                new Intent().setData(Uri.fromFile(photo))).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps item `position` of a list as a user would, after scrolling it into view. */
    static void tapItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The bitmap a pane of the grid shows (its PhotoView's background). */
    static Bitmap pane(EditActivity editor, int index) {
        ViewGroup grid = (ViewGroup) editor.findViewById(R.id.rlgrid);
        View photo = ((ViewGroup) grid.getChildAt(index)).getChildAt(0);
        return ((BitmapDrawable) photo.getBackground()).getBitmap();
    }

    static void touch(View target, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        target.dispatchTouchEvent(ev);
        ev.recycle();
        idle();
    }
}
